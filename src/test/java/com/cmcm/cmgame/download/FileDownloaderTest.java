/*
 * Downloads files from the local test server into a temporary folder through FileDownloader,
 * recording progress percentages, the completed file and the error info from its callback. Each
 * test waits until either completion or an error arrives. The success test checks the nested
 * target path, a final progress of 100 and byte equality with the served resource; the failure
 * test checks the 404 message and that no progress was reported.
 */
package com.cmcm.cmgame.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;
import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Collects each progress percentage; only the last one is checked, and it must be 100.
     */
    private final List<Integer> progress = new ArrayList<>();
    private File done;
    private String error;

    private final FileDownloader.DownloadCallback callback = new FileDownloader.DownloadCallback() {
        @Override
        public void onProgress(int percent) {
            progress.add(percent);
        }

        @Override
        public void onComplete(File path, long fileSize, String ioReadDuration, String ioWriteDuration) {
            done = path;
        }

        @Override
        public void onError(Exception e, long fileLength, String exInfo) {
            error = exInfo;
        }
    };

    @Test
    public void downloadsFileWithProgressTo100() throws Exception {
        String url = StandInServer.start() + "/icons/game1.png";
        // The target directory a/b does not exist yet, so the download must create both levels.
        new FileDownloader().download(url, tmp.getRoot() + "/a/b", "icon.png", callback);
        Await.until(() -> done != null || error != null);

        assertEquals(new File(tmp.getRoot(), "a/b/icon.png"), done);
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
        // The served file is compared byte for byte with the resource it came from.
        byte[] expected = StandInServer.class.getResourceAsStream("data/icons/game1.png").readAllBytes();
        assertArrayEquals(expected, Files.readAllBytes(done.toPath()));
    }

    @Test
    public void missingFileReachesOnError() {
        new FileDownloader().download(StandInServer.start() + "/no/such.png", tmp.getRoot().getPath(), "x", callback);
        Await.until(() -> done != null || error != null);

        // A 404 reports this error text and never calls onProgress.
        assertEquals("onResponse => CODE:404", error);
        assertTrue(progress.isEmpty());
    }
}
