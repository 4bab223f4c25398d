// Stand-in for Minecraft's Button.
package net.minecraft.client.gui.widget.button;

import net.minecraft.util.text.ITextComponent;

public class Button
{
    public int field_230690_l_;
    public int field_230691_m_;
    private final int width;
    private final int height;
    public final ITextComponent message;
    private final IPressable onPress;

    public Button(int x, int y, int width, int height, ITextComponent message, IPressable onPress)
    {
        this.field_230690_l_ = x;
        this.field_230691_m_ = y;
        this.width = width;
        this.height = height;
        this.message = message;
        this.onPress = onPress;
    }

    public int func_230998_h_()
    {
        return width;
    }

    public int func_238483_d_()
    {
        return height;
    }

    /**
     * Not in the game's Button; calls the handler directly, with no mouse click.
     */
    public void press()
    {
        onPress.onPress(this);
    }

    public interface IPressable
    {
        void onPress(Button button);
    }
}
