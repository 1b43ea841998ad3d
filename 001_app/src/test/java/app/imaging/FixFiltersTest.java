/*
 * Runs each fix tool directly on images the test builds, setting options the way the tool's option
 * panel would, and checks the results pixel by pixel. writtenPhoto and the scan test go through a
 * real JPEG file and JpegDecoder, while the sign and flat images are built in memory. All tools
 * are reached through ImageProcessor: isReady, getCount and getItem for their options, and
 * process, which must return the result and leave its source as it was.
 */
package app.imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.filter.blursharpen.BlurSharpenFilter;
import app.filter.colorbalance.ColorBalanceFilter;
import app.filter.denoise.DenoiseFilter;
import app.filter.denoise2.Denoise2Filter;
import app.filter.lightnesscontrast.LightnessContrastFilter;
import app.imaging.straighten.StraightenFilter;
import imaging.filters.autocontrast.AutoContrastFilter;
import imaging.filters.autolevels.AutoLevelsFilter;
import imaging.filters.colortemp.ColorTemperatureFilter;
import imaging.filters.sepia.SepiaFilter;
import w.a.e.addnoise.AddNoiseFilter;
import w.a.e.blackandwhite.BlackAndWhiteFilter;
import w.a.e.saturation.SaturationFilter;

/**
 * The tools the fix dialog offers, run on a JPEG photo the test writes, as the dialog's preview
 * runs them on the decoded screen image (JpegDecoder feeding, among others, the lookup-table
 * filters); the edge strips of the neighbourhood filters; and data that is no image.
 */
public class FixFiltersTest {

    /**
     * JUnit gives each test a fresh temporary directory and removes it afterwards.
     */
    @TempDir
    Path dir;

    /** A portrait photo with soft colours, not using the full tonal range, written as JPEG. */
    private BufferedImage writtenPhoto() throws Exception {
        BufferedImage img = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 80; y++)
            for (int x = 0; x < 60; x++)
                img.setRGB(x, y, new Color(70 + x * 2, 60 + y, 150 - y / 2).getRGB());
        File file = dir.resolve("photo.jpg").toFile();
        ImageIO.write(img, "jpg", file);
        // Decoding the written file rather than returning img hands the tools JPEG-compressed
        // pixels.
        return JpegDecoder.decodeFile(file);
    }

    @Test
    public void everyOfferedToolChangesThePhotoOnceItsControlMoves() throws Exception {
        BufferedImage photo = writtenPhoto();
        int before = photo.getRGB(30, 40);
        ImageProcessor[] tools = {new AutoLevelsFilter(), new AutoContrastFilter(),
            new LightnessContrastFilter(), new SaturationFilter(), new ColorTemperatureFilter(),
            new ColorBalanceFilter(), new AddNoiseFilter(), new BlurSharpenFilter(),
            new StraightenFilter(), new BlackAndWhiteFilter(), new SepiaFilter()};
        for (int t = 0; t < tools.length; t++) {
            ImageProcessor tool = tools[t];
            String name = tool.getClass().getName();
            // Each tool must report ready before any option is set.
            assertTrue(tool.isReady(), name + " starts with nothing to apply");
            // what the slider or checkbox of ToolOptionsPanel sets
            for (int i = 0; i < tool.getCount(); i++) {
                Option option = tool.getItem(i);
                // Kind 1 options are cast to WeightedOption and set to 0.9, kind 2 options to
                // FlagElement and switched on; options of other kinds keep their values.
                if (option.getKind() == 1) ((WeightedOption) option).setWeight(0.9);
                if (option.getKind() == 2) ((FlagElement) option).setFlag(true);
            }
            assertFalse(tool.isReady(), name + " offers Apply");
            BufferedImage result = tool.process(photo);
            // only the straightening crops the photo
            assertEquals(tool instanceof StraightenFilter, result.getWidth() < 60, name);
            assertEquals(tool instanceof StraightenFilter, result.getHeight() < 80, name);
            int changed = 0;
            for (int y = 0; y < result.getHeight(); y += 2)
                for (int x = 0; x < result.getWidth(); x += 2)
                    if (result.getRGB(x, y) != photo.getRGB(x, y)) changed++;
            // Every second pixel each way is compared at the same coordinates; for 60 by 80 that
            // is 30 by 40, 1200 pixels, so more than 400 must differ, and the +1 rounds up so odd
            // sizes count the last column or row the loop also visits.
            int sampled = ((result.getWidth() + 1) / 2) * ((result.getHeight() + 1) / 2);
            assertTrue(changed > sampled / 3, name + " changed only " + changed + " of " + sampled);
            // The source's centre pixel is checked after every tool, so a tool that wrote into its
            // input fails here before it can spoil the next tool's input.
            assertEquals(before, photo.getRGB(30, 40), name + " left the source alone");
        }
    }

    @Test
    public void theAutomaticToolsKeepABlackAndWhiteScanTheRightWayRoundAndAFlatChannelAsItIs() throws Exception {
        // The left half keeps the black of a new image and the right half is made white.
        BufferedImage scan = new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 60; y++)
            for (int x = 40; x < 80; x++)
                scan.setRGB(x, y, Color.WHITE.getRGB());
        File file = dir.resolve("scan.jpg").toFile();
        ImageIO.write(scan, "jpg", file);
        BufferedImage photo = JpegDecoder.decodeFile(file);
        // a red sign on white: red, and so the brightest channel, is 255 throughout
        BufferedImage sign = new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 60; y++)
            for (int x = 0; x < 80; x++)
                sign.setRGB(x, y, (x < 40 ? Color.RED : Color.WHITE).getRGB());
        ImageProcessor[] tools = {new AutoLevelsFilter(), new AutoContrastFilter()};
        for (ImageProcessor tool : tools) {
            ((FlagElement) tool.getItem(0)).setFlag(true);
            BufferedImage result = tool.process(photo);
            // In the blue channel the black half must stay under 30 and the white half above 225,
            // so the scan is neither inverted nor washed out.
            assertTrue((result.getRGB(10, 30) & 255) < 30, tool.getClass().getName());
            assertTrue((result.getRGB(70, 30) & 255) > 225, tool.getClass().getName());
            result = tool.process(sign);
            // Red is 255 everywhere on the sign, so that channel is flat, and the exact red and
            // white must come back unchanged.
            assertEquals(Color.RED.getRGB(), result.getRGB(10, 30), tool.getClass().getName());
            assertEquals(Color.WHITE.getRGB(), result.getRGB(70, 30), tool.getClass().getName());
        }
    }

    @Test
    public void neighbourhoodFiltersKeepTheEdgesOfAPortraitPhoto() {
        // Taller than wide and filled with gray 200, so any change at the side columns shows as
        // red moving away from 200.
        BufferedImage flat = new BufferedImage(48, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++)
            for (int x = 0; x < 48; x++)
                flat.setRGB(x, y, new Color(200, 200, 200).getRGB());
        ImageProcessor[] tools = {new BlurSharpenFilter(), new DenoiseFilter(), new Denoise2Filter()};
        // Blur/sharpen gets a weight of 0.1, the two denoise tools 1.0.
        double[] weights = {0.1, 1.0, 1.0};
        for (int t = 0; t < tools.length; t++) {
            ((WeightedOption) tools[t].getItem(0)).setWeight(weights[t]);
            BufferedImage result = tools[t].process(flat);
            for (int y = 0; y < 64; y++) {
                // Only the first and last columns are checked, in every row; a tolerance of 2
                // allows for rounding.
                int[] xs = {0, 47};
                for (int k = 0; k < 2; k++) {
                    int red = new Color(result.getRGB(xs[k], y)).getRed();
                    assertTrue(Math.abs(red - 200) <= 2,
                        tools[t].getClass().getName() + " at " + xs[k] + "," + y + ": " + red);
                }
            }
        }
    }

    @Test
    public void dataThatIsNoImageDecodesToNull() {
        // Three bytes that are no image must give null rather than an exception.
        assertNull(JpegDecoder.decodeBytes(new byte[] {1, 2, 3}));
    }
}
