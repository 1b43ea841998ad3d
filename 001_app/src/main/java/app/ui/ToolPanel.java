/*
 * Builds a side panel with a browser header on top, the navigation tree in a scroll pane in the
 * middle and tree options below, and outlines it with two gradient-painted rectangles before
 * painting the children. actionPerformed opens a sort dialog for the tree_sort command, and
 * refresh re-registers the tree.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import app.ui.sorting.SortDialog;

/**
 * Displays the navigation tree with a header above and an options panel below it.
 */
public class ToolPanel extends JPanel implements ActionListener {
  private AppController controller;
  private NavigationTree tree;
  private JLabel headerLabel;
  private TreeOptionsPanel footer;
  private JButton sortButton;

  public ToolPanel(AppController controller) {
    this.controller = controller;
    buildUi();
    setOpaque(false);
  }

  /**
   * Creates the bar layout with all constituent components.
   */
  public void buildUi() {
    setLayout(new BorderLayout());
    setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

    add(new BrowserHeader(controller), BorderLayout.NORTH);

    JScrollPane scpTree =
        new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    // The tree receives its scroll pane and is then set as that pane's view.
    tree = new NavigationTree(controller, scpTree);
    scpTree.setViewportView(tree);
    this.add(scpTree, BorderLayout.CENTER);

    footer = new TreeOptionsPanel(controller);
    this.add(footer, BorderLayout.SOUTH);
  }

  public void paint(Graphics g) {
    Graphics2D g2 = (Graphics2D) g;

    // Gradient runs horizontally across the panel's width from the title start colour to the end
    // colour.
    Paint gp = new GradientPaint(0f, 0f, MainPanel.titleBackgroundStart, getWidth(), 0f,
        MainPanel.titleBackgroundEnd);
    g2.setPaint(gp);

    // Only the two outline rectangles use the gradient; the panel is not opaque, so the area
    // behind the children shows through.
    g2.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
    g2.drawRect(1, 1, getWidth() - 3, getHeight() - 3);

    super.paint(g);
  }

  public void actionPerformed(ActionEvent action) {
    String command = action.getActionCommand();

    // Any other command is ignored.
    if ("tree_sort".equals(command)) {
      SortDialog sd = new SortDialog(controller, sortButton);
      sd.setVisible(true);
    }
  }

  public void refresh() {
    tree.registerTree();
  }
}
