// Stand-in for Minecraft's GameSettings: only the enabled resource packs, kept in options.txt.
package net.minecraft.client;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.minecraftforge.fml.loading.FMLPaths;

public class GameSettings
{
    private static final String KEY = "resourcePacks:";
    private final Path file = FMLPaths.GAMEDIR.get().resolve("options.txt");
    public List<String> field_151453_l = new ArrayList<>();

    public GameSettings()
    {
        try
        {
            for (String line : Files.exists(file) ? Files.readAllLines(file) : Collections.<String>emptyList())
            {
                if (line.startsWith(KEY))
                {
                    field_151453_l.addAll(Arrays.asList(new Gson().fromJson(line.substring(KEY.length()), String[].class)));
                }
            }
        }
        catch (IOException ex)
        {
            throw new UncheckedIOException(ex);
        }
    }

    public void func_74303_b()
    {
        try
        {
            // Writes only the resourcePacks line, so any other option in options.txt is lost; the
            // game's save writes every option.
            Files.write(file, Collections.singletonList(KEY + new Gson().toJson(field_151453_l)));
        }
        catch (IOException ex)
        {
            throw new UncheckedIOException(ex);
        }
    }
}
