// Stand-in for Forge's LoadingModList: finds the jar in mods/ whose META-INF/mods.toml declares a modId.
package net.minecraftforge.fml.loading;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.jar.JarFile;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;

import net.minecraftforge.fml.loading.moddiscovery.ModFileInfo;

import org.apache.commons.io.IOUtils;

public class LoadingModList
{
    public ModFileInfo getModFileById(String modId)
    {
        File[] jars = FMLPaths.GAMEDIR.get().resolve("mods").toFile().listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars)
        {
            try (JarFile jarFile = new JarFile(jar))
            {
                ZipEntry modsToml = jarFile.getEntry("META-INF/mods.toml");
                // Unlike Forge, which parses each mods.toml, this stub rescans mods/ on every call
                // and matches the raw text with a regex.
                if (modsToml != null && IOUtils.toString(jarFile.getInputStream(modsToml), StandardCharsets.UTF_8).matches("(?s).*modId\\s*=\\s*\"" + Pattern.quote(modId) + "\".*"))
                {
                    return new ModFileInfo(jar.toPath());
                }
            }
            catch (IOException ex)
            {
                // Forge leaves out a jar it can't read.
            }
        }
        return null;
    }
}
