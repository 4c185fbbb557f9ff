package com.prideto.wear.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prideto.wear.R;
import com.prideto.wear.TestBackend;
import com.prideto.wear.host.Accounts;
import com.prideto.wear.host.Host;
import com.prideto.wear.host.HostApplication;
import com.prideto.wear.network.subscribe.CommonSubscribe;
import com.prideto.wear.network.util.HttpResultListener;
import com.prideto.wear.service.DownloadService;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;
import java.util.function.BooleanSupplier;

/** App update: the main screen offers a newer release, DownloadService fetches it and hands it to the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * The installed app's signature in every test. Only an archive signed with this same value may
     * go to the installer.
     */
    private static final Signature RELEASE_KEY = new Signature("0a0b0c0d".getBytes());

    @BeforeClass
    public static void signIn() throws Exception {
        System.setProperty(HostApplication.TOKEN, Accounts.signIn(TestBackend.get(), "13900000009", "secret9"));
    }

    @AfterClass
    public static void signOut() {
        System.clearProperty(HostApplication.TOKEN);
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The path under external files "apk" matches the FileProvider URI checked for the installer.
     */
    private final File apk = new File(app.getExternalFilesDir("apk"), "update.apk");

    /** Launches with a release on the stand-in; returns the download the user accepted, as Android starts it. */
    private ServiceController<DownloadService> acceptOffer(String version, byte[] bytes) {
        TestBackend.get().setAppUpdate(version, bytes);
        Host host = new Host(new File("target/test-screens/update")).launch().idle(1500).screen();
        assertTrue(host.texts(), host.texts().contains("发现新版本" + version + "，是否更新？"));
        host.click("tv_ok");
        // A launch starts other services too, so skip ahead to DownloadService. If none is queued,
        // the loop ends in a NullPointerException.
        Intent started = shadowOf(app).getNextStartedService();
        while (!started.getComponent().getClassName().equals(DownloadService.class.getName())) {
            started = shadowOf(app).getNextStartedService();
        }
        // Robolectric does not run a started service by itself. This builds it with the captured
        // intent and delivers one start with flags 0 and startId 1.
        return Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
    }

    /** The Android side of package files: the downloaded archive is signed by this key; the installed app by RELEASE_KEY. */
    private void signedBy(Signature key) {
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[] {key};
        // Package info is keyed by the archive's path, and the installed package gets RELEASE_KEY.
        // The install decision compares the two.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] {RELEASE_KEY};
    }

    private Notification notification() {
        return shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getNotification(0);
    }

    private String shown(int id) {
        // The notification's RemoteViews are inflated into a throwaway parent to read what the
        // user would see on notification 0.
        View v = notification().contentView.apply(app, new FrameLayout(app));
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private void clickPause() {
        notification().contentView.apply(app, new FrameLayout(app)).findViewById(R.id.pause).performClick();
        // The pause click posts to the main thread; idling runs it before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app run (the download thread in real time) until done, at most 20 s. */
    private static void until(BooleanSupplier done) {
        // The download thread runs in real time, so this waits on the wall clock and advances the
        // main looper 5 ms per 2 ms sleep. It runs posted UI updates and returns silently on
        // timeout, leaving the next assertion to fail.
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        }
    }

    private static void waitMs(long ms) {
        long end = System.currentTimeMillis() + ms;
        until(() -> System.currentTimeMillis() > end);
    }

    private static byte[] release(int size) {
        byte[] b = new byte[size];
        // A fixed seed gives the same bytes on every run. Random content makes any dropped,
        // repeated or shifted chunk change the file.
        new Random(9).nextBytes(b);
        return b;
    }

    @Test
    public void newerReleaseIsOfferedDownloadedAndInstalled() throws Exception {
        // 64 MB keeps the download running long enough to pause it after the first bytes land.
        byte[] bytes = release(64_000_000);
        ServiceController<DownloadService> download = acceptOffer("1.2.0", bytes);
        signedBy(RELEASE_KEY);
        until(() -> apk.length() > 0);
        clickPause();
        assertEquals("已暂停", shown(R.id.tips));
        assertTrue(shown(R.id.tv_progress), shown(R.id.tv_progress).matches("\\d+%"));
        // The length frozen for 500 ms shows the pause stops writing. Being below full size shows
        // it paused mid-way.
        long at = apk.length();
        waitMs(500);
        assertEquals(at, apk.length());
        assertTrue(at > 0 && at < bytes.length);

        // The second click resumes. On completion the installer gets a FileProvider URI, the file
        // matches the release byte for byte, and the notification is removed.
        clickPause();
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("content://com.prideto.wear.fileprovider/apk/update.apk", installer.getData().toString());
        assertArrayEquals(bytes, Files.readAllBytes(apk.toPath()));
        assertNull(notification());
        download.destroy();
    }

    @Test
    public void otherSignerIsRefusedDeleteCancelsAndNoNewerReleaseOffersNothing() throws Exception {
        acceptOffer("1.3.0", release(100_000));
        // A different signer is refused with a toast, and no installer is started.
        signedBy(new Signature("0e0f".getBytes()));
        until(() -> Host.toast() != null);
        assertEquals("更新失败", Host.toast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Delete the first attempt's file, so the wait for length > 0 below reflects the new
        // download.
        assertTrue(apk.delete());
        ServiceController<DownloadService> download = acceptOffer("1.4.0", release(64_000_000));
        until(() -> apk.length() > 0);
        clickPause();
        waitMs(500);
        // Swiping the notification away sends its delete intent, which cancels the paused
        // download.
        notification().deleteIntent.send();
        until(() -> "用户取消".equals(Host.toast()));
        assertEquals("用户取消", Host.toast());
        assertNull(notification());
        download.destroy();

        // Runs the reset early so the relaunch sees the backend's 1.1.9 release, which must not be
        // offered.
        noNewerRelease();
        Host host = new Host(new File("target/test-screens/update")).launch().idle(1500);
        assertTrue(host.texts(), !host.texts().contains("发现新版本"));
    }

    @Test
    public void downloadOfUnknownLengthIsWholeAndAnErrorStatusFails() throws Exception {
        byte[] bytes = release(100_000);
        // Port 0 takes any free port. A response length of 0 makes HttpServer send chunked, so the
        // download must read to the end of the stream, not up to a length.
        HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        chunked.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 0); // no length: sent in chunks
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        });
        chunked.start();
        // Sign before starting, so the finished file passes the signer check and reaches the
        // installer.
        signedBy(RELEASE_KEY);
        ServiceController<DownloadService> download = Robolectric.buildService(DownloadService.class,
                new Intent().putExtra("url", "http://127.0.0.1:" + chunked.getAddress().getPort() + "/update.apk")).create().startCommand(0, 1);
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        chunked.stop(0);
        assertArrayEquals(bytes, Files.readAllBytes(apk.toPath()));
        download.destroy();

        download = Robolectric.buildService(DownloadService.class,
                new Intent().putExtra("url", TestBackend.get().baseUrl() + "/files/gone.apk")).create().startCommand(0, 1);
        until(() -> Host.toast() != null);
        assertEquals("更新失败", Host.toast());
        assertNull(notification());
        assertTrue(shadowOf(download.get()).isStoppedBySelf());
    }

    @Test
    public void firmwareCheckTakesAVersionWithoutPackageName() {
        String[] answer = new String[1];
        // Either callback stores its message; the test checks the text the backend gives for this
        // version, whichever path delivers it.
        CommonSubscribe.checkBleUpdate("1.0.3", new HttpResultListener() {
            @Override
            public void onSuccess(String msg, Object data) {
                answer[0] = msg;
            }

            @Override
            public void onFaild(String msg) {
                answer[0] = msg;
            }
        });
        until(() -> answer[0] != null);
        assertEquals("已是最新版本", answer[0]);
    }

    @After
    public void noNewerRelease() {
        // After each test, the backend goes back to 1.1.9 with no bytes, so later launches start
        // with no offer.
        TestBackend.get().setAppUpdate("1.1.9", new byte[0]);
    }
}
