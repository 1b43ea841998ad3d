/*
 * Keeps a local copy of the application jar current and then runs it. main calls update, which
 * installs the jar bundled with the updater when the local copy is missing or older. update then
 * promotes a downloaded classes.jar.new only if its detached signature verifies. start then loads
 * a fixed entry class from classes.jar through UpdaterClassLoader and invokes its main. Both steps
 * resolve the same folder from UpdaterProperties.
 */
package com.bradaro.updater;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class Updater
    {
    /**
     * The X.509-encoded public key is held as hex and decoded once per instance; signatureVerif
     * builds its verifier from it.
     */
    private byte[] signature_verif_key = HexStringCodec.decodeByteArray("305C300D06092A864886F70D0101010500034B0030480241008299536FACCD56156AD24113EF638494F2C466D335EA387B1C1C87DC3880B45EF16C9564588D8533E05CB8A003D675948C0E5DC5BCE65EA1006C9E269C9B206F0203010001");;
    private UpdaterProperties properties = new UpdaterProperties();

    public static void main(String[] args)
        {
        Updater updater = new Updater();
        updater.update();
        updater.start(args);
        }

    private void update()
        {
        File folder = properties.getFolder();
        File lib = new File(folder, "classes.jar");
        File new_lib = new File(folder, "classes.jar.new");
        File new_lib_sig = new File(folder, "classes.jar.new.sig");
        long lastModified = properties.getLastModified();
        // The bundled jar replaces the local one when the local file is absent or the configured
        // time is more than a minute newer. With a configured 1,000,000 ms and a local 950,000 ms,
        // 1,000,000 is not above 1,010,000, so the local copy is kept. A configured 0 means
        // copying happens only when the file is missing.
        if (!lib.exists() || lastModified > lib.lastModified() + 60000)
            {
            // copy the bundled /classes.jar resource to folder
            InputStream input = null;
            FileOutputStream output = null;
            try
                {
                folder.mkdirs();
                input = (updaterClass == null ? (updaterClass = classForName("com.bradaro.updater.Updater")) : updaterClass).getResourceAsStream("/classes.jar");
                output = new FileOutputStream(lib);
                byte[] b = new byte[32 * 1024];
                int i;
                do
                    {
                    i = input.read(b);
                    if (i > 0) output.write(b, 0, i);
                    } while (i >= 0);
                input.close();
                output.close();
                // Stamping the copy with the configured time makes the next run's comparison pass,
                // and any pending classes.jar.new is discarded in favour of the fresh copy.
                lib.setLastModified(lastModified);
                new_lib.delete();
                } catch (Throwable t)
                {
                try { if (input != null) input.close(); } catch (Throwable t2) { }
                try { if (output != null) output.close(); } catch (Throwable t2) { }
                // When the failure comes before the output file is opened, the existing lib is
                // left in place.
                if (output != null) lib.delete();
                }
            }
        // is there a new update available ?
        if (new_lib.exists())
            {
            if (signatureVerif(new_lib, new_lib_sig))
                {
                long new_date = new_lib.lastModified();
                // The current jar is moved aside first so it can be moved back if renaming the new
                // jar fails; a jar that fails verification is deleted with its signature.
                File old_lib = new File(folder, "classes.jar.old");
                old_lib.delete();
                lib.renameTo(old_lib);
                if (new_lib.renameTo(lib))
                    {
                    lib.setLastModified(new_date);
                    new_lib_sig.delete();
                    old_lib.delete();
                    } else
                    {
                    old_lib.renameTo(lib);
                    }
                } else
                {
                new_lib.delete();
                new_lib_sig.delete();
                }
            }
        }

    private void start(String[] args)
        {
        File folder = properties.getFolder();
        File lib = new File(folder, "classes.jar");
        UpdaterClassLoader improved_loader = new UpdaterClassLoader(lib);
        Class cls = improved_loader.findClass("app.desktop.Launcher");
        try
            {
            // Wrapping the arguments in an Object array makes invoke pass them as the single
            // String[] parameter; "[Ljava.lang.String;" is the JVM name of String[].
            cls.getMethod("main", stringArrayClass == null ? (stringArrayClass = classForName("[Ljava.lang.String;")) : stringArrayClass).invoke(null, new Object[] { args });
            } catch (Exception e)
            {
            e.printStackTrace();
            }
        }

    private boolean signatureVerif(File file, File sig)
        {
        try
            {
            SignatureVerifier verifier = new SignatureVerifier(signature_verif_key);
            // The signature file holds hex text, read as ASCII and decoded to bytes; a missing or
            // unreadable file makes the call end in false.
            return verifier.verify(readFileToByteArray(file), HexStringCodec.decodeByteArray(new String(readFileToByteArray(sig), "ASCII")));
            } catch (Throwable t)
            {
            return false;
            }
        }

    public static byte[] readFileToByteArray(File f)
        {
        try
            {
            FileInputStream fis = new FileInputStream(f);
            byte[] b = readInputStreamToByteArray(fis);
            fis.close();
            return b;
            } catch (Exception e)
            {
            return null;
            }
        }

    public static byte[] readInputStreamToByteArray(InputStream is)
        {
        try
            {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] b = new byte[32 * 1024];
            int i;
            do
                {
                i = is.read(b);
                if (i > 0) baos.write(b, 0, i);
                } while (i >= 0);
            baos.flush();
            baos.close();
            return baos.toByteArray();
            } catch (Exception e)
            {
            return null;
            }
        }

    /**
     * Lazily resolved class references used by classForName callers.
     */
    static Class updaterClass;
    static Class stringArrayClass;

    /**
     * Loads the named class, turning a missing class into a NoClassDefFoundError.
     */
    static Class classForName(final String implName) {
        try {
            try {
                return Class.forName(implName);
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError().initCause(e);
            }

        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t)
        throws T {
        // The unchecked cast lets any Throwable leave the method undeclared. The RuntimeException
        // return type lets callers write throw rethrow(t), so the compiler sees that path end.
        throw (T) t;
    }
    }
