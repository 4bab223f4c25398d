// Stand-in for Minecraft's Screen: draws text into its FontRenderer instead of on a window.
package net.minecraft.client.gui.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.util.text.ITextComponent;

public class Screen
{
    protected ITextComponent field_230704_d_;
    protected FontRenderer field_230712_o_ = new FontRenderer();
    /**
     * Fixed size; the game sets it from the window.
     */
    protected int field_230708_k_ = 427;
    protected int field_230709_l_ = 240;
    public final List<Button> field_230710_m_ = new ArrayList<>();

    protected Screen(ITextComponent title)
    {
        this.field_230704_d_ = title;
    }

    public void func_230430_a_(MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks)
    {
        for (Button button : field_230710_m_)
        {
            func_238472_a_(matrixStack, field_230712_o_, button.message, button.field_230690_l_ + button.func_230998_h_() / 2, button.field_230691_m_, -1);
        }
    }

    /**
     * Empty; the game draws the background here.
     */
    public void func_231165_f_(int offset)
    {
    }

    public static void func_238472_a_(MatrixStack matrixStack, FontRenderer font, ITextComponent text, int x, int y, int colour)
    {
        // Keeps the text with § codes removed instead of drawing it.
        font.drawn.append(text.getString().replaceAll("\u00a7.", "")).append('\n');
    }

    protected Button func_230480_a_(Button button)
    {
        field_230710_m_.add(button);
        return button;
    }

    public void func_231023_e_()
    {
    }

    public String frame()
    {
        field_230712_o_.drawn.setLength(0);
        func_230430_a_(new MatrixStack(), 0, 0, 0);
        return field_230712_o_.drawn.toString();
    }
}
