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

    /**
     * Runs a test class in a child JVM with this JVM's arguments and class path, for code that ends the
     * process; asserts that it ended with code 0 within a minute and returns what it printed.
     */
    public static String runInChildJvm(Class<?> testClass) throws Exception {
        java.util.List<String> command = new java.util.ArrayList<>();
        command.add(System.getProperty("java.home") + "/bin/java");
        command.addAll(java.lang.management.ManagementFactory.getRuntimeMXBean().getInputArguments());
        command.addAll(java.util.Arrays.asList("-cp", System.getProperty("java.class.path"),
                org.junit.runner.JUnitCore.class.getName(), testClass.getName()));
        Process child = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(child.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        assertTrue(child.waitFor(60, java.util.concurrent.TimeUnit.SECONDS));
        String tail = out.substring(Math.max(0, out.length() - 3000));
        org.junit.Assert.assertEquals(tail, 0, child.exitValue());
        return out;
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
