package app.ui;

import javax.swing.JSplitPane;

import app.util.AppConfig;

/**
 * Split pane holding the tool panel and the
 * main panel
 *
 */
public class PhotoSplitPane extends JSplitPane {
	
	private AppController context;
	
	private ToolPanel primaryPane;
	private MainPanel secondaryPane;
	
	public PhotoSplitPane(AppController context){
		super(JSplitPane.HORIZONTAL_SPLIT, true);
		this.context = context;
		buildPanes();
	}
	
	private void buildPanes(){
		//first pane
		primaryPane = new ToolPanel(context);
		add(primaryPane);
		
		//second pane
		secondaryPane = new MainPanel(context);
		add(secondaryPane);
		
		setOneTouchExpandable(true);
		setContinuousLayout(true);
		
		//get the divider position
		int dividerLocation = AppConfig.getInstance().getPreferences().getInt("ui.splitview.location", -1);
		// The default of -1 marks no saved location, which keeps the split pane's own placement.
		if(dividerLocation >= 0)
			setDividerLocation(dividerLocation);
	}
	
	public void saveLayout(){
		// Only positive locations are stored, so a divider collapsed to 0 keeps the earlier saved
		// value.
		if(getDividerLocation() > 0){
			//update preference
			AppConfig.getInstance().getPreferences().putInt("ui.splitview.location", getDividerLocation());
		}
	
		//give the panels a chance to do clean up
		primaryPane.refresh();
		secondaryPane.release();
	}
}
