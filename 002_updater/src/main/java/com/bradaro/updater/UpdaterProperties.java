/*
 * Reads updater.properties from the class path once at construction and derives from it the
 * per-user install folder and the bundled jar's timestamp. If loading fails, the error is printed
 * and the properties stay empty, so vendor and product default to empty strings.
 */
package com.bradaro.updater;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class UpdaterProperties
    {
    private Properties properties = new Properties();

    public UpdaterProperties()
        {
        InputStream is = null;
        try
            {
            is = getClass().getResourceAsStream("/com/bradaro/updater/updater.properties");
            properties.load(is);
            } catch (Throwable t)
            {
            t.printStackTrace();
            } finally
            {
            if (is != null)
                {
                try
                    {
                    is.close();
                    } catch (IOException e)
                    {
                    }
                }
            }
        }

    public File getFolder()
        {
        String vendor = properties.getProperty("vendor", "");
        String product = properties.getProperty("product", "");

        File folder;
        // For product Foo, Linux gives home/.foo, Macintosh gives home/Library/Foo, and Windows or
        // any other code gives home/Application Data/vendor/Foo.
        switch (Platform.getInstance().getPlatform())
            {
            case Platform.LINUX:
                File user_home = new File(System.getProperty("user.home"));
                folder = new File(user_home, "." + product.toLowerCase());
                break;

            case Platform.MACINTOSH:
                File library = new File(new File(System.getProperty("user.home")), "Library");
                folder = new File(library, product);
                break;

            case Platform.WINDOWS:
            default:
                File application_data = new File(new File(System.getProperty("user.home")), "Application Data");
                folder = new File(new File(application_data, vendor), product);
                break;

            }
        // Only the platform folder is created here; the returned lib subfolder is created by
        // Updater.update before copying.
        folder.mkdirs();
        return new File(folder, "lib");
        }

    public long getLastModified()
        {
        try
            {
            // round to seconds
            long date = Long.parseLong(properties.getProperty("lastmodified", ""));
            // Integer division truncates to whole seconds, so 1234567 becomes 1234000. A missing
            // or non-numeric value makes parseLong throw, and 0 is returned.
            return date / 1000 * 1000;
            } catch (Throwable t)
            {
            return 0;
            }
        }

    }
