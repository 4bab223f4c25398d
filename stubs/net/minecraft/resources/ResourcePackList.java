// Stand-in for Minecraft's ResourcePackList: the packs found in resourcepacks/ and those enabled.
package net.minecraft.resources;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraftforge.fml.loading.FMLPaths;

public class ResourcePackList
{
    private final List<String> found = new ArrayList<>();
    private final List<ResourcePackInfo> enabled = new ArrayList<>();

    public void func_198983_a()
    {
        found.clear();
        // Only resourcepacks/ entries, named "file/" plus the file name; the game also finds
        // built-in packs.
        File[] files = FMLPaths.GAMEDIR.get().resolve("resourcepacks").toFile().listFiles();
        for (File file : files == null ? new File[0] : files)
        {
            found.add("file/" + file.getName());
        }
    }

    public void func_198985_a(Collection<String> names)
    {
        enabled.clear();
        for (String name : names)
        {
            if (found.contains(name))
            {
                enabled.add(new ResourcePackInfo(name));
            }
        }
    }

    public Collection<ResourcePackInfo> func_198980_d()
    {
        return enabled;
    }
}
