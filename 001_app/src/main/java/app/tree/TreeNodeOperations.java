/*
 * Editing operations on a Swing tree: append a child, add it under a given parent or at an index
 * there, remove a node, and expand a path.
 */
package app.tree;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * <p>Title: TreeNodeOperations</p>
 * <p>Description: Editing operations on the tree structure.</p>
 */
public interface TreeNodeOperations
{
    public void add(MutableTreeNode newChild);
    public void addTo(MutableTreeNode newChild,DefaultMutableTreeNode parent);
    public void insertAt(MutableTreeNode newChild,DefaultMutableTreeNode parent,int index);
    public void remove(TreeNode value);
    public void expandPath(TreePath path);
}
