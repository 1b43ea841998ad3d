/*
 * Shows one photo as a row with a clickable thumbnail on the left and a CommentPanel on the right.
 * Selection is set from outside through setSelected. Focus is tracked by the cell's own focus
 * listener, and both states are drawn in paint. A press on the thumbnail makes the photo the only
 * entry in the QueueRegistry and takes focus. A double click opens a PhotoPropertiesDialog, and
 * the platform popup gesture shows the shared popup menus.
 */
package app.blog.view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

import app.album.ui.PhotoPropertiesDialog;
import app.desktop.Kernel2;
import print.service.api.Order;
import print.service.api.ServiceHandler;
import app.ui.AppController;
import app.ui.popup.PopupMenus;
import app.ui.photos.selection.QueueRegistry;

public class PhotoCell extends JPanel implements MouseListener, FocusListener
{
    private AppController app;
    private Order photo;
    private PhotoThumbnail thumbnail;
    private CommentPanel details;
    private boolean selected;
    private boolean focused;

    public PhotoCell(AppController app, Order photo)
    {
        this.app = app;
        this.photo = photo;
        buildUi();
        addFocusListener(this);
    }

    public Order getPhoto()
    {
        return photo;
    }

    private void buildUi()
    {
        setOpaque(false);
        setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        // One settings value, defaulting to 128, gives both thumbnail dimensions, so the thumbnail
        // box is square.
        int pixelSize = Kernel2.getInstance().getSettings().getInt("ui.photothumb.width", 128);
        thumbnail = new PhotoThumbnail(photo, pixelSize, pixelSize);
        thumbnail.addMouseListener(this);
        thumbnail.setAlignmentY(Component.TOP_ALIGNMENT);
        add(thumbnail);
        add(Box.createHorizontalStrut(10));
        details = new CommentPanel(app, photo, photo.getSyncState());
        details.setAlignmentY(Component.TOP_ALIGNMENT);
        add(details);
    }

    /**
     * The selection fill and the borders are drawn before super.paint, so the thumbnail and
     * details end up painted on top of them. Because the panel is not opaque, nothing else clears
     * this background.
     */
    public void paint(Graphics g)
    {
        if (selected)
        {
            // A translucent fill (alpha 96) marks selection; a solid rectangle in the same colour
            // is added only when the cell also has focus.
            g.setColor(new Color(64, 96, 128, 96));
            g.fillRect(1, 1, getWidth()-1, getHeight()-1);
            
            if(focused) 
            {
                g.setColor(new Color(64, 96, 128));
                g.drawRect(1, 1, getWidth()-2, getHeight()-2);
            }
        }
        else
        {
        	g.setColor(Color.lightGray);
            g.drawRect(1, 1, getWidth()-3, getHeight()-3);
        }
        
        super.paint(g);
    }

    public void setSelected(boolean flag)
    {
        if (flag != selected)
        {
            selected = flag;
            // The thumbnail's selected state is kept in step with the cell's, so its frame is
            // painted as selected too.
            thumbnail.setLeftPanelVisible(flag);
            repaint();
        }
    }

    public void mouseClicked(MouseEvent me)
    {
        if (me.getClickCount() == 2)
            new PhotoPropertiesDialog(app, photo).setVisible(true);
    }

    public void mouseEntered(MouseEvent me)
    {
    }

    public void mouseExited(MouseEvent me)
    {
    }

    public void mousePressed(MouseEvent event)
    {
        // A press replaces the whole queue with this one photo, making it the single selected
        // item.
        QueueRegistry.getInstance().clear();
        QueueRegistry.getInstance().addItem(photo);
        
        // Requesting focus fires focusGained, which repaints the cell with the focus border.
        requestFocus();
        // The popup gesture is checked on both press and release, because platforms differ in
        // which of the two events reports it.
        if (event.isPopupTrigger())
            PopupMenus.showPopup(app, event, this);
    }

    public void mouseReleased(MouseEvent event)
    {
        if (event.isPopupTrigger())
            PopupMenus.showPopup(app, event, this);
    }

    /**
     * Forwards the handler to the details panel so it scrolls to that handler's entry.
     */
    public void updateDetails(ServiceHandler handler)
    {
        details.scrollToEntry(handler);
    }

	@Override
	public void focusGained(FocusEvent event) {
		// Repaints only when the state really changes, the same guard focusLost and setSelected
		// use.
		if(!focused) {
			focused = true;
			repaint();
		}
	}

	@Override
	public void focusLost(FocusEvent event) {
		if(focused) {
			focused = false;
			repaint();
		}
	}
	
	/**
	 * Passes the new size on to the thumbnail, which recomputes its fit and requests a new image.
	 */
	public void setThumbnailSize(int width, int height) {
		thumbnail.setThumbnailSize(width, height);
	}
}
