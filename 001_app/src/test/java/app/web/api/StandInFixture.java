package app.web.api;

import java.nio.file.Files;
import java.util.Enumeration;

import app.desktop.VersionProperties;
import app.util.AppConfig;
import app.util.Digests;
import stub.webservice.WebServiceStandIn;

/**
 * Starts one web-service stand-in per test JVM, on a free port with a temporary data folder, and
 * points version.properties' URLs on the stand-in's default port at that port before ApiUrls reads
 * them. Call start() before the first request.
 */
public class StandInFixture {

    private static WebServiceStandIn standIn;
    private static java.io.File folder;

    public static synchronized WebServiceStandIn start() throws Exception {
        if (standIn == null) {
            if (AppConfig.getInstance().getDataDirectory() == null) {
                System.setProperty("user.home", Files.createTempDirectory("home").toFile().getPath());
                AppConfig.getInstance().configure("Bradaro", "SampleApp");
            }
            folder = Files.createTempDirectory("standin").toFile();
            standIn = new WebServiceStandIn(folder);
            standIn.start(0);
            VersionProperties p = VersionProperties.getInstance();
            for (Enumeration e = p.propertyNames(); e.hasMoreElements();) {
                String key = (String) e.nextElement();
                p.setProperty(key, p.getProperty(key).replace("127.0.0.1:" + WebServiceStandIn.DEFAULT_PORT + "/",
                        "127.0.0.1:" + standIn.getPort() + "/"));
            }
        }
        return standIn;
    }

    /** The stand-in's data folder (download/, locales/, mail/, ...). */
    public static java.io.File folder() throws Exception {
        start();
        return folder;
    }

    /** Signs up a new user and logs in as the client does; returns { userid, token }. */
    public static String[] newUser(String login, String password) throws Exception {
        start();
        HashParams account = new CreateUser(login, password, "First", "Last").run();
        ValueTriple challenge = new FetchLogin(login).run();
        String hashed = Digests.digestHex(challenge.getSecond() + password, challenge.getThird());
        AuthResult auth = new Login(login, challenge.getFirst(), Digests.digestHex(challenge.getFirst() + hashed, challenge.getThird())).login();
        return new String[] { account.getUserId(), auth.getToken() };
    }
}
