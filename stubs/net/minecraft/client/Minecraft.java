// Stand-in for the game itself: its screen, game-thread work queue, settings and resource packs.
package net.minecraft.client;

import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.screen.Screen;
import net.minecraft.resources.ResourcePackList;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.common.MinecraftForge;

public class Minecraft
{
    private static Minecraft instance;

    public final GameSettings field_71474_y = new GameSettings();
    private final ResourcePackList resourcePackList = new ResourcePackList();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    public Screen screen;
    public boolean running = true;
    public int reloads;

    public Minecraft()
    {
        instance = this;
        resourcePackList.func_198983_a();
        resourcePackList.func_198985_a(field_71474_y.field_151453_l);
    }

    public static Minecraft func_71410_x()
    {
        return instance;
    }

    public void execute(Runnable task)
    {
        tasks.add(task);
    }

    public void runTasks()
    {
        for (Runnable task; (task = tasks.poll()) != null; )
        {
            task.run();
        }
    }

    public void func_147108_a(Screen screen)
    {
        GuiOpenEvent event = new GuiOpenEvent(screen);
        MinecraftForge.EVENT_BUS.post(event);
        // The screen is not initialised here, as the game would do before showing it.
        this.screen = event.getGui();
    }

    public void func_71400_g()
    {
        running = false;
    }

    public ResourcePackList func_195548_H()
    {
        return resourcePackList;
    }

    public CompletableFuture<Void> func_213237_g()
    {
        reloads++;
        // Counts the call and returns a finished future; the game's reload completes only after
        // the packs reload.
        return CompletableFuture.completedFuture(null);
    }
}
