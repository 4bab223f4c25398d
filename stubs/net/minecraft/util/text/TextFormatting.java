// Stand-in for Minecraft's TextFormatting: the formatting codes GiveMod uses.
package net.minecraft.util.text;

public enum TextFormatting
{
    RED('c'), GREEN('a'), BOLD('l'), UNDERLINE('n');

    private final char code;

    TextFormatting(char code)
    {
        this.code = code;
    }

    @Override
    public String toString()
    {
        return "\u00a7" + code;
    }
}
