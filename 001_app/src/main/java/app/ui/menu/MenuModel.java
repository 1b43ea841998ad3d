/*
 * Defines the contract each menu implements: item count, indexed item lookup and dispatch of an
 * action name.
 */
package app.ui.menu;

public abstract class MenuModel {
    public static final int MODE_PHOTO = 1;
    public static final int MODE_ALBUM = 2;
    public static final int MODE_ACCOUNT = 4;
    
    public MenuModel() {
    }
    
    public abstract int getItemCount();
    public abstract MenuItem2 getItem(int index);
    public abstract void performAction(String actionName);
}
