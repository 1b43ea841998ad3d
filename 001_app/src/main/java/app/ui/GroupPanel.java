/*
 * Renders a tree node as a framed group: the node's label and icon above a row or column of up to
 * three child previews. Entry children become InfoCard views, and any other child becomes a nested
 * GroupPanel built vertically, which paints the lighter, translucent style. paint draws its own
 * background and frame and then calls super.paint, so the label and children appear on top. The
 * hover tint is switched through setLeftPanelVisible and is drawn only for horizontal panels.
 */
package app.ui;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import app.tree.AbstractNode;
import app.tree.EntryNode;

public class GroupPanel extends JPanel implements MenuHandler {
	private AbstractNode node;

	private boolean hovered = false;
	private boolean horizontal = true;
	
	/**
	 * Shades run from light to dark, outermost frame line first; the transparent set uses alpha
	 * 128 and is used by vertical panels.
	 */
	private static final Color[] borderColors = new Color[] {
		new Color(224, 224, 224), new Color(192, 192, 192), new Color(160, 160, 160), new Color(128, 128, 128)
		};
	private static final Color[] borderColorsTransparent = new Color[] {
			new Color(224, 224, 224, 128), new Color(192, 192, 192, 128), new Color(160, 160, 160, 128), new Color(128, 128, 128, 128)
			};

	public GroupPanel(AbstractNode node) {
		this.node = node;
		buildLayout();
		this.setOpaque(false);
	}

	public GroupPanel(AbstractNode node, boolean horizontal) {
		this.node = node;
		this.horizontal = horizontal;
		buildLayout();
		this.setOpaque(false);
	}
	
	public AbstractNode getNode() {
		return node;
	}
	
	private void buildLayout() {
		// The 16-pixel empty border keeps the label and children inside the frame, which is
		// painted from offset 8.
		this.setBorder(BorderFactory.createEmptyBorder(16, 16, 16, 16));
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		JLabel groupLabel = new JLabel(node.getLabel(), node.getIcon(), JLabel.LEFT);
		groupLabel.setOpaque(false);
		groupLabel.setAlignmentX(JLabel.LEFT_ALIGNMENT);
		this.add(groupLabel);

		// build the set of children
		JPanel childPanel = new JPanel();
		if (horizontal) {
			childPanel.setLayout(new BoxLayout(childPanel, BoxLayout.X_AXIS));
		}
		else {
			childPanel.setLayout(new BoxLayout(childPanel, BoxLayout.Y_AXIS));
		}
		childPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		childPanel.setOpaque(false);
		childPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);

		// The loop looks only at the first three child indices; a null child among them is
		// skipped, leaving fewer than three shown.
		for (int i = 0; i < Math.min(3, node.getChildCount()); i++) {
			AbstractNode child = (AbstractNode)node.getChildAt(i);
			if (child != null) {
				if (child instanceof EntryNode) {
					childPanel.add(new InfoCard(((EntryNode)child).getSource(), false));
				}
				else {
					childPanel.add(new GroupPanel(child, false));
				}
			}
		}
		
		this.add(childPanel);
	}

	public void paint(Graphics g) {
		Graphics2D g2d = (Graphics2D)g;
		int w = this.getWidth();
		int h = this.getHeight();

		if (horizontal) {
			g.setColor(Color.white);
			g.fillRect(0, 0, w, h);		
			// Each of the four rectangles is 1 pixel further in and 2 pixels smaller than the
			// last. The fill drawn next covers most of them, leaving only their right and bottom
			// edges as a shadow: for w=100 those right edges fall at x=95, 94, 93 and 92, while
			// the fill ends at x=91.
			g.setColor(borderColors[0]);
			g.drawRect(15, 15, w - 16 - 4, h - 16 - 4);
			g.setColor(borderColors[1]);
			g.drawRect(16, 16, w - 16 - 6, h - 16 - 6);
			g.setColor(borderColors[2]);
			g.drawRect(17, 17, w - 16 - 8, h - 16 - 8);
			g.setColor(borderColors[3]);
			g.drawRect(18, 18, w - 16 - 10, h - 16 - 10);
			
		}
		else {
			g.setColor(borderColorsTransparent[0]);
			g.drawRect(15, 15, w - 16 - 4, h - 16 - 4);
			g.setColor(borderColorsTransparent[1]);
			g.drawRect(16, 16, w - 16 - 6, h - 16 - 6);
			g.setColor(borderColorsTransparent[2]);
			g.drawRect(17, 17, w - 16 - 8, h - 16 - 8);
			g.setColor(borderColorsTransparent[3]);
			g.drawRect(18, 18, w - 16 - 10, h - 16 - 10);
		}
		
		if (horizontal) {
			// The horizontal fill runs diagonally, from light gray at the top-left to white at the
			// bottom-right of the whole component.
			g2d.setPaint(new GradientPaint(0,0,Color.lightGray, w,h,Color.white));		
			g.fillRect(8, 8, w - 16, h - 16);
		}
		else {
			g.setColor(Color.white);
			g.fillRect(8, 8, w - 16, h - 16);
		}

		
		g.setColor(Color.black);
		g.drawRect(8, 8, w - 16 - 1, h - 16 - 1);

	
		if (hovered && horizontal) {
			g.setColor(new Color(64, 96, 128, 96));
			g.fillRect(0, 0, w, h);
		}


		// super.paint draws the border and children after the custom drawing. Because the panel is
		// not opaque, it does not paint a background over that drawing first.
		super.paint(g);
	}
	
	public JPopupMenu createPopupMenu(AppController app) {
		return null;
	}

	/**
	 * Repaints only when the hover state actually changes.
	 */
	public void setLeftPanelVisible(boolean visible) {
		if (visible != hovered) {
			hovered = visible;
			this.repaint();
		}
	}

	public void setRightPanelVisible(boolean visible) {
		
	}

}
