// Stand-in for Forge's FMLPaths: the game directory the launcher was given, and its config/.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;
import java.nio.file.Paths;

public enum FMLPaths
{
    GAMEDIR(""), CONFIGDIR("config");

    private static Path gameDir = Paths.get("run");
    private final String relative;

    FMLPaths(String relative)
    {
        this.relative = relative;
    }

    public Path get()
    {
        return gameDir.resolve(relative).toAbsolutePath();
    }

    public static void setGameDir(Path dir)
    {
        gameDir = dir;
    }
}
