/*
 * Robolectric tests that launch MainActivity and drive the DownloadApk module through downloading,
 * checking the enqueued DownloadManager request, the install intent sent on a matching completion
 * broadcast, and the failure toast. download reads the enqueued id back from the welrivel_download
 * preferences, and complete broadcasts a finished id, then idles the main looper so the registered
 * receiver runs before any assertion.
 */
package com.welrivel.anlicoyc;

import static android.app.DownloadManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    static final String APK = "application/vnd.android.package-archive";
    /**
     * JUnit makes a new instance for each test, so every test gets its own activity, application
     * and download shadow.
     */
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    Application app = activity.getApplication();
    ShadowDownloadManager downloads = shadowOf(app.getSystemService(DownloadManager.class));

    long download(String title) {
        ((DownloadApk) activity.getNativeModule("DownloadApk")).downloading("https://example.com/a.apk", title);
        // Gives 0 if nothing was stored under that key.
        return app.getSharedPreferences("welrivel_download", 0).getLong("welrivel_download_apk", 0);
    }

    void complete(long id) {
        app.sendBroadcast(new Intent(ACTION_DOWNLOAD_COMPLETE).putExtra(EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsSplash() {
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(activity.getNativeModule("SplashScreen"));
    }

    @Test
    public void downloadEnqueuesApkRequest() {
        var request = shadowOf(downloads.getRequest(download("v2")));
        assertEquals("https://example.com/a.apk", request.getUri().toString());
        assertEquals("v2", request.getTitle());
        assertEquals(APK, request.getMimeType());
        assertTrue(request.getDestination().getPath().endsWith("Download/downapp"));
        // An empty title falls back to the module's default title.
        assertEquals("目标apk正在下载", shadowOf(downloads.getRequest(download(""))).getTitle());
    }

    @Test
    public void completedDownloadOpensInstaller() {
        long id = download("");
        shadowOf(downloads.getRequest(id)).setStatus(STATUS_SUCCESSFUL);
        // A broadcast for another id, here id + 1, must not start the installer.
        complete(id + 1);
        assertNull(shadowOf(app).getNextStartedActivity());
        complete(id);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("content://com.welrivel.anlicoyc.DownloadFileProvider/download/downapp", intent.getDataString());
        assertEquals(APK, intent.getType());
        assertNotEquals(0, intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    @Test
    public void failedDownloadShowsToastAndIsRemoved() {
        long id = download("");
        // The status is left unset, so completion takes the failure path, which shows a toast and
        // removes the request.
        complete(id);
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        assertNull(downloads.getRequest(id));
    }
}
