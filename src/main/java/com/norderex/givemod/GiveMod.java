/*
 * Mod entry point: at construction it loads the config, indexes its downloads by id in config
 * order and registers a Downloader holding both on the Forge event bus.
 */
package com.norderex.givemod;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod("givemod")
public class GiveMod
{
    public static final Logger LOGGER = LogManager.getLogger();
    /**
     * Shared static set of pack names, cleared by the tests before each start.
     */
    public static final Set<String> hiddenResourcePacks = ConcurrentHashMap.newKeySet();

    public GiveMod()
    {
        GiveModConfig giveModConfig = GiveModConfig.load();
        Map<String, Downloadable> downloadableMap = new LinkedHashMap<>();
        for (Downloadable downloadable : giveModConfig.downloads)
        {
            // A repeated id replaces the earlier entry but keeps its first position.
            downloadableMap.put(downloadable.getId(), downloadable);
        }
        MinecraftForge.EVENT_BUS.register(new Downloader(giveModConfig, downloadableMap));
    }
}
