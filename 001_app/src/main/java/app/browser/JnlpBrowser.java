/*
 * Opens a URL through the JNLP BasicService, found by reflection on javax.jnlp.ServiceManager, so
 * this class also loads outside a JNLP launch. Every failure is caught and reported as false.
 */
package app.browser;

import java.lang.reflect.Method;
import java.net.URL;

public class JnlpBrowser
{
    /**
     * Cached Class objects for the reflective parameter types, filled in lazily by classLiteral on
     * first use.
     */
    static Class urlClass;
    static Class stringClass;
    public static boolean open(String urlStr)
    {
        try
        {
            URL url = new URL(urlStr);
            if(url == null)
                return false;
            Class jnlpClass = Class.forName("javax.jnlp.ServiceManager");
            if(jnlpClass == null)
                return false;
            Method lookupMethod = jnlpClass.getMethod("lookup", 
                    new Class[] { (stringClass == null) ? (stringClass = classLiteral("java.lang.String")) : stringClass });
            Object service = lookupMethod.invoke(null, new Object[] { "javax.jnlp.BasicService" });
            Method showMethod = service.getClass().getMethod("showDocument", 
                    new Class[] { (urlClass == null) ? (urlClass = classLiteral("java.net.URL")) : urlClass });
            // True is returned whenever this call does not throw; the boolean that showDocument
            // returns is not checked.
            showMethod.invoke(service, new Object[] { url });
        }
        catch(Throwable e)
        {
            return false;
        }
        return true;
    }
    
    static Class classLiteral(String classname)
    {
        try {
            return Class.forName(classname) ;
            } catch (ClassNotFoundException e) { 
                // The ClassNotFoundException is kept as the cause, and open's catch turns the
                // resulting error into false.
                throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e) ;
            } 
    }
}
