/*
 * Opens a URL in the system browser through java.awt.Desktop, reached by reflection so this class
 * loads even where that API is absent. Any Throwable, such as bad URI syntax, a missing class or
 * an unsupported browse call, yields false.
 */
package app.browser;

import java.lang.reflect.Method;
import java.net.URI;

public class DesktopBrowser
{
    public static boolean open(String urlStr)
    {
        try
        {
            URI uri = new URI(urlStr);
            if(uri == null)
                return false;
            Class desktopClass = Class.forName("java.awt.Desktop");
            if(desktopClass == null)
                return false;
            Method getDesktopMethod = desktopClass.getMethod("getDesktop", new Class[] { });
            Object desktop = getDesktopMethod.invoke(null, new Object[] { });
            if(desktop == null)
                return false;
            // The browse method is looked up by the URI's runtime class, so the argument type
            // matches exactly.
            Method browseMethod = desktop.getClass().getMethod("browse", new Class[] { uri.getClass() });
            browseMethod.invoke(desktop, new Object[] { uri });
        }
        catch(Throwable e)
        {
            return false;
        }
        return true;
    }
}
