package app.browser;

public class BrowserLauncher
{
    /**
     * The first route that succeeds wins. If none does, the last route's result is returned.
     */
    public static boolean open(String url)
    {
        // Try the JNLP BasicService first, then java.awt.Desktop.
        
        if(JnlpBrowser.open(url))
            return true;
        
        if(DesktopBrowser.open(url))
            return true;

        // Last fallback
        return TextFieldHelper.open(url);
    }
}
