/*
 * One download entry as Gson reads it from the config: source URL, destination, expected MD5 and
 * size, target systems, and the once and resource-pack flags, exposed through getters only.
 */
package com.norderex.givemod;

import java.nio.file.Path;
import java.util.List;

import net.minecraftforge.fml.loading.FMLPaths;

public class Downloadable
{
    private String id;
    private String url;
    private String dest;
    private String md5;
    private long size;
    private List<String> os;
    private boolean once;
    private boolean resourcePack;

    public String getId()
    {
        return id;
    }

    public String getUrl()
    {
        return url;
    }

    public Path getDest()
    {
        // A dest of "mods/m.jar" becomes <gameDir>/mods/m.jar; an absent dest gives null.
        return dest == null ? null : FMLPaths.GAMEDIR.get().resolve(dest);
    }

    public String getMd5()
    {
        return md5;
    }

    public long getSize()
    {
        return size;
    }

    public List<String> getOs()
    {
        return os;
    }

    public boolean isOnce()
    {
        return once;
    }

    public boolean isResourcePack()
    {
        return resourcePack;
    }
}
