/*
 * Caches a web game's page files locally and serves them back by URL. prepare must run first: it
 * derives the game's folder URL and a cache folder named from that URL's hash, which
 * loadFirstPacket, isAvailable and openFile all use. loadFirstPacket downloads the zip beside that
 * folder, unpacks it into the folder, deletes the zip and reports on the main thread; a 404 adds
 * the zip URL to the process-wide MISSING set that hasFirstPacket checks. openFile then maps a
 * request URL under the folder URL to a file in the cache folder.
 */
package com.cmcm.cmgame.utils;

import android.content.Context;
import android.net.Uri;

import com.cmcm.cmgame.download.FileDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * A game's first packet: its page's files as a zip (first_packet.zip) beside the game page.
 * Downloaded and unpacked before the game opens, its files then answer the page's requests. A
 * game is known to have none once the server answered 404 for its zip.
 */
public class FirstPacketManager {
    private static final String PACKET_NAME = "first_packet.zip";
    /** Zip URLs the server has none for, in this process. */
    private static final Set<String> MISSING = ConcurrentHashMap.newKeySet();

    private final Context context;
    /** The game page's folder URL, ending in '/'; null when the page has none. */
    private String baseUrl;
    /**
     * Cache folder of the prepared game; set only when prepare accepts the URL.
     */
    private File packetDir;

    public interface OnLoadFinishCallback {
        /** Called on the main thread. */
        void finish(boolean isSuccess);

        /** Called on a download thread. */
        void onProgress(int progress);
    }

    public FirstPacketManager(Context context) {
        // Keeping the application context avoids holding on to an activity.
        this.context = context.getApplicationContext();
    }

    public void prepare(String gameUrl) {
        // Cleared first so a rejected URL leaves isEnabled false.
        baseUrl = null;
        Uri uri = gameUrl == null ? null : Uri.parse(gameUrl);
        if (uri == null || uri.getPath() == null || !("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))) {
            return;
        }
        String path = uri.getPath();
        // Keeps scheme, authority and the path up to its last '/', dropping file name, query and
        // fragment; a path "/g/a/index.html" gives a base ending in "/g/a/".
        baseUrl = uri.getScheme() + "://" + uri.getEncodedAuthority() + path.substring(0, path.lastIndexOf('/') + 1);
        // The same folder URL always maps to the same cache folder, so an unpacked packet is found
        // again by later calls.
        packetDir = new File(context.getCacheDir(), "cmgame_first_packet/" + Integer.toHexString(baseUrl.hashCode()));
    }

    public boolean isEnabled() {
        return baseUrl != null;
    }

    public boolean hasFirstPacket() {
        return !MISSING.contains(baseUrl + PACKET_NAME);
    }

    /** Downloads and unpacks the packet of the prepared game; url is the game page. */
    public void loadFirstPacket(String url, final OnLoadFinishCallback callback) {
        // Built from the prepared baseUrl; the url argument does not enter the request.
        final String packetUrl = baseUrl + PACKET_NAME;
        // The zip is saved in the parent of packetDir, named after packetDir plus ".zip".
        new FileDownloader().download(packetUrl, packetDir.getParent(), packetDir.getName() + ".zip",
                new FileDownloader.DownloadCallback() {
                    @Override
                    public void onProgress(int percent) {
                        callback.onProgress(percent);
                    }

                    @Override
                    public void onComplete(File path, long fileSize, String ioReadDuration, String ioWriteDuration) {
                        boolean ok = unzip(path, packetDir);
                        // The zip is deleted after unpacking whether or not unzip succeeded; a
                        // failed unzip may leave some files in packetDir.
                        path.delete();
                        finish(callback, ok);
                    }

                    @Override
                    public void onError(Exception e, long fileLength, String exInfo) {
                        // Only a 404 marks the packet as missing; other errors leave a later
                        // attempt possible.
                        if (exInfo.endsWith("CODE:404")) {
                            MISSING.add(packetUrl);
                        }
                        finish(callback, false);
                    }
                });
    }

    private static void finish(final OnLoadFinishCallback callback, final boolean ok) {
        // Moves finish to the main thread as OnLoadFinishCallback promises; onProgress stays on
        // the download thread.
        MainThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                callback.finish(ok);
            }
        });
    }

    private static boolean unzip(File zip, File dir) {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                // Entry names are taken as paths relative to dir.
                File file = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are made for file entries, since a zip need not list them as
                // directory entries.
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // Reads up to the end of the current entry, where read returns -1.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Whether the prepared game's packet is unpacked here. */
    public boolean isAvailable() {
        String[] files = packetDir == null ? null : packetDir.list();
        // Any entry in packetDir counts, so a partly unpacked folder also reports available.
        return files != null && files.length > 0;
    }

    /** The packet's file for a request URL under the game's folder; null when there is none. */
    public FileInputStream openFile(String url) {
        if (baseUrl == null || !url.startsWith(baseUrl)) {
            return null;
        }
        // Query and fragment are cut: a URL ending in "js/main.js?v=2" maps to "js/main.js" under
        // packetDir.
        String relative = url.substring(baseUrl.length()).split("[?#]")[0];
        File file = new File(packetDir, relative);
        try {
            // Folders and absent files give null.
            return file.isFile() ? new FileInputStream(file) : null;
        } catch (FileNotFoundException e) {
            return null;
        }
    }
}
