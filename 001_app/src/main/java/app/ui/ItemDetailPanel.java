package app.ui;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import app.ui.photos.selection.QueueRegistry;
import print.service.api.Order;

/**
 * Component that shows one photo with a header,
 * a body and a footer
 *
 */
public class ItemDetailPanel extends JPanel implements AncestorListener {
	
	private AppController context;
	
	private PhotoToolBar header;
	private PhotoViewer body;
	private PhotoStatusBar footer;
	
	private Order currentItem;
	
	/**
	 * Constructor
	 */
	public ItemDetailPanel(AppController context){
		this.context = context;
		buildLayout();
		addAncestorListener(this);
	}
	
	/**
	 * Build the layout
	 */
	private void buildLayout(){
		setLayout(new BorderLayout());
		
		//header
		header = new PhotoToolBar(context);
		add(header, BorderLayout.NORTH);
		
		//body
		body = new PhotoViewer(context);
		add(body, BorderLayout.CENTER);
		
		//footer
		footer = new PhotoStatusBar(context);
		add(footer, BorderLayout.SOUTH);		
	}
	
	public void showItem(Order item){
		currentItem = item;
		
		//load the component
		body.setPhoto(item);
		header.setPhoto(item);
		footer.setPhoto(item);
	}

	/**
	 * Whenever the panel is shown, the queue is replaced by the current item alone. With no
	 * current item, the queue is left empty.
	 */
	public void ancestorAdded(AncestorEvent event) {
		//reset the queue
		QueueRegistry.getInstance().clear();
		
		//add the current item to the queue
		if(currentItem != null)
			QueueRegistry.getInstance().addItem(currentItem);
	}

	public void ancestorMoved(AncestorEvent event) {
		
	}

	public void ancestorRemoved(AncestorEvent event) {
		
	}
	
	/**
	 * Clean up the current photo
	 */
	public void clearItem(){
		//clear the component
		header.release();
		body.release();
		footer.release();
		// Cleared so a later ancestorAdded does not queue an item that has been released.
		currentItem = null;
	}

}
