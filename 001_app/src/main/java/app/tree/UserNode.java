/*
 * Groups entries by owner, keyed by user id; its label prefers the display name, then the alias,
 * then a localized unknown-user string, and its icon shows whether the id matches the current
 * profile's webspace id. TreeBuilder refreshes name and alias on cached nodes, and
 * AbstractNode.addSorted keeps the current user's node first.
 */
package app.tree;

import javax.swing.Icon;

import app.desktop.Kernel2;
import app.ui.AppController;
import app.ui.IconCache;
import app.ui.ItemSource;
import w.a.d.i18n.LocalizedStrings;

public class UserNode extends AbstractNode implements ItemSource {

  private String userId;
  private String displayName;
  private String alias;

  private static Icon userIcon = null;
  private static Icon friendIcon = null;

  static {
    userIcon = IconCache.getInstance().getNumberedIcon("user", 24);
    friendIcon = IconCache.getInstance().getNumberedIcon("friend", 24);
  }


  public UserNode(AppController host, String userId, String displayName, String alias) {
    super(host);
    this.userId = userId;
    this.displayName = displayName;
    this.alias = alias;
  }

  public void setDisplayName( String displayName) {
    this.displayName = displayName;
  }

  public void setAlias( String alias) {
    this.alias = alias;
  }

  public String getUserId() {
    return userId;
  }


  public Icon getIcon() {
    if (getUserId().equals(Kernel2.getInstance().getCurrentProfile().getUserInfo().getWebspaceId())) {
      return userIcon;
    }
    return friendIcon;
  }

  public String getLabel() {
    // A null name with alias "x1" shows "x1"; with both null the unknown-user text is shown.
    if (displayName == null && alias == null) {
      return LocalizedStrings.getInstance().getString("bradaro.unknown_user");
    } else {
      return (displayName != null) ? displayName : alias;
    }
  }

  public void dispose() {
  }

  public synchronized AbstractNode getItem(int index) {
    if (index < getChildCount()) {
      return (AbstractNode) getChildAt(index);
    }
    return null;
  }


  public int getCount() {
    return getChildCount();
  }

}
