package app.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Provides utility functions for files.
 * 
 */

public class FileUtils
{

    /**
     * Retrieves the entire content of the provided file as a byte array.
     * 
     * @param f
     *            the file to read
     * @return the file contents
     */
    public static byte[] readFileBytes(File f)
    {
        try
        {
            // The array is sized once from the length at open time. A file that grows while being
            // read is cut at that length, and one that shrinks leaves zero bytes at the end.
            int fileSize = (int) f.length();
            InputStream in = new FileInputStream(f);

            byte[] data = new byte[fileSize];

            int ncopy = 0;
            int count = 0;

            // read() may return fewer bytes than asked, so the loop runs until the array is full
            // or read() returns -1 at end of stream.
            while (count < fileSize && ncopy >= 0)
            {
                ncopy = in.read(data, count, fileSize - count);
                if (ncopy > 0)
                    count += ncopy;
            }

            in.close();

            return data;
        }
        catch (Exception e)
        {
        }
        // Any failure, including a missing file, gives null instead of an exception, so callers
        // must check for null.
        return null;
    }

    /**
     * Retrieves the entire content of the provided file as a byte array.
     * 
     * @param f
     *            the file to be read
     * @return the file contents
     */
    public static byte[] readBytes(File f)
    {
        try
        {
            // Unlike readFileBytes, the size is not taken from the file length; the stream is read
            // until it ends.
            InputStream in = new FileInputStream(f);
            byte[] rc = readStream(in);
            in.close();
            return rc;
        }
        catch (Exception e)
        {
        }
        return null;
    }

    /**
     * Retrieves the entire content from the provided stream as a byte array.
     * Use readFileBytes if you have a file and not a stream.
     * The stream will not be closed.
     * 
     * @param in
     *            the stream to be read
     * @return the file contents
     */
    public static byte[] readStream(InputStream in)
    {
        try
        {
            ByteArrayOutputStream cache = new ByteArrayOutputStream();
            int ncopy = 0;
            // Reads go in 32768-byte steps into a growing buffer. At toByteArray the whole content
            // is held twice.
            byte data[] = new byte[32768];
            // Only -1 ends the loop; zero-length reads are skipped and reading goes on.
            do
            {
                ncopy = in.read(data);
                if (ncopy > 0)
                    cache.write(data, 0, ncopy);
            }
            while (ncopy >= 0);
            cache.flush();
            // Closing a ByteArrayOutputStream has no effect, so toByteArray still works
            // afterwards.
            cache.close();
            return cache.toByteArray();
        }
        catch (Exception e)
        {
        }
        // Gives null on failure. The caller's stream stays open either way.
        return null;
    }

    /**
     * Retrieves the entire content from the provided url as a byte array.
     * 
     * @param urlString
     *            the url to be read
     * @return the contents
     */
    public static byte[] readUrl(String urlString)
    {
        byte[] rc = null;
        try
        {
            URL url = new URL(urlString);
            // readStream gives null on a read failure, so rc is null both for that and for a
            // malformed URL or a failed connection.
            InputStream in = url.openConnection().getInputStream();
            rc = readStream(in);
            in.close();
        }
        catch (Exception e)
        {
        }
        return rc;
    }

    /**
     * Copies the contents of the source file to the destination file.
     * 
     * @param source
     *            the source file
     * @param destination
     *            the destination file.
     * @return true on success, false otherwise.
     */
    public static boolean copyFile(File source, File destination)
    {
        FileInputStream in = null;
        FileOutputStream out = null;
        try
        {
            in = new FileInputStream(source);
            // Opening the output truncates an existing destination before anything is read. Source
            // and destination must be different files, or the source ends up empty.
            out = new FileOutputStream(destination);

            byte data[] = new byte[32768];
            int ncopy = 0;

            do
            {
                ncopy = in.read(data);
                if (ncopy > 0)
                    out.write(data, 0, ncopy);
            }
            while (ncopy >= 0);

            in.close();
            out.close();
        }
        catch (Exception ex)
        {
            // Gives false for any failure, including one after part of the data was written, so
            // the destination may hold a partial copy.
            return false;
        }
        finally
        {
            closeQuietly(in);
            closeQuietly(out);
        }
        return true;
    }

    /**
     * Copies the contents of the source file to the destination file. It uses
     * the provided byte buffer for allocating work memory.
     * 
     * @param source
     *            the source file
     * @param destination
     *            the destination file.
     * @param data
     *            the buffer to use, should be as large as possible.
     * @return true on success, false otherwise.
     */
    public static boolean copyFileWithBuffer(File source,
                                             File destination, byte data[])
    {
        FileInputStream in = null;
        FileOutputStream out = null;
        try
        {
            in = new FileInputStream(source);
            out = new FileOutputStream(destination);

            int ncopy = 0;

            do
            {
                // The caller's buffer length sets the chunk size. data must not be empty, because
                // read() into a zero-length array returns 0 and never -1, so the loop would not
                // end.
                ncopy = in.read(data);
                if (ncopy > 0)
                    out.write(data, 0, ncopy);
            }
            while (ncopy >= 0);

            in.close();
            out.close();
        }
        catch (Exception ex)
        {
            return false;
        }
        finally
        {
            closeQuietly(in);
            closeQuietly(out);
        }
        return true;
    }

    /**
     * Clears a directory from all files and subdirectories. The folder itself is not removed.
     * 
     * @param folder
     *            the directory to empty
     */
    public static void clearDirectory(File folder)
    {
        // list() returns null when folder is not a readable directory; then nothing is removed.
        String[] fileList = folder.list();

        if (fileList != null)
        {
            for (int i = 0; i < fileList.length; i++)
            {
                File f = new File(folder, fileList[i]);
                if (f.isDirectory())
                {
                    deleteRecursively(f);
                }
                else
                {
                    // A failed delete is not reported; the entry simply stays.
                    f.delete();
                }
            }
        }
    }

    /**
     * Recursively removes a directory.
     * 
     * @param folder
     *            the directory to remove
     */
    public static void deleteRecursively(File folder)
    {
        String[] fileList = folder.list();

        if (fileList != null)
        {
            for (int i = 0; i < fileList.length; i++)
            {
                File f = new File(folder, fileList[i]);
                if (f.isDirectory())
                {
                    deleteRecursively(f);
                }
                else
                {
                    // Files go first, so each subdirectory is empty before its own delete() call,
                    // which fails on a non-empty directory.
                    f.delete();
                }
            }
        }
        // After the tree has been emptied delete the folder
        folder.delete();
    }

    /**
     * Writes the provided data to the named file or creates a new one if it
     * does not already exist.
     * 
     * @param data
     *            the data to be written
     * @param file
     *            the target file
     * @return true if successful
     */
    public static boolean writeFile(byte[] data, File file)
    {
        FileOutputStream out = null;
        try
        {
            // An existing file is truncated. The parent directory must already exist, or this
            // throws and false is returned.
            out = new FileOutputStream(file);

            // A null data array throws here; it is caught and gives false.
            out.write(data);
            out.close();
            return true;
        }
        catch (Exception e)
        {
        }
        finally
        {
            closeQuietly(out);
        }
        return false;
    }

    private static void closeQuietly(Closeable c)
    {
        if (c == null)
            return;
        try
        {
            c.close();
        }
        catch (Exception e)
        {
        }
    }
}
