package app.web;

import java.io.File;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Properties;

import app.desktop.Kernel2;
import app.desktop.ProductInfo;
import app.download.SyncRegistry;
import app.ui.AppController;
import app.ui.MainWindowFixture;
import app.util.AppConfig;
import app.util.Digests;
import app.web.api.CreateUser;
import app.web.api.HashParams;
import app.web.api.StandInFixture;
import print.service.api.Order;
import print.service.api.Product;
import print.service.api.ServiceRegistry;
import stub.webservice.WebServiceStandIn;

/**
 * The program started once per test JVM for a user who signed up on the web-service stand-in, as
 * LoginCreator makes the profile, with the main window shown (under Xvfb) and the background sync
 * running. The print-service hosts are reached through the proxy setting, as the README starts
 * the program.
 */
public class SignedInFixture {

    public static final String LOGIN = "ann@example.org";

    private static ServiceRegistry profile;

    public static synchronized ServiceRegistry start() throws Exception {
        if (profile == null) {
            File home = Files.createTempDirectory("h10home").toFile();
            System.setProperty("user.home", home.getPath());
            System.setProperty("java.util.prefs.userRoot", new File(home, "prefs").getPath());
            AppConfig.getInstance().configure(ProductInfo.getVendor(), ProductInfo.getProduct());
            WebServiceStandIn standIn = StandInFixture.start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", Integer.toString(standIn.getPort()));
            final Kernel2 kernel = Kernel2.getInstance();
            kernel.acceptLicense();
            kernel.initializeOnce();
            kernel.openStorage();
            HashParams account = new CreateUser(LOGIN, "secret", "Ann", "Lee").run();
            profile = kernel.getStore().createUser(LOGIN, Digests.digestHex(account.getSalt() + "secret", account.getAlgorithm()),
                    account.getAlgorithm(), account.getSalt(), account.getUserId(), account.getPrivateId(), "Ann", "Lee", LOGIN);
            kernel.setCurrentProfile(profile);
            MainWindowFixture.onEdt(new Runnable() {
                public void run() {
                    kernel.getGui().run();
                    kernel.getGui().refreshProfile();
                    kernel.getGui().showFrame();
                }
            });
        }
        return profile;
    }

    public static AppController gui() {
        return Kernel2.getInstance().getGui();
    }

    public static void sync() {
        SyncRegistry.getInstance().getScheduler(profile).requestSync();
    }

    /** An album of JPEGs of the given count, once the sync has put it and its photos on the service. */
    public static Product album(String title, int photos) throws Exception {
        final Product album = start().createDefaultAlbum();
        album.getInfo().setName(title);
        File dir = Files.createTempDirectory("pictures").toFile();
        for (int i = 0; i < photos; i++) {
            album.addPhoto(MainWindowFixture.jpeg(new File(dir, title + i + ".jpg"), 320 + 64 * i, 240 + 48 * i));
        }
        sync();
        MainWindowFixture.waitFor("the album on the service", new MainWindowFixture.Condition() {
            public boolean holds() {
                if (album.getInfo().getWebspaceId().length() == 0) return false;
                for (Enumeration e = album.getPhotos(); e.hasMoreElements();) {
                    String id = ((Order) e.nextElement()).getServerId();
                    if (id == null || id.length() == 0) return false;
                }
                return true;
            }
        });
        return album;
    }

    /** The stand-in's records of a table, as it keeps them. */
    public static Properties[] records(String table) throws Exception {
        java.util.Vector records = new java.util.Vector();
        File[] files = new File(StandInFixture.folder(), "records/" + table).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (!files[i].getName().endsWith(".properties")) continue;
            Properties record = new Properties();
            try (java.io.InputStream in = Files.newInputStream(files[i].toPath())) {
                record.load(in);
            }
            records.addElement(record);
        }
        return (Properties[]) records.toArray(new Properties[records.size()]);
    }
}
