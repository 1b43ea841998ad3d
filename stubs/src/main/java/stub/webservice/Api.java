/*
 * Routes each request by its second path segment to a handler that reads and writes string-keyed
 * Properties records in the DataStore, and answers through a Call.Reply made by Call.ok, or by
 * Call.fail and thrown. Handlers that need a caller go through user(c), which looks the query's
 * token up in the tokens table and fails with 401, while owner fails with 403 unless the caller's
 * userid matches the album's. Login takes two calls in order: a GET hands out a one-shot nonce
 * kept in the nonces map with the salt and algorithm, and the POST that follows must send the
 * digest of that nonce joined to the stored hash, which removes the nonce and creates a new token
 * record. An album's subscribers are a comma-joined list of user ids in its _subscribers property,
 * extended by invitations sent to addresses that belong to known users.
 */
package stub.webservice;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import stub.webservice.Call.Reply;

/**
 * The stand-in's XML calls under api/: accounts and the challenge/response login, albums, photos,
 * comments, contacts, clients and their album copies, soundtracks, invitations and orders.
 * Creates answer 201, changes (PUT) 201, reads 200, deletes 200; 401 for a missing or unknown
 * token, 403 for someone else's record, 404 for an unknown one, 409 for a login that exists.
 */
class Api {

    static final String[] USER = {"firstname", "lastname", "email", "lang", "country", "revision", "checksum",
            "addressbook_checksum"};
    static final String[] ALBUM = {"title", "description", "date", "topic", "place", "comments_allowed", "shared",
            "soundtrackid", "info_revision", "info_checksum", "photos_checksum", "thumbnail_checksum", "deleted"};
    static final String[] PHOTO = {"title", "description", "date", "sortindex", "width", "height", "bytes_size",
            "info_revision", "info_checksum", "data_revision", "data_checksum", "original_checksum", "comments_checksum",
            "deleted", "expiration"};
    static final String[] CONTACT = {"koffeeuserid", "firstname", "lastname", "email", "deleted", "revision"};
    static final String[] COPY = {"checksum", "storage_ratio"};
    static final long ORIGINAL_KEPT = 30L * 24 * 3600 * 1000;

    private final DataStore store;
    private final String webBase;
    /** One-shot login nonces: nonce to login name. */
    private final Map<String, String> nonces = Collections.synchronizedMap(new HashMap<String, String>());

    Api(DataStore store, String webBase) {
        this.store = store;
        this.webBase = webBase;
    }

    Reply handle(Call c) throws IOException {
        String what = c.seg(1) == null ? "" : c.seg(1);
        switch (what) {
            case "login": return login(c);
            case "users": return users(c);
            case "password": return password(c);
            case "emailvalidation": return emailValidation(c);
            case "date":
                if (c.is("GET", 2)) return Call.ok(200, new Xml().field("date", now()));
                break;
            case "albums": return albums(c);
            case "contacts": return contacts(c);
            case "clients": return clients(c);
            case "soundtracks": return soundtracks(c);
            case "orders":
                if (c.is("POST", 2)) {
                    Properties order = store.create("orders", "orderid");
                    order.setProperty("_userid", user(c).getProperty("userid"));
                    c.copyFields(order, new String[] {"title", "subtitle", "comment", "images", "bytes_size"});
                    order.setProperty("date", now());
                    store.save("orders", order);
                    return Call.ok(201, new Xml().field("orderid", order.getProperty("orderid")));
                }
                break;
        }
        throw Call.fail(404, "no such call");
    }

    // accounts

    private Reply login(Call c) throws IOException {
        String login = c.seg(2);
        List<Properties> found = store.find("users", "_login", login);
        if (login == null || c.path.size() != 3) throw Call.fail(404, "no such call");
        if (found.isEmpty()) throw Call.fail(404, "unknown login");
        Properties user = found.get(0);
        if (c.method.equals("GET")) {
            String nonce = store.newKey(16);
            nonces.put(nonce, login);
            return Call.ok(200, new Xml().field("nonce", nonce).field("salt", user.getProperty("_salt"))
                    .field("algorithm", user.getProperty("_algorithm")));
        }
        if (c.method.equals("POST")) {
            String nonce = c.field("nonceid");
            String hash = c.field("hash");
            if (nonce == null || !login.equals(nonces.remove(nonce))
                    || !digest(nonce + user.getProperty("_hash"), user.getProperty("_algorithm")).equals(hash)) {
                throw Call.fail(401, "wrong password");
            }
            Properties token = store.create("tokens", store.newKey(16), null);
            token.setProperty("userid", user.getProperty("userid"));
            store.save("tokens", token);
            return Call.ok(200, new Xml().field("token", token.getProperty("_id")).field("userid", user.getProperty("userid")));
        }
        throw Call.fail(405, "method");
    }

    private Reply users(Call c) throws IOException {
        if (c.is("POST", 2)) return signUp(c);
        Properties user = store.get("users", c.seg(2));
        if (user == null) throw Call.fail(404, "unknown user");
        if (c.is("GET", 3)) {
            Properties caller = optionalUser(c);
            Xml xml = new Xml().fields(user);
            if (caller == user) xml.field("privateid", user.getProperty("_privateid"));
            return Call.ok(200, xml);
        }
        Properties caller = user(c);
        if (caller != user) throw Call.fail(403, "not your account");
        if (c.is("PUT", 3)) {
            c.copyFields(user, USER);
            store.save("users", user);
            return Call.ok(201, new Xml().fields(user));
        }
        String uid = user.getProperty("userid");
        if (c.is("GET", 4) && "albums".equals(c.seg(3))) {
            boolean showDeleted = "1".equals(c.query.get("showdeleted"));
            Xml xml = new Xml();
            for (Properties album : store.sorted(store.all("albums"), "albumid")) {
                if (!showDeleted && "1".equals(album.getProperty("deleted"))) continue;
                if (uid.equals(album.getProperty("userid"))) {
                    if (!"0".equals(c.query.get("own"))) xml.item("album", "user", album);
                } else if (subscribers(album).contains(uid)) {
                    if (!"0".equals(c.query.get("subscribed"))) xml.item("album", "subscribed", album);
                }
            }
            return Call.ok(200, xml);
        }
        if (c.is("GET", 4) && "contacts".equals(c.seg(3))) {
            return Call.ok(200, new Xml().items("contact", store.sorted(store.find("contacts", "_userid", uid), "contactid")));
        }
        throw Call.fail(404, "no such call");
    }

    private Reply signUp(Call c) throws IOException {
        String login = c.field("username");
        String password = c.field("password");
        if (login == null || login.length() == 0 || password == null || password.length() == 0) {
            throw Call.fail(400, "username and password needed");
        }
        synchronized (store) {
            if (!store.find("users", "_login", login).isEmpty()) throw Call.fail(409, "login exists");
            Properties user = store.create("users", "userid");
            user.setProperty("_login", login);
            for (int i = 0; i < USER.length; i++) user.setProperty(USER[i], "");
            user.setProperty("revision", "0");
            user.setProperty("checksum", "0");
            user.setProperty("addressbook_checksum", "0");
            c.copyFields(user, USER);
            user.setProperty("_privateid", store.newKey(8));
            setPassword(user, password);
            store.save("users", user);
            sendValidation(user);
            return Call.ok(201, new Xml().field("salt", user.getProperty("_salt"))
                    .field("algorithm", user.getProperty("_algorithm")).field("userid", user.getProperty("userid"))
                    .field("privateid", user.getProperty("_privateid")));
        }
    }

    /** Forgotten password: a new one is set and mailed to the account's address. */
    private Reply password(Call c) throws IOException {
        if (!c.is("PUT", 3)) throw Call.fail(404, "no such call");
        List<Properties> found = store.find("users", "_login", c.seg(2));
        if (found.isEmpty()) throw Call.fail(404, "unknown login");
        Properties user = found.get(0);
        String password = store.newKey(5);
        setPassword(user, password);
        store.save("users", user);
        store.mail(user.getProperty("email"), "Your new password", "Your new password is " + password);
        return Call.ok(200, new Xml());
    }

    /** Mails a validation link; a new address in the body replaces the account's first. */
    private Reply emailValidation(Call c) throws IOException {
        if (!c.is("POST", 2)) throw Call.fail(404, "no such call");
        Properties user = user(c);
        if (c.body().length > 0 && c.field("email") != null) {
            user.setProperty("email", c.field("email"));
        }
        sendValidation(user);
        store.save("users", user);
        return Call.ok(200, new Xml());
    }

    private void sendValidation(Properties user) throws IOException {
        String code = store.newKey(12);
        user.setProperty("_validation", code);
        user.setProperty("email_validated", "0");
        store.mail(user.getProperty("email"), "Please confirm your e-mail address",
                "Open " + webBase + "validate/" + code + "/ to confirm this address.");
    }

    private void setPassword(Properties user, String password) {
        user.setProperty("_salt", store.newKey(8));
        user.setProperty("_algorithm", "SHA1");
        user.setProperty("_hash", digest(user.getProperty("_salt") + password, "SHA1"));
    }

    // albums, photos, comments, invitations

    private Reply albums(Call c) throws IOException {
        if (c.is("POST", 2)) {
            Properties caller = user(c);
            Properties album = store.create("albums", "albumid");
            for (int i = 0; i < ALBUM.length; i++) album.setProperty(ALBUM[i], "");
            album.setProperty("deleted", "0");
            c.copyFields(album, ALBUM);
            album.setProperty("userid", caller.getProperty("userid"));
            store.save("albums", album);
            return Call.ok(201, new Xml().field("albumid", album.getProperty("albumid")));
        }
        Properties album = store.get("albums", c.seg(2));
        if (album == null) throw Call.fail(404, "unknown album");
        if ("photos".equals(c.seg(3))) return photos(c, album);
        Properties caller = user(c);
        if (c.is("GET", 3)) return Call.ok(200, new Xml().fields(album));
        if (c.is("PUT", 3)) {
            // A subscriber stores the photos checksum it has synced; the rest is the owner's.
            if (c.field("photos_checksum") == null || c.request().getElementsByTagName("*").getLength() != 1
                    || !subscribers(album).contains(caller.getProperty("userid"))) {
                owner(caller, album);
            }
            c.copyFields(album, ALBUM);
            store.save("albums", album);
            return Call.ok(201, new Xml().fields(album));
        }
        if (c.is("GET", 4) && "albumcopies".equals(c.seg(3))) {
            return Call.ok(200, new Xml().items("albumcopy", store.find("albumcopies", "albumid", album.getProperty("albumid"))));
        }
        if (c.is("POST", 4) && "invitations".equals(c.seg(3))) return invite(c, caller, album);
        throw Call.fail(404, "no such call");
    }

    private Reply invite(Call c, Properties caller, Properties album) throws IOException {
        owner(caller, album);
        List<String> recipients = c.fields("recipient");
        if ("1".equals(c.field("copy_to_sender"))) recipients.add(caller.getProperty("email"));
        if (recipients.isEmpty()) throw Call.fail(400, "no recipients");
        for (String address : recipients) {
            if (!address.matches("[^@\\s<>,;]+@[^@\\s<>,;]+")) throw Call.fail(400, "not an e-mail address: " + address);
        }
        List<String> subscribers = subscribers(album);
        for (String address : recipients) {
            store.mail(address, c.field("subject"), c.field("message") + "\n\n" + webBase + "album/"
                    + album.getProperty("albumid") + "/");
            for (Properties user : store.find("users", "email", address)) {
                if (!subscribers.contains(user.getProperty("userid"))) subscribers.add(user.getProperty("userid"));
            }
        }
        subscribers.remove(caller.getProperty("userid"));
        album.setProperty("_subscribers", String.join(",", subscribers));
        store.save("albums", album);
        return Call.ok(201, new Xml());
    }

    /** Photos and their comments; reads need no token, as the client sends none. */
    private Reply photos(Call c, Properties album) throws IOException {
        String albumId = album.getProperty("albumid");
        if (c.is("GET", 4)) {
            boolean showDeleted = "1".equals(c.query.get("showdeleted"));
            Xml xml = new Xml();
            for (Properties photo : store.sorted(store.find("photos", "_albumid", albumId), "photoid")) {
                if (showDeleted || !"1".equals(photo.getProperty("deleted"))) xml.item("photo", null, photo);
            }
            return Call.ok(200, xml);
        }
        if (c.is("POST", 4)) {
            owner(user(c), album);
            Properties photo = store.create("photos", "photoid");
            for (int i = 0; i < PHOTO.length; i++) photo.setProperty(PHOTO[i], "0");
            photo.setProperty("title", "");
            photo.setProperty("description", "");
            c.copyFields(photo, PHOTO);
            photo.setProperty("_albumid", albumId);
            limitExpiration(photo);
            store.save("photos", photo);
            return Call.ok(201, new Xml().field("photoid", photo.getProperty("photoid"))
                    .field("expiration", photo.getProperty("expiration")));
        }
        Properties photo = store.get("photos", c.seg(4));
        if (photo == null || !albumId.equals(photo.getProperty("_albumid"))) throw Call.fail(404, "unknown photo");
        if (c.is("GET", 5)) return Call.ok(200, new Xml().fields(photo));
        if (c.is("PUT", 5)) {
            Properties caller = user(c);
            // Whoever comments on a photo stores its new comments checksum; the rest is the owner's.
            if (c.field("comments_checksum") == null || c.request().getElementsByTagName("*").getLength() != 1) {
                owner(caller, album);
            }
            c.copyFields(photo, PHOTO);
            limitExpiration(photo);
            store.save("photos", photo);
            return Call.ok(201, new Xml().fields(photo));
        }
        if (!"comments".equals(c.seg(5))) throw Call.fail(404, "no such call");
        String photoId = photo.getProperty("photoid");
        if (c.is("GET", 6)) {
            return Call.ok(200, new Xml().items("comment", store.sorted(store.find("comments", "_photoid", photoId), "commentid")));
        }
        Properties caller = user(c);
        if (c.is("POST", 6)) {
            String text = c.field("text");
            if (text == null || text.length() == 0) throw Call.fail(400, "empty comment");
            Properties comment = store.create("comments", "commentid");
            comment.setProperty("_photoid", photoId);
            comment.setProperty("text", text);
            comment.setProperty("author", caller.getProperty("userid"));
            comment.setProperty("date", now());
            comment.setProperty("deleted", "0");
            store.save("comments", comment);
            return Call.ok(201, new Xml().field("commentid", comment.getProperty("commentid")));
        }
        Properties comment = store.get("comments", c.seg(6));
        if (comment == null || !photoId.equals(comment.getProperty("_photoid"))) throw Call.fail(404, "unknown comment");
        if (c.is("PUT", 7)) {
            if (!caller.getProperty("userid").equals(comment.getProperty("author"))) owner(caller, album);
            c.copyFields(comment, new String[] {"text", "deleted"});
            store.save("comments", comment);
            return Call.ok(201, new Xml().fields(comment));
        }
        throw Call.fail(404, "no such call");
    }

    /** The service keeps an original for at most 30 days past the last request to keep it. */
    private void limitExpiration(Properties photo) {
        long latest = System.currentTimeMillis() + ORIGINAL_KEPT;
        long asked = DataStore.number(photo, "expiration");
        photo.setProperty("expiration", Long.toString(asked <= 0 || asked > latest ? latest : asked));
    }

    // contacts, clients and album copies, soundtracks

    private Reply contacts(Call c) throws IOException {
        Properties caller = user(c);
        Properties contact;
        if (c.is("POST", 2)) {
            contact = store.create("contacts", "contactid");
            for (int i = 0; i < CONTACT.length; i++) contact.setProperty(CONTACT[i], "");
            contact.setProperty("deleted", "0");
            contact.setProperty("_userid", caller.getProperty("userid"));
            c.copyFields(contact, CONTACT);
            store.save("contacts", contact);
            return Call.ok(201, new Xml().field("contactid", contact.getProperty("contactid")));
        }
        contact = store.get("contacts", c.seg(2));
        if (contact == null) throw Call.fail(404, "unknown contact");
        if (!caller.getProperty("userid").equals(contact.getProperty("_userid"))) throw Call.fail(403, "not your contact");
        if (c.is("PUT", 3)) {
            c.copyFields(contact, CONTACT);
            store.save("contacts", contact);
            return Call.ok(201, new Xml().fields(contact));
        }
        throw Call.fail(404, "no such call");
    }

    private Reply clients(Call c) throws IOException {
        Properties caller = user(c);
        if (c.is("POST", 2)) {
            Properties client = store.create("clients", "clientid");
            client.setProperty("system_name", c.field("system_name") == null ? "" : c.field("system_name"));
            client.setProperty("userid", caller.getProperty("userid"));
            client.setProperty("last_connection", now());
            store.save("clients", client);
            return Call.ok(201, new Xml().field("clientid", client.getProperty("clientid")));
        }
        Properties client = store.get("clients", c.seg(2));
        if (client == null) throw Call.fail(404, "unknown client");
        String clientId = client.getProperty("clientid");
        if (c.is("GET", 3)) return Call.ok(200, new Xml().fields(client));
        if (!caller.getProperty("userid").equals(client.getProperty("userid"))) throw Call.fail(403, "not your client");
        if (c.is("PUT", 3)) {
            c.copyFields(client, new String[] {"system_name"});
            client.setProperty("last_connection", now());
            store.save("clients", client);
            return Call.ok(201, new Xml().fields(client));
        }
        if (!"albumcopies".equals(c.seg(3))) throw Call.fail(404, "no such call");
        if (c.is("GET", 4)) {
            return Call.ok(200, new Xml().items("albumcopy", store.find("albumcopies", "clientid", clientId)));
        }
        if (c.is("POST", 4)) {
            String albumId = c.field("albumid");
            if (albumId == null || store.get("albums", albumId) == null) throw Call.fail(404, "unknown album");
            Properties copy = store.create("albumcopies", clientId + "-" + albumId, null);
            copy.setProperty("clientid", clientId);
            copy.setProperty("albumid", albumId);
            c.copyFields(copy, COPY);
            store.save("albumcopies", copy);
            return Call.ok(201, new Xml().fields(copy));
        }
        Properties copy = store.get("albumcopies", clientId + "-" + c.seg(4));
        if (copy == null) throw Call.fail(404, "unknown album copy");
        if (c.is("PUT", 5)) {
            c.copyFields(copy, COPY);
            store.save("albumcopies", copy);
            return Call.ok(201, new Xml().fields(copy));
        }
        if (c.is("DELETE", 5)) {
            store.remove("albumcopies", copy.getProperty("_id"));
            return Call.ok(200, new Xml());
        }
        throw Call.fail(404, "no such call");
    }

    private Reply soundtracks(Call c) throws IOException {
        if (c.is("POST", 2)) {
            Properties caller = optionalUser(c);
            Properties soundtrack = store.create("soundtracks", "soundtrackid");
            soundtrack.setProperty("name", c.field("name") == null ? "" : c.field("name"));
            if (caller != null) soundtrack.setProperty("_userid", caller.getProperty("userid"));
            store.save("soundtracks", soundtrack);
            return Call.ok(201, new Xml().field("soundtrackid", soundtrack.getProperty("soundtrackid")));
        }
        Properties soundtrack = store.get("soundtracks", c.seg(2));
        if (soundtrack == null) throw Call.fail(404, "unknown soundtrack");
        if (c.is("GET", 3)) return Call.ok(200, new Xml().fields(soundtrack));
        throw Call.fail(404, "no such call");
    }

    // helpers

    /** The user whose token the call carries; 401 without a known one. */
    Properties user(Call c) {
        Properties token = store.get("tokens", c.query.get("token"));
        Properties user = token == null ? null : store.get("users", token.getProperty("userid"));
        if (user == null) throw Call.fail(401, "missing or unknown token");
        return user;
    }

    Properties optionalUser(Call c) {
        return c.query.get("token") == null ? null : user(c);
    }

    static void owner(Properties caller, Properties album) {
        if (caller == null || !caller.getProperty("userid").equals(album.getProperty("userid"))) {
            throw Call.fail(403, "not your album");
        }
    }

    static List<String> subscribers(Properties album) {
        List<String> list = new ArrayList<String>();
        for (String s : album.getProperty("_subscribers", "").split(",")) {
            if (s.length() > 0) list.add(s);
        }
        return list;
    }

    static String now() {
        return Long.toString(System.currentTimeMillis());
    }

    /** Lower-case hex of the SHA1 or MD5 digest of the text's UTF-8 bytes. */
    static String digest(String text, String algorithm) {
        try {
            byte[] d = MessageDigest.getInstance("MD5".equalsIgnoreCase(algorithm) ? "MD5" : "SHA-1")
                    .digest(text.getBytes("UTF-8"));
            StringBuilder s = new StringBuilder();
            for (int i = 0; i < d.length; i++) s.append(String.format("%02x", d[i] & 0xff));
            return s.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
