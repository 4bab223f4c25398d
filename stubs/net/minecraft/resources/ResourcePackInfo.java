// Stand-in for Minecraft's ResourcePackInfo: a pack's name.
package net.minecraft.resources;

public class ResourcePackInfo
{
    private final String name;

    public ResourcePackInfo(String name)
    {
        this.name = name;
    }

    public String func_195790_f()
    {
        return name;
    }
}
