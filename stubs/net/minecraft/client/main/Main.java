// Launcher standing in for Forge and the game: loads GiveMod, opens the main menu and runs the game thread,
// printing each new frame as text and pressing a button when a screen shows one.
package net.minecraft.client.main;

import com.norderex.givemod.GiveMod;

import java.nio.file.Paths;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screen.MainMenuScreen;
import net.minecraft.client.gui.screen.Screen;
import net.minecraftforge.fml.loading.FMLPaths;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.config.Configurator;

public class Main
{
    public static void main(String[] args) throws InterruptedException
    {
        Configurator.setRootLevel(Level.INFO);
        FMLPaths.setGameDir(Paths.get(args.length == 2 && args[0].equals("--gameDir") ? args[1] : "run"));
        Minecraft minecraft = new Minecraft();
        new GiveMod();
        minecraft.func_147108_a(new MainMenuScreen());
        String lastFrame = "";
        while (minecraft.running)
        {
            minecraft.runTasks();
            Screen screen = minecraft.screen;
            String frame = screen.frame();
            if (!frame.equals(lastFrame))
            {
                System.out.println(frame);
                lastFrame = frame;
            }
            if (screen instanceof MainMenuScreen)
            {
                return;
            }
            if (!screen.field_230710_m_.isEmpty())
            {
                screen.field_230710_m_.get(0).press();
            }
            Thread.sleep(50);
        }
    }
}
