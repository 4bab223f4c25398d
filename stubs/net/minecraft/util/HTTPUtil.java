// Stand-in for Minecraft's HTTPUtil: its download executor.
package net.minecraft.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HTTPUtil
{
    public static final ExecutorService field_180193_a = Executors.newCachedThreadPool(task ->
    {
        Thread thread = new Thread(task, "Downloader");
        thread.setDaemon(true);
        return thread;
    });
}
