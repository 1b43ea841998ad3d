/*
 * Supplies the About dialog with its content and opens it: the constructor builds an AboutDialog
 * that reads the title, version, icons, logo, link and footer back through this object's getters.
 * Texts come from the localized string table and the version properties, so what the dialog shows
 * changes with those keys.
 */
package app.ui;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;

import app.desktop.ProductInfo;
import app.desktop.VersionProperties;
import branding.art.SideBanner;
import w.a.g.about.AboutContent;
import w.a.g.about.AboutDialog;
import app.util.BuildInfo;
import app.util.SwingUtils;
import w.a.d.i18n.LocalizedStrings;

public class AboutDialogController implements AboutContent {

    private AboutDialog dlg;
    
    public AboutDialogController(JFrame parent) {
        // The dialog gets this object as its content source. pack() then gives it its preferred
        // size, and centering on the parent needs that size to be final.
        dlg = new AboutDialog(parent, this);
        dlg.pack();
        SwingUtils.centerWindowOn(dlg, parent);
    }
    
    public void show() {
        dlg.setVisible(true);
    }
    
    /**
     * Returns an empty string.
     */
    
    public String getFooter() {
        return "";
    }
    
    public String getTitle() {
        return LocalizedStrings.getInstance().getString("about.dialog_title");
    }
    
    public String getCloseText() {
        return LocalizedStrings.getInstance().getString("bradaro.close");
    }

    public Icon getBulletIcon() {
        return IconCache.getInstance().getNumberedIcon("stepcurrent", 16);
    }

    public String getVersion() {
        // The product version and the build suffix are joined with nothing in between.
        return new StringBuffer()
            .append(ProductInfo.getVersion())
            .append(BuildInfo.getBuildSuffix()).toString();
    }

    /**
     * @see w.a.g.about.AboutContent#getCloseIcon()
     */
    public Icon getCloseIcon() {
        return IconCache.getInstance().getNumberedIcon("stepdone", 24);
    }
    
    /**
     * @see w.a.g.about.AboutContent#getLogo()
     */
    public JComponent getLogo() {
        return new SideBanner();
    }
    
    /**
     * Returns the home page URL.
     */
    public String getWebUrl() {
        return VersionProperties.getInstance().getProperty("web.home");
    }

    /**
     * Returns the home page URL display string.
     */
    public String getWebText() {
        return VersionProperties.getInstance().getProperty("web.home.display");
    }
}
