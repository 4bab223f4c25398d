// Stand-in for Minecraft's NarratorChatListener: its empty title.
package net.minecraft.client.gui.chat;

import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;

public class NarratorChatListener
{
    public static final ITextComponent field_216868_a = new StringTextComponent("");
}
