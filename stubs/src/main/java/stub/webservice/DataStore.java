package stub.webservice;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * The web-service stand-in's records, kept in a folder so that they survive a restart: one
 * properties file per record under folder/records/table/, uploaded files under folder/files/kind/, and
 * every mail the service would send as a text file under folder/mail/. A record's keys are the
 * XML tags the service answers with; keys starting with "_" are kept back.
 */
class DataStore {

    private final File folder;
    private final File records;
    private final Map<String, Map<String, Properties>> tables = new HashMap<String, Map<String, Properties>>();
    private final SecureRandom random = new SecureRandom();

    DataStore(File folder) throws IOException {
        this.folder = folder;
        records = new File(folder, "records");
        records.mkdirs();
        File[] dirs = records.listFiles();
        for (int i = 0; i < dirs.length; i++) {
            File[] files = dirs[i].listFiles();
            for (int j = 0; files != null && j < files.length; j++) {
                if (!files[j].getName().endsWith(".properties")) continue;
                Properties record = new Properties();
                InputStream in = new FileInputStream(files[j]);
                try {
                    record.load(in);
                } finally {
                    in.close();
                }
                table(dirs[i].getName()).put(record.getProperty("_id"), record);
            }
        }
    }

    private Map<String, Properties> table(String name) {
        Map<String, Properties> table = tables.get(name);
        if (table == null) {
            table = new TreeMap<String, Properties>();
            tables.put(name, table);
        }
        return table;
    }

    synchronized Properties get(String table, String id) {
        return id == null ? null : table(table).get(id);
    }

    synchronized List<Properties> all(String table) {
        return new ArrayList<Properties>(table(table).values());
    }

    /** Records whose key holds the value. */
    synchronized List<Properties> find(String table, String key, String value) {
        List<Properties> found = new ArrayList<Properties>();
        for (Properties record : table(table).values()) {
            if (value != null && value.equals(record.getProperty(key))) found.add(record);
        }
        return found;
    }

    /** A new record with the next number of its table as id, stored under idTag too. */
    synchronized Properties create(String table, String idTag) throws IOException {
        long next = 1;
        for (String id : table(table).keySet()) {
            try {
                next = Math.max(next, Long.parseLong(id) + 1);
            } catch (NumberFormatException e) {
            }
        }
        return create(table, Long.toString(next), idTag);
    }

    synchronized Properties create(String table, String id, String idTag) throws IOException {
        Properties record = new Properties();
        record.setProperty("_id", id);
        if (idTag != null) record.setProperty(idTag, id);
        table(table).put(id, record);
        save(table, record);
        return record;
    }

    synchronized void save(String table, Properties record) throws IOException {
        File dir = new File(records, table);
        dir.mkdirs();
        File tmp = new File(dir, record.getProperty("_id") + ".tmp");
        OutputStream out = new FileOutputStream(tmp);
        try {
            record.store(out, null);
        } finally {
            out.close();
        }
        // Replaced in one step, so a reader finds either the old file or the new one.
        Files.move(tmp.toPath(), new File(dir, record.getProperty("_id") + ".properties").toPath(),
                StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    synchronized void remove(String table, String id) {
        table(table).remove(id);
        new File(new File(records, table), id + ".properties").delete();
    }

    /** The file an upload of this kind (previews, originals, soundtracks, ...) is kept in. */
    File file(String kind, String id) {
        File dir = new File(new File(folder, "files"), kind);
        dir.mkdirs();
        return new File(dir, id);
    }

    /** A folder of files that the stand-in serves as they are (download, locales). */
    File published(String name) {
        return new File(folder, name);
    }

    synchronized void mail(String to, String subject, String text) throws IOException {
        File dir = new File(folder, "mail");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + "-" + newKey(4) + ".txt");
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(("To: " + to + "\nSubject: " + subject + "\n\n" + text + "\n").getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    /** Random lower-case hex of the given number of bytes. */
    String newKey(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < b.length; i++) s.append(String.format("%02x", b[i] & 0xff));
        return s.toString();
    }

    List<Properties> sorted(List<Properties> records, final String numericKey) {
        Collections.sort(records, (a, b) -> Long.compare(number(a, numericKey), number(b, numericKey)));
        return records;
    }

    static long number(Properties record, String key) {
        try {
            return Long.parseLong(record.getProperty(key));
        } catch (Exception e) {
            return 0;
        }
    }
}
