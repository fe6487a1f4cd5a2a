package com.welsavio.suda;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.google.gson.JsonParser;
import com.welsavio.suda.activity.BaseActivity;
import com.welsavio.suda.backend.BackendServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/**
 * Shared set-up of the screen tests: the stub back end (started once, emptied before each test),
 * the host's part that a device would do (main-thread callbacks, media that "plays" for a second,
 * granted permissions) and waiting for the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static BackendServer server;

    @Before
    public void startBackend() {
        if (server == null) {
            // Retrofit posts callbacks to the main looper only on "Dalvik".
            System.setProperty("java.vm.name", "Dalvik");
            server = BackendServer.start();
            BaseActivity.serverUrl = server.url();
        }
        server.reset();
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Runs the main looper until condition holds; fails after ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Moves the main looper's clock on, running what was posted for that time. */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** User 1001's saved score of a step for program 1 book 1 lesson 1, as tables.php gives it. */
    protected static String savedScore(int step) {
        try (Scanner in = new Scanner(new URL(server.url()
                + "/tables.php?mainp=Academy&ProgramNo=1&BookNo=1&UserNo=1001").openStream(), "UTF-8")) {
            return JsonParser.parseString(in.useDelimiter("\\A").next()).getAsJsonObject()
                    .getAsJsonArray("results").get(0).getAsJsonObject().get("S" + step).getAsString();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
