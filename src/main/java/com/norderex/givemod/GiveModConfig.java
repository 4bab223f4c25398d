/*
 * Reads and writes config/givemod.json with Gson: the list of downloads and the set of ids already
 * fetched once. load gives an empty config when the file is absent and throws unchecked on read
 * errors; save writes both fields back, pretty-printed, and only logs a failure.
 */
package com.norderex.givemod;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraftforge.fml.loading.FMLPaths;

public class GiveModConfig
{
    /**
     * Static, so Gson leaves it out of the JSON.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    List<Downloadable> downloads = new ArrayList<>();
    /**
     * Ids whose once-only download was recorded; insertion-ordered, and a repeated add changes
     * nothing.
     */
    private Set<String> downloadOnce = new LinkedHashSet<>();

    private static Path file()
    {
        return FMLPaths.CONFIGDIR.get().resolve("givemod.json");
    }

    public static GiveModConfig load()
    {
        if (!Files.exists(file()))
        {
            return new GiveModConfig();
        }
        try (Reader reader = Files.newBufferedReader(file(), StandardCharsets.UTF_8))
        {
            return GSON.fromJson(reader, GiveModConfig.class);
        }
        catch (IOException ex)
        {
            throw new UncheckedIOException(ex);
        }
    }

    public boolean isDownloadOnce(String id)
    {
        return downloadOnce.contains(id);
    }

    public void addDownloadOnce(String id)
    {
        downloadOnce.add(id);
    }

    public void save()
    {
        try
        {
            // Creates config/ first, so saving works before any config file has existed.
            Files.createDirectories(file().getParent());
            try (Writer writer = Files.newBufferedWriter(file(), StandardCharsets.UTF_8))
            {
                GSON.toJson(this, writer);
            }
        }
        catch (IOException ex)
        {
            GiveMod.LOGGER.warn("Ko luu duoc {}.", file(), ex);
        }
    }
}
