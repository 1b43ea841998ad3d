/*
 * Picks the upload or download action from the request's path segments and method, then stores
 * request bytes in, or reads them back from, DataStore's per-kind file folders. A preview or
 * original upload is saved under the photo id given as the multipart part's file name, and only
 * when that photo's stored album matches the album in the path. A soundtrack upload is saved under
 * the id in the path. A sized thumbnail is scaled from the stored preview and encoded again as
 * JPEG on each request; it fits inside the box and is never enlarged. An album thumbnail uses the
 * first photo, by sortindex, that is not deleted and has a preview; when there is none, the
 * thumbnail is only the background colour. Errors are thrown as replies made by Call.fail.
 */
package stub.webservice;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Properties;

import javax.imageio.ImageIO;

import stub.webservice.Call.Reply;

/**
 * The stand-in's file hosts: multipart uploads of previews, originals and soundtracks (upload/...), and the
 * downloads of previews and scaled thumbnails (thumbnails/...), originals (originals/...) and
 * soundtracks (soundtracks/...). Files are kept by photo or soundtrack id, so the first path
 * segment of a download (album or user id) is not looked at. An original past its expiration is
 * gone.
 */
class Media {

    private final DataStore store;
    private final Api api;

    Media(DataStore store, Api api) {
        this.store = store;
        this.api = api;
    }

    /** POST upload/albums/{aid}/previews|originals/, POST upload/users/{uid}/soundtracks/{sid}/,
     *  DELETE upload/albums/{aid}/albumthumbnails/. */
    Reply upload(Call c) throws IOException {
        Properties caller = api.user(c);
        if ("albums".equals(c.seg(1)) && c.path.size() == 4) {
            Properties album = store.get("albums", c.seg(2));
            if (album == null) throw Call.fail(404, "unknown album");
            Api.owner(caller, album);
            String kind = c.seg(3);
            if (c.method.equals("DELETE") && kind.equals("albumthumbnails")) {
                // Album thumbnails are drawn from the album's first photo at every request.
                return Call.ok(200, new Xml());
            }
            if (c.method.equals("POST") && (kind.equals("previews") || kind.equals("originals"))) {
                String[] file = new String[1];
                byte[] data = multipartFile(c, file);
                Properties photo = store.get("photos", file[0]);
                if (photo == null || !c.seg(2).equals(photo.getProperty("_albumid"))) throw Call.fail(404, "unknown photo");
                Files.write(store.file(kind, file[0]).toPath(), data);
                return Call.ok(201, new Xml());
            }
        }
        if ("users".equals(c.seg(1)) && "soundtracks".equals(c.seg(3)) && c.is("POST", 5)) {
            if (!caller.getProperty("userid").equals(c.seg(2))) throw Call.fail(403, "not your account");
            Properties soundtrack = store.get("soundtracks", c.seg(4));
            if (soundtrack == null) throw Call.fail(404, "unknown soundtrack");
            if (soundtrack.getProperty("_userid") != null && !soundtrack.getProperty("_userid").equals(c.seg(2))) {
                throw Call.fail(403, "not your soundtrack");
            }
            Files.write(store.file("soundtracks", c.seg(4)).toPath(), multipartFile(c, new String[1]));
            return Call.ok(201, new Xml());
        }
        throw Call.fail(404, "no such call");
    }

    /** GET thumbnails/{x}/previews/{pid}/, thumbnails/{x}/thumbnails/{size}/{pid}/,
     *  thumbnails/{aid}/albumthumbnails/{RRGGBB-WxH}/, originals/{x}/originals/{pid}/,
     *  soundtracks/{sid}/. */
    Reply download(Call c) throws IOException {
        if (!c.method.equals("GET")) throw Call.fail(405, "method");
        String host = c.seg(0);
        if (host.equals("soundtracks") && c.path.size() == 2) return file("soundtracks", c.seg(1), "audio/mpeg");
        String kind = c.seg(2);
        if (host.equals("originals") && "originals".equals(kind) && c.path.size() == 4) {
            Properties photo = store.get("photos", c.seg(3));
            if (photo != null && DataStore.number(photo, "expiration") < System.currentTimeMillis()) {
                store.file("originals", c.seg(3)).delete();
            }
            return file("originals", c.seg(3), "image/jpeg");
        }
        if (host.equals("thumbnails") && "previews".equals(kind) && c.path.size() == 4) {
            return file("previews", c.seg(3), "image/jpeg");
        }
        if (host.equals("thumbnails") && "thumbnails".equals(kind) && c.path.size() == 5) {
            int size = Integer.parseInt(c.seg(3));
            return image(store.file("previews", c.seg(4)), size, size, null);
        }
        if (host.equals("thumbnails") && "albumthumbnails".equals(kind) && c.path.size() == 4) {
            String[] spec = c.seg(3).split("[-x]");
            File first = null;
            for (Properties photo : store.sorted(store.find("photos", "_albumid", c.seg(1)), "sortindex")) {
                File preview = store.file("previews", photo.getProperty("photoid"));
                if (first == null && !"1".equals(photo.getProperty("deleted")) && preview.exists()) first = preview;
            }
            return image(first, Integer.parseInt(spec[1]), Integer.parseInt(spec[2]), new Color(Integer.parseInt(spec[0], 16)));
        }
        throw Call.fail(404, "no such file");
    }

    private Reply file(String kind, String id, String type) throws IOException {
        File file = store.file(kind, id);
        if (!file.isFile()) throw Call.fail(404, "no such file");
        return new Reply(200, type, Files.readAllBytes(file.toPath()));
    }

    /** The image scaled to fit width x height; on a background of that size when one is given. */
    private Reply image(File source, int width, int height, Color background) throws IOException {
        BufferedImage in = source != null && source.isFile() ? ImageIO.read(source) : null;
        if (in == null && background == null) throw Call.fail(404, "no such file");
        double scale = in == null ? 1 : Math.min(1.0, Math.min((double) width / in.getWidth(), (double) height / in.getHeight()));
        int w = in == null ? 0 : Math.max(1, (int) (in.getWidth() * scale));
        int h = in == null ? 0 : Math.max(1, (int) (in.getHeight() * scale));
        BufferedImage out = background == null ? new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB)
                : new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        if (background != null) {
            g.setColor(background);
            g.fillRect(0, 0, width, height);
        }
        if (in != null) {
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(in, (out.getWidth() - w) / 2, (out.getHeight() - h) / 2, w, h, null);
        }
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(out, "jpeg", bytes);
        return new Reply(200, "image/jpeg", bytes.toByteArray());
    }

    /** The bytes of the multipart part named "file"; its file name goes to name[0]. */
    static byte[] multipartFile(Call c, String[] name) throws IOException {
        String type = c.exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) throw Call.fail(400, "not multipart");
        byte[] body = c.body();
        byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "")).getBytes("ISO-8859-1");
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
            int next = indexOf(body, boundary, start + boundary.length);
            if (headerEnd < 0 || next < 0) break;
            String headers = new String(body, start, headerEnd - start, "UTF-8");
            if (headers.contains("name=\"file\"")) {
                int f = headers.indexOf("filename=\"");
                name[0] = f < 0 ? "" : headers.substring(f + 10, headers.indexOf('"', f + 10));
                byte[] data = new byte[next - 2 - (headerEnd + 4)];
                System.arraycopy(body, headerEnd + 4, data, 0, data.length);
                return data;
            }
            start = next;
        }
        throw Call.fail(400, "no file part");
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
