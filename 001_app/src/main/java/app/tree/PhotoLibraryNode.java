/*
 * A tree node for the photo library that holds a ServiceRegistry, shows a shared home icon and a
 * localized label, and serves its tree children by index.
 */
package app.tree;

import javax.swing.Icon;

import print.service.api.ServiceRegistry;
import app.ui.AppController;
import app.ui.IconCache;
import app.ui.ItemSource;
import w.a.d.i18n.LocalizedStrings;

/**
 * <p>Title: PhotoLibraryNode</p>
 * <p>Description: The tree node used to represent the photo library.</p>
 */
public class PhotoLibraryNode extends AbstractNode implements ItemSource
{
    private ServiceRegistry photoLibrary;
    private static Icon homeIcon = null;

    static {
        // Loaded once when the class loads and shared by every node.
        homeIcon = IconCache.getInstance().getNumberedIcon("home", 24);
    }

    public PhotoLibraryNode(AppController theController, ServiceRegistry sr) {
        super(theController);
        photoLibrary = sr;
    }

    public void clearLibrary() {
        photoLibrary = null;
    }

    public ServiceRegistry getLibrary() {
        return photoLibrary;
    }

    public Icon getIcon() {
        return homeIcon;
    }

    public String getLabel() {
        return LocalizedStrings.getInstance().getString("tree.my_photo_library");
    }

    public void dispose() {}

    public synchronized AbstractNode getItem(int index) {
        // An index at or past the child count returns null instead of a child.
        if (index < getChildCount()) {
            return (AbstractNode) this.getChildAt(index);
        } else return null;
    }

    public int getCount() {
        return getChildCount();
    }
}
