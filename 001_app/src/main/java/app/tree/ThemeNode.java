/*
 * Groups entries by theme, labelled with the theme text or, when it is null or empty, a localized
 * undefined-theme string; getItem and getCount give positional access to its children.
 */
package app.tree;

import javax.swing.Icon;

import app.ui.AppController;
import app.ui.IconCache;
import app.ui.ItemSource;
import w.a.d.i18n.LocalizedStrings;

public class ThemeNode extends AbstractNode implements ItemSource {

  private String theme;
  private static Icon themeIcon = null;

  static {
    themeIcon = IconCache.getInstance().getNumberedIcon("theme", 24);
  }


  public ThemeNode(AppController host, String theme) {
    super(host);

    this.theme = theme;
    if ((this.theme == null) || (this.theme.length() == 0)) {
      this.theme =
          LocalizedStrings.getInstance().getString("tree.theme_undefined");
    }
  }


  public Icon getIcon() {
    return themeIcon;
  }

  public String getLabel() {
    return theme;
  }

  public void dispose() {
  }

  public synchronized AbstractNode getItem(int index) {
    // An index at or past the child count returns null; a negative index is passed on to
    // getChildAt.
    if (index < getChildCount()) {
      return (AbstractNode) getChildAt(index);
    }
    return null;
  }


  public int getCount() {
    return getChildCount();
  }

}
