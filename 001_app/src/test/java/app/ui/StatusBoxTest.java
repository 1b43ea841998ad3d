/*
 * Checks that the status panel's bandwidth line reports real transfers. It finds the panel of
 * exactly two labels inside StatusPanel and switches the display on through the settings. It then
 * makes a 400000-byte download and a 300000-byte POST through HttpRequest, checks that the
 * TrafficStats totals grew, and polls the labels until each shows a rate ending in "/s".
 */
package app.ui;

import static app.ui.RunningProgram.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

import app.desktop.Kernel2;
import app.desktop.VersionProperties;
import app.util.TrafficStats;
import app.web.api.StandInFixture;
import http.client.HttpRequest;
import http.client.HttpResult;

/**
 * The status box's bandwidth line: what the web client downloads shows under the download label,
 * what it sends under the upload label.
 */
class StatusBoxTest {

    /** The texts of the download and the upload label, "|"-separated. */
    private static String rates(JPanel speed) throws Exception {
        // The array lets the event-thread lambda hand both texts back to the calling thread.
        String[] texts = new String[2];
        onEdt(() -> {
            texts[0] = ((JLabel) speed.getComponent(0)).getText();
            texts[1] = ((JLabel) speed.getComponent(1)).getText();
        });
        return texts[0] + "|" + texts[1];
    }

    @Test
    void theWebClientsTransfersShowAsDownloadAndUploadRates() throws Exception {
        start();
        StatusPanel status = find(gui().getFrame(), StatusPanel.class).get(0);
        JPanel speed = null;
        // The last JPanel with exactly two JLabel children is taken as the bandwidth line; if none
        // matches, the assertNotNull below fails.
        for (JPanel p : find(status, JPanel.class)) {
            if (p.getComponentCount() == 2 && p.getComponent(0) instanceof JLabel && p.getComponent(1) instanceof JLabel) speed = p;
        }
        assertNotNull(speed);
        JPanel bandwidth = speed;
        onEdt(() -> Kernel2.getInstance().getSettings().putBoolean("status.show_bandwidth", true));
        // Both labels empty gives "|", the state before any transfer.
        waitFor("a quiet line", () -> rates(bandwidth).equals("|") ? bandwidth : null);

        File download = new File(StandInFixture.folder(), "download");
        download.mkdirs();
        // A 400000-byte file in the fixture's download folder, fetched below through the
        // download.baseurl property.
        Files.write(new File(download, "big.bin").toPath(), new byte[400000]);
        long before = TrafficStats.getInstance().getTotalDownload();
        HttpResult result = new HttpRequest(VersionProperties.getInstance().getProperty("download.baseurl") + "big.bin",
                HttpRequest.GET).send();
        assertEquals(200, result.getStatusCode());
        // the totals count thousands of bytes
        assertTrue(TrafficStats.getInstance().getTotalDownload() - before >= 399);
        // The pattern ".+/s\|" requires a rate in the download label and an empty upload label.
        waitFor("the download rate", () -> rates(bandwidth).matches(".+/s\\|") ? bandwidth : null);

        long sent = TrafficStats.getInstance().getTotalUpload();
        new HttpRequest(VersionProperties.getInstance().getProperty("webspace.baseurl.api") + "api/date/", HttpRequest.POST)
                .sendBytes(new byte[300000]);
        // In thousand-byte units, 300000 bytes is 300; the check allows one less, as the download
        // check allows 399 for 400.
        assertTrue(TrafficStats.getInstance().getTotalUpload() - sent >= 299);
        // Now both labels must carry a rate.
        waitFor("the upload rate", () -> rates(bandwidth).matches(".+/s\\|.+/s") ? bandwidth : null);
    }
}
