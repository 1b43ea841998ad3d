package stub.webservice;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import stub.webservice.Call.Reply;

/**
 * Stand-in for the product's web service, which can't be had here: the XML-over-HTTP API that
 * app.web.api calls (accounts with challenge/response login, albums, photos, comments, contacts,
 * clients and album copies, soundtracks, album invitations, order notices), its file hosts for
 * previews, thumbnails, originals and soundtracks, the album web pages, and the program's update
 * (download.baseurl) and translation (locales.baseurl) hosts. It sends no mail: each mail is
 * written to the data folder's mail/ folder. Everything is kept in the data folder, so it survives
 * a restart. Paths on one port (version.properties points the program at them):
 *
 *   api/...                    the calls (webspace.baseurl.api, webspace.baseurl.secure)
 *   upload/...                 uploads (webspace.baseurl.*up)
 *   thumbnails/, originals/, soundtracks/   downloads (webspace.baseurl.thumbnails, ...)
 *   web/...                    album pages and e-mail validation links (webspace.baseurl)
 *   download/..., locales/...  the files put in the data folder's download/ and locales/
 *   newsletter/subscribe/{list}/
 *
 * The program reaches the other hosts it names (the print services) through the JVM's proxy
 * setting, -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT; such requests are routed by host
 * (PrintServices: the print-service list and the print partner's order upload).
 *
 * Start: java -cp stubs/target/stubs-1.0.jar stub.webservice.WebServiceStandIn DATA_FOLDER [PORT]
 */
public class WebServiceStandIn implements HttpHandler {

    public static final int DEFAULT_PORT = 8086;

    private final DataStore store;
    private final File folder;
    private HttpServer server;
    private ExecutorService executor;
    private Api api;
    private Media media;
    private PrintServices print;

    public WebServiceStandIn(File folder) throws IOException {
        this.folder = folder;
        this.store = new DataStore(folder);
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: java stub.webservice.WebServiceStandIn DATA_FOLDER [PORT]");
            System.exit(2);
        }
        WebServiceStandIn standIn = new WebServiceStandIn(new File(args[0]));
        standIn.start(args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT);
        System.out.println("web service stand-in on http://127.0.0.1:" + standIn.getPort() + "/, data in " + args[0]);
    }

    /** Port 0 takes a free port. */
    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        api = new Api(store, "http://127.0.0.1:" + server.getAddress().getPort() + "/web/");
        media = new Media(store, api);
        print = new PrintServices(store, folder);
        server.createContext("/", this);
        executor = Executors.newFixedThreadPool(8);
        server.setExecutor(executor);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdown();
    }

    public void handle(HttpExchange exchange) throws IOException {
        Call call = new Call(exchange);
        Reply reply;
        try {
            // Requests for other hosts arrive here through the JVM's proxy setting, with the
            // whole URL; they are told apart by host name.
            String host = exchange.getRequestURI().getHost();
            String first = host != null && !host.equals("127.0.0.1") && !host.equals("localhost") ? host
                    : call.seg(0) == null ? "" : call.seg(0);
            switch (first) {
                case "api": reply = api.handle(call); break;
                case "upload": reply = media.upload(call); break;
                case "thumbnails": case "originals": case "soundtracks": reply = media.download(call); break;
                case "web": reply = page(call); break;
                case "download": case "locales": reply = published(call); break;
                case "newsletter": reply = newsletter(call); break;
                case "printservices.vendor.example": reply = print.serviceList(call); break;
                case "print.example": reply = print.partner(call); break;
                default: reply = Call.fail(404, "no such path");
            }
        } catch (Reply r) {
            reply = r;
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Call.fail(500, String.valueOf(e));
        }
        call.send(reply);
    }

    /** A file of the data folder's download/ or locales/ folder, with its date. */
    private Reply published(Call c) throws IOException {
        File file = new File(folder, String.join(File.separator, c.path));
        if (!c.method.equals("GET") || c.path.contains("..") || !file.isFile()) throw Call.fail(404, "no such file");
        SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        http.setTimeZone(TimeZone.getTimeZone("GMT"));
        long modified = file.lastModified() / 1000 * 1000;
        String since = c.exchange.getRequestHeaders().getFirst("If-Modified-Since");
        try {
            if (since != null && http.parse(since).getTime() >= modified) return new Reply(304, null, null);
        } catch (java.text.ParseException e) {
        }
        c.exchange.getResponseHeaders().set("Last-Modified", http.format(new Date(modified)));
        return new Reply(200, "application/octet-stream", Files.readAllBytes(file.toPath()));
    }

    private Reply newsletter(Call c) throws IOException {
        String address = c.query.get("emailaddress");
        if (!c.is("GET", 3) || !"subscribe".equals(c.seg(1)) || address == null) throw Call.fail(404, "no such call");
        Properties subscription = store.create("newsletter", "subscriptionid");
        subscription.setProperty("list", c.seg(2));
        subscription.setProperty("email", address);
        subscription.setProperty("country", String.valueOf(c.query.get("country")));
        subscription.setProperty("lang", String.valueOf(c.query.get("lang")));
        store.save("newsletter", subscription);
        return Call.ok(200, new Xml());
    }

    /** web/album/{aid}/[{pid}/], web/user/{privateid}/ (all own albums), web/shared/{uid}/
     *  (shared albums), web/validate/{code}/ (confirms an e-mail address). */
    private Reply page(Call c) throws IOException {
        String what = c.seg(1) == null ? "" : c.seg(1);
        StringBuilder html = new StringBuilder();
        if (what.equals("album") && (c.path.size() == 3 || c.path.size() == 4)) {
            Properties album = store.get("albums", c.seg(2));
            if (album == null || "1".equals(album.getProperty("deleted"))) throw Call.fail(404, "no such album");
            html.append("<h1>").append(Xml.escape(album.getProperty("title", ""))).append("</h1>");
            for (Properties photo : store.sorted(store.find("photos", "_albumid", c.seg(2)), "sortindex")) {
                String id = photo.getProperty("photoid");
                if ("1".equals(photo.getProperty("deleted")) || (c.path.size() == 4 && !id.equals(c.seg(3)))) continue;
                html.append("<p><a href='/web/album/").append(c.seg(2)).append('/').append(id).append("/'><img src='/thumbnails/")
                        .append(c.seg(2)).append(c.path.size() == 4 ? "/previews/" : "/thumbnails/256/").append(id)
                        .append("/'></a><br>").append(Xml.escape(photo.getProperty("title", ""))).append("</p>");
            }
        } else if ((what.equals("user") || what.equals("shared")) && c.path.size() == 3) {
            Properties user = what.equals("user") ? first(store.find("users", "_privateid", c.seg(2)))
                    : store.get("users", c.seg(2));
            if (user == null) throw Call.fail(404, "no such page");
            html.append("<h1>").append(Xml.escape(user.getProperty("firstname") + " " + user.getProperty("lastname"))).append("</h1>");
            for (Properties album : store.sorted(store.find("albums", "userid", user.getProperty("userid")), "albumid")) {
                if ("1".equals(album.getProperty("deleted")) || (what.equals("shared") && !"1".equals(album.getProperty("shared")))) continue;
                html.append("<p><a href='/web/album/").append(album.getProperty("albumid")).append("/'>")
                        .append(Xml.escape(album.getProperty("title", ""))).append("</a></p>");
            }
        } else if (what.equals("validate") && c.path.size() == 3) {
            Properties user = first(store.find("users", "_validation", c.seg(2)));
            if (user == null) throw Call.fail(404, "unknown or used link");
            user.remove("_validation");
            user.setProperty("email_validated", "1");
            store.save("users", user);
            html.append("<p>Thank you, ").append(Xml.escape(user.getProperty("email"))).append(" is confirmed.</p>");
        } else {
            throw Call.fail(404, "no such page");
        }
        return new Reply(200, "text/html; charset=UTF-8", ("<html><body>" + html + "</body></html>").getBytes("UTF-8"));
    }

    private static Properties first(java.util.List<Properties> list) {
        return list.isEmpty() ? null : list.get(0);
    }
}
