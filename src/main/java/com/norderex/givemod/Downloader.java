/*
 * Checks a set of downloadable files the first time the main menu opens and fetches any that are
 * missing or stale. getMissingFiles decides which entries need fetching, and onOpenMainMenu shows
 * a DownloadingScreen and downloads them in order on a background executor, with retries and an
 * optional MD5 check. Progress and the final outcome go back to the screen through its public
 * fields, always via execute on the Minecraft instance. If everything downloaded is a resource
 * pack, reloadResourcePack enables the packs in the running game; otherwise the screen asks for a
 * restart. Entries marked as once-only are recorded in GiveModConfig, which is saved after every
 * download run.
 */
package com.norderex.givemod;

import com.google.common.base.Strings;
import com.google.common.hash.HashCode;
import com.google.common.hash.Hashing;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screen.MainMenuScreen;
import net.minecraft.resources.ResourcePackInfo;
import net.minecraft.util.HTTPUtil;
import net.minecraft.util.text.StringTextComponent;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.loading.FMLLoader;
import net.minecraftforge.fml.loading.moddiscovery.ModFileInfo;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.SystemUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHeaders;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;

public class Downloader
{
    private final GiveModConfig giveModConfig;
    /**
     * Entries are read only through values(), so the String keys play no part in the download
     * logic.
     */
    private final Map<String, Downloadable> downloadableMap;

    public Downloader(GiveModConfig giveModConfig, Map<String, Downloadable> downloadableMap)
    {
        this.downloadableMap = downloadableMap;
        this.giveModConfig = giveModConfig;
    }

    /**
     * Handles GUI-open events but acts only on the first MainMenuScreen, then either reloads packs
     * directly or starts the download job.
     */
    @SubscribeEvent
    public void onOpenMainMenu(final GuiOpenEvent event)
    {
        if(!(event.getGui() instanceof MainMenuScreen))
        {
            return;
        }
        // Unregistering before any work means later main-menu openings, including the new
        // MainMenuScreen set after a pack-only download, do not start a second check.
        MinecraftForge.EVENT_BUS.unregister(this);
        final List<Downloadable> missingFiles = getMissingFiles(downloadableMap);
        if (missingFiles.isEmpty())
        {
            GiveMod.LOGGER.info("Ko can phai tai gi ca.");
            reloadResourcePack();
        }
        else
        {
            // Replaces the menu about to open with the progress screen, so the user waits there
            // until the background job reports back.
            final DownloadingScreen downloadingScreen = new DownloadingScreen();
            downloadingScreen.title = new StringTextComponent("Đang tải tệp cần thiết, đợi một chút");
            event.setGui(downloadingScreen);

            // Files are fetched one after another, and the first file that exhausts its retries
            // throws, so later entries in the list are not attempted in that run.
            CompletableFuture.supplyAsync(() ->
            {
                // Stays true only if every entry that is actually fetched is a resource pack;
                // entries with no URL do not change it.
                boolean resourcePackOnly = true;
                int maxDownloadAttemp = 3;

                for (Downloadable downloadable : missingFiles)
                {
                    if (Strings.isNullOrEmpty(downloadable.getUrl()))
                    {
                        continue;
                    }

                    if(!downloadable.isResourcePack())
                    {
                        resourcePackOnly = false;
                    }
                    else
                    {
                        // Pack names use the "file/" prefix plus the id, the same form
                        // reloadResourcePack looks for.
                        GiveMod.hiddenResourcePacks.add("file/" + downloadable.getId());
                    }

                    // The request object is reused on every retry; the headers ask servers and
                    // proxies not to answer from a cache.
                    HttpGet httpGet = new HttpGet(downloadable.getUrl());
                    httpGet.addHeader(HttpHeaders.CACHE_CONTROL, "no-store,max-age=0,no-cache");
                    httpGet.addHeader(HttpHeaders.EXPIRES, "0");
                    httpGet.addHeader(HttpHeaders.PRAGMA, "no-cache");

                    int downloadAttempt = 1;
                    Throwable failure = null;
                    HttpEntity httpEntity = null;
                    File targetFile = downloadable.getDest().toFile();
                    try
                    {
                        // Creating the target early also creates missing parent directories; if
                        // that fails, the whole job aborts with a CompletionException.
                        FileUtils.touch(targetFile);
                    }
                    catch (IOException ex)
                    {
                        FileUtils.deleteQuietly(targetFile);
                        throw new CompletionException("Ko the tao tep " + targetFile.getName() + ".", ex);
                    }
                    String targetFileName = targetFile.getName();

                    // Timeouts are in milliseconds: 20 s becomes 20000 for connecting and for
                    // getting a pooled connection, and 30 s becomes 30000 for reads.
                    RequestConfig requestconfig = RequestConfig.custom().setConnectTimeout(Math.toIntExact(Duration.ofSeconds(20).toMillis())).setConnectionRequestTimeout(Math.toIntExact(Duration.ofSeconds(20).toMillis())).setSocketTimeout(Math.toIntExact(Duration.ofSeconds(30).toMillis())).build();
                    // Retries until maxDownloadAttemp attempts are made or a download succeeds
                    while(downloadAttempt <= maxDownloadAttemp)
                    {
                        // A new client is built and closed for each attempt, and
                        // useSystemProperties lets JVM proxy settings apply.
                        try (CloseableHttpClient client = HttpClientBuilder.create().setDefaultRequestConfig(requestconfig).useSystemProperties().build())
                        {
                            HttpResponse res = client.execute(httpGet);
                            StatusLine statusLine = res.getStatusLine();
                            // Any status of 300 or more counts as a failed attempt and is retried
                            // at once, without the 3-second pause used for I/O errors.
                            if (statusLine.getStatusCode() >= 300)
                            {
                                failure = new HttpResponseException(statusLine.getStatusCode(), "Ko the ket noi toi: " + downloadable.getUrl() + " " + statusLine.getReasonPhrase());
                                downloadAttempt++;
                                continue;
                            }

                            httpEntity = res.getEntity();
                            GiveMod.LOGGER.info("Dang tai {}...{}", targetFileName, downloadAttempt > 1 ? " (" + downloadAttempt + "tren " + maxDownloadAttemp + ")" : "");
                            // Opening the output stream truncates whatever a previous failed
                            // attempt left in the file.
                            try (InputStream in = httpEntity.getContent(); OutputStream out = Files.newOutputStream(downloadable.getDest()))
                            {
                                long size = httpEntity.getContentLength();
                                byte[] buffers = new byte[4096];
                                float totalBytesRead = 0.0F;

                                int len;
                                while ((len = in.read(buffers)) != -1)
                                {
                                    out.write(buffers, 0, len);
                                    totalBytesRead += len;
                                    // Percent of the declared length read so far, for example 4096
                                    // of 8192 bytes gives 50.
                                    int progress = (int) (totalBytesRead * 100 / size);
                                    String displayDownloadAttempt = downloadAttempt > 1 ? " (" + downloadAttempt + "trên " + maxDownloadAttemp + ")" : "";
                                    // Screen fields are changed only inside this queued task,
                                    // never directly from the download thread.
                                    Minecraft.func_71410_x().execute(() ->
                                    {
                                        downloadingScreen.stage = new StringTextComponent("Đang tải " + targetFileName + " - " + FileUtils.byteCountToDisplaySize(size) + " " + progress + "%" + displayDownloadAttempt);
                                        downloadingScreen.func_231023_e_();
                                    });
                                }
                            }
                            // The hash is taken from the file just written; a mismatch deletes it
                            // and throws an IOException, which the catch below treats as one more
                            // failed attempt.
                            if (!Strings.isNullOrEmpty(downloadable.getMd5()))
                            {
                                HashCode hashResult = com.google.common.io.Files.hash(targetFile, Hashing.md5());
                                if (!hashResult.toString().equals(downloadable.getMd5()))
                                {
                                    FileUtils.deleteQuietly(targetFile);
                                    throw new IOException("MD5 khong khop cho tep " + targetFileName + ".");
                                }
                            }
                            failure = null;
                            break;
                        }
                        catch(IOException ex)
                        {
                            // Keeps the last error so that, if all attempts fail, it is the cause
                            // passed to whenComplete.
                            failure = ex;
                            downloadAttempt++;
                            EntityUtils.consumeQuietly(httpEntity);
                            GiveMod.LOGGER.info("Thu tai lai {} trong 3 giay.", downloadable.getId());
                            try
                            {
                                Thread.sleep(TimeUnit.SECONDS.toMillis(3));
                            }
                            catch (InterruptedException interrupted)
                            {
                                // Restores the interrupt flag instead of swallowing it; the loop
                                // then goes on to the next attempt.
                                Thread.currentThread().interrupt();
                            }
                        }
                        finally
                        {
                            EntityUtils.consumeQuietly(httpEntity);
                        }
                    }
                    // Reached after a success or after the attempt count passes maxDownloadAttemp,
                    // for example after attempt 3 fails and the count becomes 4.
                    if(failure != null)
                    {
                        throw new CompletionException(failure);
                    }
                    // Recorded only after a successful download, so a failed once-only file is
                    // tried again next launch.
                    if(downloadable.isOnce())
                    {
                        giveModConfig.addDownloadOnce(downloadable.getId());
                    }
                }

                return resourcePackOnly;
            }, HTTPUtil.field_180193_a).whenComplete((resourcePackOnly, throwable) ->
            {
                // Runs on the completing thread whether or not the job failed, so once-only ids
                // recorded before a failure are still persisted.
                giveModConfig.save();
                Minecraft.func_71410_x().execute(() ->
                {
                    if (throwable != null)
                    {
                        GiveMod.LOGGER.warn("Loi xay ra khi tai tep con thieu.", throwable);
                        downloadingScreen.throwable = throwable;
                        downloadingScreen.doneWorking = true;
                    }
                    else
                    {
                        // Non-pack files need a restart, so the screen switches to its finished
                        // state; pack-only runs return to a new main menu and enable the packs
                        // right away.
                        if(!resourcePackOnly)
                        {
                            downloadingScreen.doneWorking = true;
                        }
                        else
                        {
                            Minecraft.func_71410_x().func_147108_a(new MainMenuScreen());
                            reloadResourcePack();
                        }
                    }
                });
            }
            );
        }
    }

    /**
     * Returns, in map iteration order, the entries whose file should be (re)downloaded, deleting
     * stale local copies along the way.
     */
    private List<Downloadable> getMissingFiles(final Map<String, Downloadable> downloadableMap)
    {
        List<Downloadable> missingFiles = new ArrayList<>(downloadableMap.size());
        for (final Downloadable downloadable : downloadableMap.values())
        {
            if (downloadable.getDest() == null)
            {
                continue;
            }

            // Once-only entries already listed in the config are never fetched again, even if the
            // file is gone.
            if(downloadable.isOnce() && giveModConfig.isDownloadOnce(downloadable.getId()))
            {
                GiveMod.LOGGER.info("Bo qua {} vi chi can 1 lan.", downloadable.getDest().getFileName());
                continue;
            }

            if (downloadable.getOs() != null)
            {
                // The entry's OS value must contain the lower-cased os.name, otherwise the entry
                // is skipped.
                String currentOs = SystemUtils.OS_NAME.toLowerCase(Locale.ENGLISH);
                if (!downloadable.getOs().contains(currentOs))
                {
                    GiveMod.LOGGER.info("Bo qua {} vi OS la {} - Can: {}", downloadable.getDest().getFileName(), currentOs, downloadable.getOs());
                    continue;
                }
            }

            try
            {
                // If the loader already has a mod file with this id, that loaded file's path is
                // checked instead of the configured destination.
                ModFileInfo modFileInfo = FMLLoader.getLoadingModList().getModFileById(downloadable.getId());
                Path dest;
                if (modFileInfo != null)
                {
                    dest = modFileInfo.getFile().getFilePath();
                }
                else
                {
                    dest = downloadable.getDest();
                }

                if (Files.exists(dest))
                {
                    long size = Files.size(dest);
                    // Large files are compared by size, smaller ones by MD5
                    if(size >= 20971520)
                    {
                        if(size == downloadable.getSize())
                        {
                            GiveMod.LOGGER.info("Bo qua {} vi = size.", downloadable.getDest().getFileName());
                            continue;
                        }
                    }
                    else if (!Strings.isNullOrEmpty(downloadable.getMd5()))
                    {
                        HashCode hashResult = com.google.common.io.Files.hash(dest.toFile(), Hashing.md5());
                        if (hashResult.toString().equals(downloadable.getMd5()))
                        {
                            GiveMod.LOGGER.info("Bo qua {} vi dung MD5.", dest.getFileName());
                            continue;
                        }
                    }

                    // Reached when the size or hash does not match, or when a file under 20 MiB
                    // has no MD5 to compare, so such a file is deleted and fetched on every
                    // launch.
                    FileUtils.deleteQuietly(dest.toFile());
                    GiveMod.LOGGER.info("Xoa tep " + dest.getFileName() + ".");
                }
            }
            catch (IOException ex)
            {
                GiveMod.LOGGER.warn("Co loi khi kiem tra {}. BO QUA", downloadable.getDest().getFileName(), ex);
                continue;
            }

            // Also reached when no file exists at the destination.
            missingFiles.add(downloadable);
        }

        return missingFiles;
    }

    /**
     * Makes sure each resource-pack entry's "file/" pack is active, and triggers a reload only if
     * at least one had to be added.
     */
    private void reloadResourcePack()
    {
        boolean reload = false;
        Minecraft mc = Minecraft.func_71410_x();
        for(Downloadable downloadable: downloadableMap.values())
        {
            if(!downloadable.isResourcePack())
            {
                continue;
            }

            String fileResourcePackName = "file/" + downloadable.getId();
            boolean alreadyActive = false;
            // Packs already in this list are only marked as hidden, which avoids a reload.
            for(ResourcePackInfo resourcePackInfo: mc.func_195548_H().func_198980_d())
            {
                if(resourcePackInfo.func_195790_f().equals(fileResourcePackName))
                {
                    alreadyActive = true;
                    GiveMod.hiddenResourcePacks.add(resourcePackInfo.func_195790_f());
                    break;
                }
            }

            if(!alreadyActive)
            {
                reload = true;
                // removeIf followed by add leaves exactly one copy of the name, placed at the end
                // of the list.
                mc.func_195548_H().func_198983_a();
                List<String> resourcePackList = mc.field_71474_y.field_151453_l;
                resourcePackList.removeIf(resourcePackName -> resourcePackName.equals(fileResourcePackName));
                resourcePackList.add(fileResourcePackName);
                mc.func_195548_H().func_198985_a(resourcePackList);
                GiveMod.hiddenResourcePacks.add(fileResourcePackName);
            }
        }

        // The save and reload calls run once after the loop, however many packs were added.
        if(reload)
        {
            mc.field_71474_y.func_74303_b();
            mc.func_213237_g();
        }
    }
}
