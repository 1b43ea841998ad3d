package app.fix;

import javax.swing.JTabbedPane;

import app.imaging.ImageProcessor;

/**
 * <p>Title: Tool Tabs</p>
 * <p>Description: The container for the tools that can be used to modify
 * the image.</p>
 */
public class ToolTabs extends JTabbedPane
{
    private FixDialog dialog;

    public ToolTabs(FixDialog aDialog) {
        dialog = aDialog;
    }

    /**
     * Adds a tab with the options panel of the specified tool.
     * @param theTool ImageProcessor
     */
    public void addTool(ImageProcessor theTool) {
        // Each tab is titled with the tool name and holds an options panel tied to the same
        // dialog.
        add(theTool.getName(),new ToolOptionsPanel(theTool,dialog));
    }
}
