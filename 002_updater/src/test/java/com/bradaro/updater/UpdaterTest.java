/*
 * Runs the updater as a separate java process, with user.home pointed at a JUnit temp folder, and
 * judges its work by the files it leaves under .sampleapp/lib. The first run must install the
 * bundled classes.jar with the timestamp that UpdaterProperties reports. The second run gets a
 * classes.jar.new that is not a jar plus a signature file; it must delete both and leave the
 * installed jar unchanged. Each run is killed once its condition holds or a minute passes.
 */
package com.bradaro.updater;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs Updater.main in its own JVM, with user.home in a temporary folder. */
class UpdaterTest
    {
    @TempDir
    Path home;

    @Test
    void installsBundledJarAndDeletesUnsignedUpdate() throws Exception
        {
        File lib = new File(home.toFile(), ".sampleapp/lib");
        File jar = new File(lib, "classes.jar");
        File newJar = new File(lib, "classes.jar.new");
        byte[] bundled;
        try (InputStream in = Updater.class.getResourceAsStream("/classes.jar"))
            {
            bundled = Updater.readInputStreamToByteArray(in);
            }
        // The expected modification time of the installed jar; the first run is done when
        // classes.jar carries it.
        long stamp = new UpdaterProperties().getLastModified();

        runUpdater(() -> jar.lastModified() == stamp);
        assertArrayEquals(bundled, Files.readAllBytes(jar.toPath()));

        // The update is not a jar and comes with a signature file; this run counts as done once
        // the updater has removed the update.
        write(newJar, "not a jar".getBytes("ASCII"));
        write(new File(lib, "classes.jar.new.sig"), "0A1B2C3D".getBytes("ASCII"));
        runUpdater(() -> !newJar.exists());
        assertFalse(new File(lib, "classes.jar.new.sig").exists());
        assertArrayEquals(bundled, Files.readAllBytes(jar.toPath()));
        // classes.jar still has the bundled jar's timestamp, so this run did not replace it.
        assertTrue(jar.lastModified() == stamp);
        }

    interface Condition
        {
        boolean met();
        }

    private void runUpdater(Condition done) throws Exception
        {
        // The classpath is the directory or jar that Updater was loaded from, so the child process
        // runs the same classes as this test.
        String classes = new File(Updater.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // Headless so the child process opens no windows; its output and errors go together into
        // out.txt in the temp home.
        Process p = new ProcessBuilder(java, "-Djava.awt.headless=true", "-Duser.home=" + home, "-cp", classes, "com.bradaro.updater.Updater")
                .redirectErrorStream(true).redirectOutput(home.resolve("out.txt").toFile()).start();
        try
            {
            // Polls every 100 ms for up to 60 seconds; the assert after the loop reports a
            // timeout.
            long end = System.currentTimeMillis() + 60000;
            while (!done.met() && System.currentTimeMillis() < end) Thread.sleep(100);
            assertTrue(done.met(), "the updater did not finish its work");
            } finally
            {
            // once the update is done the updater starts the program: it is not this test's job
            p.destroyForcibly().waitFor();
            }
        }

    private static void write(File f, byte[] data) throws Exception
        {
        try (FileOutputStream out = new FileOutputStream(f))
            {
            out.write(data);
            }
        }
    }
