/*
 * A FlowLayout panel used as a scroll-pane view. It tracks the viewport's width but not its
 * height, and getPreferredSize predicts how many rows the flow needs at that width, so the content
 * scrolls only vertically.
 */
package app.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Scrollable;

/**
 * The view of a scroll pane: components flow left to right and wrap at the viewport's width,
 * so the panel grows downwards only.
 */
public class WrappingFlowPanel extends JPanel implements Scrollable
{
	private JScrollPane scrollPane;

	public WrappingFlowPanel( JScrollPane scrollPane )
	{
		super( new FlowLayout( FlowLayout.LEFT ) );
		this.scrollPane = scrollPane;
	}

	/**
	 * The height that the flow layout needs at the viewport's width.
	 */
	public Dimension getPreferredSize()
	{
		int width = scrollPane.getViewport().getWidth();
		// Before the viewport has a size, the flow layout's own one-row size is used.
		if ( width <= 0 )
			return super.getPreferredSize();
		FlowLayout layout = (FlowLayout) getLayout();
		Insets insets = getInsets();
		// Mirrors FlowLayout's row breaking. With a 300-pixel viewport, no insets, gaps of 5 and
		// three 100-by-20 components, max is 290, the third component would end at 310 and starts
		// row two, and the height is 5 + 25 + 25 = 55.
		int max = width - insets.left - insets.right - layout.getHgap() * 2;
		int x = 0;
		int rowHeight = 0;
		int height = layout.getVgap();
		for ( int i = 0; i < getComponentCount(); i++ )
		{
			Component c = getComponent( i );
			if ( !c.isVisible() )
				continue;
			Dimension d = c.getPreferredSize();
			if ( x > 0 && x + d.width > max )
			{
				height += rowHeight + layout.getVgap();
				x = 0;
				rowHeight = 0;
			}
			x += d.width + layout.getHgap();
			rowHeight = Math.max( rowHeight, d.height );
		}
		height += rowHeight + layout.getVgap();
		return new Dimension( width, height + insets.top + insets.bottom );
	}

	public void relayout()
	{
		doLayout();
		// Setting the view size makes the viewport take the new height at once.
		scrollPane.getViewport().setViewSize( getPreferredSize() );
		revalidate();
		repaint();
	}

	public void scrollToComponent( Component component )
	{
		scrollRectToVisible( component.getBounds() );
	}

	public Dimension getPreferredScrollableViewportSize()
	{
		return super.getPreferredSize();
	}

	public int getScrollableUnitIncrement( Rectangle visible, int orientation, int direction )
	{
		return 16;
	}

	public int getScrollableBlockIncrement( Rectangle visible, int orientation, int direction )
	{
		return visible.height;
	}

	public boolean getScrollableTracksViewportWidth()
	{
		return true;
	}

	public boolean getScrollableTracksViewportHeight()
	{
		return false;
	}
}
