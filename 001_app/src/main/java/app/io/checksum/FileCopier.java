/*
 * Copies one file to another while feeding the same bytes into an MD5 digest. The copy reuses a 32
 * KB buffer and a MessageDigest that are held as fields and shared by every call, so one instance
 * must not run copyAndDigest on two threads at once.
 */
package app.io.checksum;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;

public class FileCopier {

    private byte[] buffer;
    private MessageDigest digest;

    public FileCopier() {
        try {
            buffer = new byte[32768];
            // If MD5 cannot be obtained, the exception is swallowed and digest stays null. Each
            // later copy then fails inside the try and returns null.
            digest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {}
    }

    // Copies source to dest and returns the MD5 of the copied bytes, or null on failure.
    public byte[] copyAndDigest(File source, File dest) {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            System.currentTimeMillis();
            // Clears any partial state left by an earlier call that failed midway, so the digest
            // covers only this copy.
            digest.reset();
            in = new FileInputStream(source);
            out = new FileOutputStream(dest);

            int cnt = 0;
            // read returns -1 at end of stream, which ends the loop; a return of 0 writes nothing
            // and reads again.
            while (cnt >= 0) {
                cnt = in.read(buffer);
                if (cnt > 0) {
                    digest.update(buffer, 0, cnt);
                    out.write(buffer, 0, cnt);
                }
            }

            in.close();
            out.close();

            return digest.digest();
        } catch (Throwable e) {
            return null;
        } finally {
            // These closes run again after the normal closes above, and their exceptions are
            // ignored.
            try { if (in != null) in.close(); } catch (Exception e) {}
            try { if (out != null) out.close(); } catch (Exception e) {}
        }
    }
}
