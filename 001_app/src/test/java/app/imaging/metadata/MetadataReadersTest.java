/*
 * Builds JPEG files by hand, with or without an Exif APP1 segment, and checks the date and
 * thumbnail readers on them. exifSegment lays out the Exif payload and write splices it in right
 * after the first two bytes of a JPEG, before each test reads the file back. Files without Exif
 * and files that do not exist check the readers' fallbacks.
 */
package app.imaging.metadata;

import static app.ui.RunningProgram.jpeg;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.Calendar;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Exif date and thumbnail of an imported photo, read from a JPEG that the test builds.
 */
public class MetadataReadersTest {

    @TempDir
    File dir;

    /** "Exif\0\0" + big-endian TIFF: IFD0 -> Exif IFD (DateTimeOriginal), IFD1 -> thumbnail. */
    private static byte[] exifSegment(String date, byte[] thumb) {
        // Offsets count from the MM byte-order mark: an 8-byte header puts IFD0 at 8; IFD0 holds
        // one entry, 18 bytes, so the Exif IFD sits at 26; that is another 18 bytes, putting the
        // string at 44; the 20-byte string puts IFD1 at 64; IFD1 takes 30 bytes, so the thumbnail
        // starts at 94. The date must be 19 characters for this layout to hold.
        ByteBuffer b = ByteBuffer.allocate(6 + 94 + thumb.length);
        b.put("Exif\0\0".getBytes());
        b.put(new byte[] {'M', 'M', 0, 42}).putInt(8);
        b.putShort((short) 1).putShort((short) 0x8769).putShort((short) 4).putInt(1).putInt(26).putInt(64);
        b.putShort((short) 1).putShort((short) 0x9003).putShort((short) 2).putInt(20).putInt(44).putInt(0);
        b.put((date + "\0").getBytes());
        b.putShort((short) 2);
        b.putShort((short) 0x0201).putShort((short) 4).putInt(1).putInt(94);
        b.putShort((short) 0x0202).putShort((short) 4).putInt(1).putInt(thumb.length).putInt(0);
        b.put(thumb);
        return b.array();
    }

    private File write(String name, byte[] main, byte[] app1) throws Exception {
        File f = new File(dir, name);
        FileOutputStream out = new FileOutputStream(f);
        // The first two bytes of main are the JPEG start-of-image marker, and APP1 follows right
        // after it.
        out.write(main, 0, 2);
        if (app1 != null) {
            // The big-endian segment length counts its own two bytes plus the payload, written
            // high byte first.
            out.write(new byte[] {(byte) 0xFF, (byte) 0xE1, (byte) ((app1.length + 2) >> 8), (byte) (app1.length + 2)});
            out.write(app1);
        }
        out.write(main, 2, main.length - 2);
        out.close();
        return f;
    }

    @Test
    public void exifDateAndThumbnailAreRead() throws Exception {
        byte[] thumb = jpeg(16, 8);
        File photo = write("exif.jpg", jpeg(64, 48), exifSegment("2005:08:24 13:45:10", thumb));

        Calendar expected = Calendar.getInstance();
        expected.clear();
        expected.set(2005, Calendar.AUGUST, 24, 13, 45, 10);
        // clear followed by set fixes the expected value in the default time zone with zero
        // milliseconds, so the reader must take the Exif date as local time.
        assertEquals(expected.getTimeInMillis(), MetadataDateReader.readTimestamp(photo));

        byte[] read = MetadataThumbnailReader.readThumbnail(photo);
        // The thumbnail must come back byte for byte and decode to the 16-pixel-wide image.
        assertArrayEquals(thumb, read);
        BufferedImage image = ImageIO.read(new java.io.ByteArrayInputStream(read));
        assertNotNull(image);
        assertEquals(16, image.getWidth());
    }

    @Test
    public void withoutExifTheFallbacksApply() throws Exception {
        File plain = write("plain.jpg", jpeg(64, 48), null);
        plain.setLastModified(1000000000000L);
        // Without Exif the timestamp falls back to the file's last-modified time, and there is no
        // thumbnail.
        assertEquals(1000000000000L, MetadataDateReader.readTimestamp(plain));
        assertNull(MetadataThumbnailReader.readThumbnail(plain));

        File missing = new File(dir, "missing.jpg");
        // A missing file gives 0 and no thumbnail rather than an exception.
        assertEquals(0L, MetadataDateReader.readTimestamp(missing));
        assertNull(MetadataThumbnailReader.readThumbnail(missing));
    }
}
