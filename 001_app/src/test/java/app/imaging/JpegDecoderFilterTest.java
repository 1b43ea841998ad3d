package app.imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import app.filter.colorbalance.ColorBalanceFilter;

/**
 * A decoded JPEG goes through a lookup-table filter of the fix dialog, as a photo does.
 */
public class JpegDecoderFilterTest {

    @Test
    public void decodedJpegFeedsLookupTableFilter() throws Exception {
        BufferedImage gray = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        Graphics g = gray.getGraphics();
        g.setColor(new Color(128, 128, 128));
        g.fillRect(0, 0, 32, 32);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(gray, "jpg", out);

        BufferedImage decoded = JpegDecoder.decodeBytes(out.toByteArray());
        assertEquals(BufferedImage.TYPE_INT_RGB, decoded.getType());

        ColorBalanceFilter filter = new ColorBalanceFilter();
        ((WeightedOption) filter.getItem(0)).setWeight(1.0);
        Color result = new Color(filter.process(decoded).getRGB(16, 16));
        assertTrue(Math.abs(result.getRed() - 192) <= 3, "red " + result.getRed());
        assertTrue(Math.abs(result.getGreen() - 128) <= 3, "green " + result.getGreen());
        assertTrue(Math.abs(result.getBlue() - 128) <= 3, "blue " + result.getBlue());
    }

    @Test
    public void dataThatIsNoImageGivesNull() {
        assertNull(JpegDecoder.decodeBytes(new byte[] {1, 2, 3}));
    }
}
