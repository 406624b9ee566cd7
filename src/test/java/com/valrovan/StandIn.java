package com.valrovan;

import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.valrovan.standin.StandInServer;

import org.robolectric.Shadows;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.Callable;

/**
 * Test support: the stand-in server on the port that the shipped channel.properties names, started once per
 * test JVM, and a wait that runs the main looper until a condition holds.
 */
public final class StandIn {
    private static StandInServer server;
    private static final Properties options = new Properties();

    private StandIn() {
    }

    public static synchronized StandInServer server() throws Exception {
        if (server == null) {
            Properties config = config();
            config.putAll(options);
            server = StandInServer.start(18443, config);
        }
        return server;
    }

    /** Sets one of the stand-in's own options (standin.KEY) before it starts, as its per-app setting. */
    public static void option(String key, String value) {
        options.setProperty("standin." + key, value);
    }

    /** The app's shipped settings, which the stand-in also reads for the app ids and keys. */
    public static Properties config() throws Exception {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream("src/main/assets/channel.properties")) {
            p.load(in);
        }
        return p;
    }

    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        waitFor(what, 20, condition);
    }

    public static void waitFor(String what, int seconds, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out waiting for " + what, condition.call());
    }
}
