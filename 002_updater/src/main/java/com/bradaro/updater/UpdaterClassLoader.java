/*
 * Reads class files and resources straight from one jar opened at construction. findClass and
 * getResourceAsStream both go through loadClassData. It looks an entry up first by the exact name,
 * then by the name turned into a .class path. If the jar could not be opened, every lookup returns
 * null.
 */
package com.bradaro.updater;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class UpdaterClassLoader extends ClassLoader
    {
    private ZipFile zip_file;

    public UpdaterClassLoader(File jar)
        {
        super();
        try
            {
            zip_file = new ZipFile(jar);
            } catch (Throwable t)
            {
            t.printStackTrace();
            }
        }

    /**
     * Updater.start calls this directly, so the entry class is defined from the jar. Classes it
     * then references go through loadClass, which asks the parent loader first and falls back
     * here.
     */
    public Class findClass(String name)
        {
        byte[] b = loadClassData(name);
        if (b != null) return defineClass(name, b, 0, b.length);
        else return null;
        }

    public InputStream getResourceAsStream(String name)
        {
        byte[] b = loadClassData(name);
        if (b != null) return new ByteArrayInputStream(b);
        else
            {
            System.out.println("Resource not found: " + name);
            return null;
            }
        }

    private String transformClassName(String name)
        {
        // Each dot is replaced in turn, so "app.desktop.Launcher" becomes
        // "app/desktop/Launcher.class"; the loop runs only while the first dot sits past index 0.
        int pos = name.indexOf(".");
        while (pos > 0)
            {
            name = name.substring(0, pos) + "/" + name.substring(pos + 1, name.length());
            pos = name.indexOf(".");
            }
        return name + ".class";
        }

    private byte[] loadClassData(String name)
        {
        if (zip_file == null) return null;
        ZipEntry entry = zip_file.getEntry(name);
        if (entry == null) entry = zip_file.getEntry(transformClassName(name));
        if (entry != null)
            {
            try
                {
                byte[] data = new byte[(int) entry.getSize()];
                InputStream is = zip_file.getInputStream(entry);
                int read = 0;
                int total = 0;
                // A single read may return fewer bytes than asked, so reading repeats until the
                // declared size is filled or the stream ends.
                while (total < entry.getSize() && read >= 0)
                    {
                    read = is.read(data, total, data.length - total);
                    if (read > 0) total += read;
                    }
                is.close();
                return data;
                } catch (Throwable t)
                {
                t.printStackTrace();
                return null;
                }
            } else return null;
        }
    }
