// Stand-in for Minecraft's main menu: shows its title only.
package net.minecraft.client.gui.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.util.text.StringTextComponent;

public class MainMenuScreen extends Screen
{
    public MainMenuScreen()
    {
        super(new StringTextComponent("Minecraft 1.16.5"));
    }

    @Override
    public void func_230430_a_(MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks)
    {
        // Draws only the title, none of the menu's buttons.
        func_238472_a_(matrixStack, field_230712_o_, field_230704_d_, field_230708_k_ / 2, 20, -1);
    }
}
