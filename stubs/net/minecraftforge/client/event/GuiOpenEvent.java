// Stand-in for Forge's GuiOpenEvent: the screen about to be shown, which a listener may replace.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.screen.Screen;

public class GuiOpenEvent
{
    private Screen gui;

    public GuiOpenEvent(Screen gui)
    {
        this.gui = gui;
    }

    public Screen getGui()
    {
        return gui;
    }

    public void setGui(Screen gui)
    {
        this.gui = gui;
    }
}
