// Stand-in for Forge's FMLLoader: the mods found in the game directory's mods/ folder.
package net.minecraftforge.fml.loading;

public class FMLLoader
{
    public static LoadingModList getLoadingModList()
    {
        return new LoadingModList();
    }
}
