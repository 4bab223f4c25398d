// Stand-in for Forge's ModFileInfo.
package net.minecraftforge.fml.loading.moddiscovery;

import java.nio.file.Path;

public class ModFileInfo
{
    private final ModFile file;

    public ModFileInfo(Path path)
    {
        this.file = new ModFile(path);
    }

    public ModFile getFile()
    {
        return file;
    }
}
