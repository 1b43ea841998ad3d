package app.album.wizard;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JWindow;

import app.image.scaling.ImageLoadListener;
import app.image.scaling.ScalableImage;
import app.imaging.ImageDimensions;
import app.thumb.BigImageCache;
import app.timer.FastTimer;
import app.timer.Tickable;

/**
 * Preview window that sits beside an anchor rectangle. FastTimer ticks drive it: it appears once
 * hideAt has passed in the showing state, and disappears once hideAt has passed in the hiding
 * state.
 */
public class ImagePopup extends JComponent implements ImageLoadListener, Tickable {
	private static final int MARGIN=4;

	private int corner=0;

	private int anchorX=0;
	private int anchorY=0;
	private int anchorWidth=0;
	private int anchorHeight=0;

	private int imageWidth=0;
	private int imageHeight=0;

	private int cachedWidth;
	private int cachedHeight;
	
	private File file;
	private Image image;
	private int maxSize;

	private ScalableImage imageRequest;

	private static final int STATE_IDLE=0;
	private static final int STATE_SHOWING=1;
	private static final int STATE_HIDING=2;

	public int state=STATE_IDLE;

	public long hideAt=0;
	public boolean shown=false;

	public JWindow window;


	public ImagePopup(JDialog parent) {
		super();

		window=new JWindow(parent);
		// Leaves room for the margins. A 1920-pixel-wide screen gives min(512, 960) - 16 = 496. An
		// 800-pixel-wide screen gives min(512, 400) - 16 = 384.
		maxSize=Math.min(512, Toolkit.getDefaultToolkit().getScreenSize().width/2)-(MARGIN*4);
		setPreferredSize(new Dimension(maxSize, maxSize));

		window.getContentPane().add(this);
		window.pack();
		window.setLocation(MARGIN, MARGIN);

		FastTimer.getInstance().addTask(this);
	}
	
	public void showImage(File source) {
		state=STATE_SHOWING;
		// While showing, hideAt is the moment the window appears, so the popup only opens after
		// the pointer has rested for one second.
		hideAt=System.currentTimeMillis()+1000;

		// The File is compared by reference, so a different File object for the same path loads
		// the image again.
		if(source==file && image!=null)
			return;

		file=source;

		ImageDimensions infos=new ImageDimensions(source);

		// Fits the larger side into maxSize. For example, 3000x2000 with maxSize 496 gives a
		// factor of about 6.05 and about 496x330. A zero factor keeps the previous size.
		double scaleFactor=Math.max(((double)infos.getWidth())/(double)maxSize, ((double)infos.getHeight())/(double)maxSize);

		if(scaleFactor>0) {
			imageWidth=(int)(infos.getWidth()/scaleFactor);
			imageHeight=(int)(infos.getHeight()/scaleFactor);
		}

		// The old request is detached, and onLoaded also ignores any source other than
		// imageRequest, so a late load cannot replace the current image.
		if(imageRequest!=null)
			imageRequest.removeLoadObserver(this);
		imageRequest=BigImageCache.getInstance().loadScaledFile(source, maxSize, maxSize, true);
		imageRequest.addLoadObserver(this);
		image=imageRequest.getImage();
		
		// The window stays hidden until onLoaded delivers the image.
		if(image==null) {
			if(window.isVisible())
				window.setVisible(false);
		}

		layoutWindow();

		repaint();

	}

	public void extendDisplay() {
		switch(state) {
		case STATE_SHOWING:
			hideAt=System.currentTimeMillis()+1000;
			break;
		}
	}

	public void startHiding() {
		state=STATE_HIDING;
		hideAt=System.currentTimeMillis();
	}

	public void setAnchor(int x, int y, int width, int height) {
		anchorX=x;
		anchorY=y;
		anchorWidth=width;
		anchorHeight=height;

		int centerX=x+(width/2);
		int centerY=y+(height/2);

		// The popup goes on the side of the anchor facing the screen centre. An anchor in the
		// top-left quadrant gives corner 3, which places the popup below and to the right.
		if(centerX<Toolkit.getDefaultToolkit().getScreenSize().width/2) {
			if(centerY<Toolkit.getDefaultToolkit().getScreenSize().height/2)
				corner=3;
			else
				corner=1;
		} else {
			if(centerY<Toolkit.getDefaultToolkit().getScreenSize().height/2)
				corner=2;
			else
				corner=0;
		}
	}

	public void paint(Graphics g) {
		g.setColor(Color.white);
		g.fillRect(0, 0, getWidth(), getHeight());

		g.setColor(Color.darkGray);
		g.drawRect(0, 0, getWidth()-1, getHeight()-1);

		Image current=image;
		
		if(current!=null) {
			g.drawImage(current, MARGIN, MARGIN, this);
		}					
	}

	private void layoutWindow() {
		int newWidth=imageWidth+(2*MARGIN);
		int newHeight=imageHeight+(2*MARGIN);

		Image current=image;

		if(current!=null) {
			// Once an image exists, its real size replaces the estimate from showImage.
			imageWidth=current.getWidth(this);
			imageHeight=current.getHeight(this);

			newWidth=imageWidth+(2*MARGIN);
			newHeight=imageHeight+(2*MARGIN);
		}
		
		switch(corner) {
		case 0:
			setPreferredSize(new Dimension(newWidth, newHeight));
			revalidate();
			window.pack();
			window.setLocation(anchorX-newWidth, anchorY-newHeight);
			break;
		case 1:
			setPreferredSize(new Dimension(newWidth, newHeight));
			revalidate();
			window.pack();
			window.setLocation(anchorX+anchorWidth, anchorY-newHeight);
			break;
		case 2:
			setPreferredSize(new Dimension(newWidth, newHeight));
			revalidate();
			window.pack();
			window.setLocation(anchorX-newWidth, anchorY+anchorHeight);
			break;
		case 3:
			setPreferredSize(new Dimension(newWidth, newHeight));
			revalidate();
			window.pack();
			window.setLocation(anchorX+anchorWidth, anchorY+anchorHeight);
			break;
		}
	}

	/* ImageLoadListener interface */

	public void onLoaded(ScalableImage source) {
		if(source!=imageRequest)
			return;
		
		image=source.getImage();
		
		if(image==null)
			return;

		layoutWindow();
		repaint();
		// shown only becomes true after the delay has passed in tick, so a load that finishes
		// earlier does not open the window early.
		if(shown && !window.isVisible())
			window.setVisible(true);		
	}

	/* Tickable interface */

	public void tick() {
		switch(state) {
		case STATE_SHOWING:
			if(System.currentTimeMillis()>hideAt) {
				shown=true;
				if(image!=null && !window.isVisible())
					window.setVisible(true);
			}
			break;
		case STATE_HIDING:
			if(System.currentTimeMillis()>hideAt) {
				shown=false;
				if(window.isVisible())
					window.setVisible(false);
			}
			break;
		}
	}

	public void release() {
		// The task is removed first so that a later tick cannot make the disposed window visible
		// again.
		FastTimer.getInstance().removeTask(this);
		window.setVisible(false);
		window.dispose();
	}
}
