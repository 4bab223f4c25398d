// Stand-in for Forge's ModFile: a mod jar's path.
package net.minecraftforge.fml.loading.moddiscovery;

import java.nio.file.Path;

public class ModFile
{
    private final Path filePath;

    public ModFile(Path filePath)
    {
        this.filePath = filePath;
    }

    public Path getFilePath()
    {
        return filePath;
    }
}
