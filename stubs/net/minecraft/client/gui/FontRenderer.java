// Stand-in for Minecraft's FontRenderer: keeps the lines drawn in this frame as text.
package net.minecraft.client.gui;

public class FontRenderer
{
    public final StringBuilder drawn = new StringBuilder();
}
