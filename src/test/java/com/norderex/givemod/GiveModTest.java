/*
 * End-to-end tests that write a config into a temporary game directory, serve files from a local
 * HTTP server and run the launcher until it reaches the main menu or stops. The server logs each
 * requested name and can fail a set number of requests first. Assertions then check downloaded
 * files, the DownloadingScreen text, enabled packs in options.txt, the reload count and the
 * once-only ids saved in the config.
 */
package com.norderex.givemod;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

import com.google.common.hash.Hashing;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screen.MainMenuScreen;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

/**
 * Fails any test after 60 seconds, bounding the launcher's loop should it never stop.
 */
@Timeout(60)
class GiveModTest
{
    private static final byte[] BYTES = "served bytes".getBytes(UTF_8);
    /**
     * Hex MD5 of BYTES, the hash served files are checked against.
     */
    private static final String MD5 = Hashing.md5().hashBytes(BYTES).toString();

    @TempDir
    Path gameDir;
    private final Map<String, byte[]> served = new HashMap<>();
    /**
     * Every requested name in order, failures included; tests compare it exactly.
     */
    private final List<String> requested = new ArrayList<>();
    private int unavailable;
    private HttpServer server;

    @BeforeEach
    void startServer() throws Exception
    {
        // Port 0 lets the system pick a free port, read back in start() to build the URLs.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange ->
        {
            String name = exchange.getRequestURI().getPath().substring(1);
            requested.add(name);
            byte[] body = served.get(name);
            // unavailable drops on every request: set to 2, requests get 503, 503, then 200 or
            // 404.
            int status = unavailable-- > 0 ? 503 : body == null ? 404 : 200;
            exchange.sendResponseHeaders(status, status == 200 ? body.length : -1);
            if (status == 200)
            {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
    }

    @AfterEach
    void stopServer()
    {
        server.stop(0);
    }

    /** Starts the game on gameDir with these downloads ('URL' is the server, ' stands for "), as a player would. */
    private Minecraft start(String downloads) throws Exception
    {
        Files.createDirectories(gameDir.resolve("config"));
        // The id "done" starts out recorded as fetched once.
        String json = "{'downloads':[" + downloads + "],'downloadOnce':['done']}";
        Files.write(gameDir.resolve("config/givemod.json"), json.replace('\'', '"').replace("URL", "http://127.0.0.1:" + server.getAddress().getPort() + "/").getBytes(UTF_8));
        // Static state would otherwise carry packs over from an earlier test.
        GiveMod.hiddenResourcePacks.clear();
        Main.main(new String[] {"--gameDir", gameDir.toString()});
        return Minecraft.func_71410_x();
    }

    /** The text of the DownloadingScreen left up, after its exit button shut the game. */
    private static String shown(Minecraft minecraft)
    {
        assertFalse(minecraft.running);
        return ((DownloadingScreen) minecraft.screen).title.getString();
    }

    private Path file(String name, byte[] bytes) throws Exception
    {
        Path path = gameDir.resolve(name);
        Files.createDirectories(path.getParent());
        return Files.write(path, bytes);
    }

    private void assertEnabled(Minecraft minecraft, String pack) throws Exception
    {
        // Enabling must leave the game at the main menu, with the pack first among enabled packs,
        // marked hidden, saved alone in options.txt and one resource reload.
        assertTrue(minecraft.screen instanceof MainMenuScreen);
        assertEquals(pack, minecraft.func_195548_H().func_198980_d().iterator().next().func_195790_f());
        assertTrue(GiveMod.hiddenResourcePacks.contains(pack));
        assertEquals(Collections.singletonList("resourcePacks:[\"" + pack + "\"]"), Files.readAllLines(gameDir.resolve("options.txt")));
        assertEquals(1, minecraft.reloads);
    }

    @Test
    void nothingToFetchEnablesThePack() throws Exception
    {
        file("resourcepacks/p.zip", BYTES);
        Minecraft minecraft = start("{'id':'p.zip','dest':'resourcepacks/p.zip','url':'URLp','md5':'" + MD5 + "','resourcePack':true}");
        assertEnabled(minecraft, "file/p.zip");
        // The present file matched its MD5, so nothing was requested.
        assertTrue(requested.isEmpty());
    }

    @Test
    void fetchesAModAndRemembersItOnce() throws Exception
    {
        served.put("m.jar", BYTES);
        Minecraft minecraft = start("{'id':'m','dest':'mods/m.jar','url':'URLm.jar','md5':'" + MD5 + "','once':true}");
        // A fetched mod stops the game showing this title instead of the menu.
        assertEquals("Cập nhật xong rồi, mở lại game nha.", shown(minecraft));
        minecraft.screen.frame();
        assertEquals(1, minecraft.screen.field_230710_m_.size());
        assertArrayEquals(BYTES, Files.readAllBytes(gameDir.resolve("mods/m.jar")));
        // Rereads givemod.json from disk, so this checks the id was saved, not just held in
        // memory.
        assertTrue(GiveModConfig.load().isDownloadOnce("m"));
    }

    @Test
    void fetchesResourcePacksOnlyThenReloads() throws Exception
    {
        served.put("p.zip", BYTES);
        Minecraft minecraft = start("{'id':'p.zip','dest':'resourcepacks/p.zip','url':'URLp.zip','md5':'" + MD5 + "','resourcePack':true}");
        // Only packs were fetched, so the game goes on to the menu instead of stopping.
        assertEnabled(minecraft, "file/p.zip");
        assertArrayEquals(BYTES, Files.readAllBytes(gameDir.resolve("resourcepacks/p.zip")));
    }

    @Test
    void failedFetchShowsTheErrorAndRecordsNothing() throws Exception
    {
        // No md5 and nothing served: the server answers 404.
        Minecraft minecraft = start("{'id':'m','dest':'mods/m.jar','url':'URLm.jar','once':true}");
        assertTrue(shown(minecraft).contains("Có lỗi khi tải tệp"));
        assertFalse(GiveModConfig.load().isDownloadOnce("m"));
    }

    @Test
    void retriesUpToThreeAttempts() throws Exception
    {
        served.put("m.jar", BYTES);
        // Two 503 answers, then the third request succeeds.
        unavailable = 2;
        assertEquals("Cập nhật xong rồi, mở lại game nha.", shown(start("{'id':'m','dest':'mods/m.jar','url':'URLm.jar','md5':'" + MD5 + "'}")));
        assertArrayEquals(BYTES, Files.readAllBytes(gameDir.resolve("mods/m.jar")));
    }

    @Test
    void downloadWithWrongMd5IsDeleted() throws Exception
    {
        served.put("m.jar", BYTES);
        // An MD5 of '0' never matches the served bytes.
        assertTrue(shown(start("{'id':'m','dest':'mods/m.jar','url':'URLm.jar','md5':'0'}")).contains("MD5 khong khop"));
        assertFalse(Files.exists(gameDir.resolve("mods/m.jar")));
    }

    @Test
    void passesOverEntriesItNeedNotFetch() throws Exception
    {
        served.put("x", BYTES);
        // Skipped in turn: no dest, an empty url, an os list that matches no system, and a once
        // entry whose id is already recorded.
        start("{'id':'nodest','url':'URLx'},{'id':'nourl','dest':'a','url':''},{'id':'os','dest':'b','url':'URLx','os':['nosuchos']},{'id':'done','dest':'c','url':'URLx','once':true}");
        assertTrue(requested.isEmpty());
        assertFalse(Files.exists(gameDir.resolve("a")));
    }

    @Test
    void checksPresentFilesByMd5SizeAndDeclaredModId() throws Exception
    {
        served.put("w", BYTES);
        file("wrong", "old".getBytes(UTF_8));
        for (String big : new String[] {"same", "other"})
        {
            try (RandomAccessFile file = new RandomAccessFile(gameDir.resolve(big).toFile(), "rw"))
            {
                // 20971520 bytes is 20 × 1024 × 1024; "same" declares this size and "other"
                // declares 1.
                file.setLength(20971520);
            }
        }
        // Created empty for its parent folder, then rewritten as a jar whose mods.toml declares
        // modId "declared".
        Path jar = file("mods/renamed.jar", new byte[0]);
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(jar)))
        {
            zip.putNextEntry(new ZipEntry("META-INF/mods.toml"));
            zip.write("modId=\"declared\"".getBytes(UTF_8));
        }
        String jarMd5 = com.google.common.io.Files.hash(jar.toFile(), Hashing.md5()).toString();
        start("{'id':'wrong','dest':'wrong','url':'URLw','md5':'" + MD5 + "'},{'id':'same','dest':'same','url':'URLw','size':20971520},"
            + "{'id':'other','dest':'other','url':'URLw','size':1},{'id':'declared','dest':'mods/declared.jar','url':'URLw','md5':'" + jarMd5 + "'}");
        // Two fetches, for "wrong" and "other"; "same" keeps its matching size and "declared" is
        // met by renamed.jar.
        assertEquals(Arrays.asList("w", "w"), requested);
        assertArrayEquals(BYTES, Files.readAllBytes(gameDir.resolve("wrong")));
        assertEquals(20971520, Files.size(gameDir.resolve("same")));
        assertArrayEquals(BYTES, Files.readAllBytes(gameDir.resolve("other")));
        // The entry was met by a jar with another name, so its own dest is never written.
        assertFalse(Files.exists(gameDir.resolve("mods/declared.jar")));
    }
}
