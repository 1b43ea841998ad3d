/*
 * Base for every tree node here: each node reports an icon and a label, and the label doubles as
 * toString and, unless overridden, as the sort name. addSorted places a new child by a rule chosen
 * from the new node's class and asks the host's loader to insert or append it, so children are not
 * added to the node directly.
 */
package app.tree;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

import app.desktop.Kernel2;
import app.ui.AppController;

public abstract class AbstractNode extends DefaultMutableTreeNode {

  private AppController host;


  public AbstractNode(AppController host) {
    this.host = host;
  }


  public abstract Icon getIcon();

  public abstract String getLabel();

  public abstract void dispose();


  public String getDisplayName() {
    return getLabel();
  }


  public String toString() {
    return getLabel();
  }

  /**
   * Picks the index with a linear scan over the current children, so they must already follow the
   * same rule; the first matching position wins and later children are not checked.
   */
  public synchronized void addSorted(AbstractNode newNode) {
    String newLabel = newNode.getDisplayName().toLowerCase();

    if (newNode instanceof YearNode) {
      for (int i = 0; i < getChildCount(); i++) {
        AbstractNode node = (AbstractNode) getChildAt(i);
        String label = node.getDisplayName().toLowerCase();

        // Years go in descending label order: with children "2021" and "2019" and a new "2020",
        // "2021" is not smaller but "2019" is, so the new node lands at index 1.
        if (label.compareTo(newLabel) < 0) {
          host.getLoader().insertNode(newNode, this, i);
          return;
        }
      }

      host.getLoader().addNode(newNode, this);
    } else if (newNode instanceof UserNode) {
      UserNode newUserNode = (UserNode) newNode;

      if (newUserNode.getUserId().equals(Kernel2.getInstance().getCurrentProfile().getUserInfo().getWebspaceId())) {
        // если это текущий логгиненный пользователь то ставим его всегда наверх!
        host.getLoader().insertNode(newNode, this, 0);
        return;
      }

      for (int i = 0; i < getChildCount(); i++) {
        AbstractNode node = (AbstractNode) getChildAt(i);

        if (node instanceof UserNode && ((UserNode) node).getUserId().equals(Kernel2.getInstance().getCurrentProfile().getUserInfo().getWebspaceId())) {
          // Текущий пользователь всегда вверху списка,
          // остальных сравниваем по имени.
          continue;
        }

        String label = node.getDisplayName().toLowerCase();

        if (label.compareTo(newLabel) > 0) {
          host.getLoader().insertNode(newNode, this, i);
          return;
        }
      }

      host.getLoader().addNode(newNode, this);
    } else if (newNode instanceof EntryNode) {
      // Sort type 2 orders entries by lowercased name ascending; any other value orders them by
      // date, newest first.
      int sortMode = host.getLoader().getGrouping().getSortType();

      if (sortMode == 2) {
        for (int i = 0; i < getChildCount(); i++) {
          AbstractNode node = (AbstractNode) getChildAt(i);

          String label = node.getDisplayName().toLowerCase();

          if (label.compareTo(newLabel) > 0) {
            host.getLoader().insertNode(newNode, this, i);
            return;
          }
        }

        host.getLoader().addNode(newNode, this);
      } else {
        // Descending by rank
        for (int i = 0; i < getChildCount(); i++) {
          AbstractNode node = (AbstractNode) getChildAt(i);

          if (node instanceof EntryNode) {
            EntryNode entry = (EntryNode) node;

            // Inserting before the first entry with an older date keeps equal dates in arrival
            // order, and children that are not entries are passed over.
            if ((entry != null) &&
                (entry.getSource().getInfo().getDate() <
                    ((EntryNode) newNode).getSource().getInfo().getDate())) {
              host.getLoader().insertNode(newNode, this, i);
              return;
            }
          }
        }

        host.getLoader().addNode(newNode, this);
      }
    } else {
      // alphabetical ascending order
      for (int i = 0; i < getChildCount(); i++) {
        AbstractNode node = (AbstractNode) getChildAt(i);

        String label = node.getDisplayName().toLowerCase();

        // This branch covers month, theme, place and any other node; a MonthNode sorts by its key,
        // not its month name.
        if (label.compareTo(newLabel) > 0) {
          host.getLoader().insertNode(newNode, this, i);
          return;
        }
      }

      host.getLoader().addNode(newNode, this);
    }
  }

}
