/*
 * Stacks one PhotoSelectPanel per tool in a vertical column, with fixed 20-pixel gaps between
 * groups. The order of the addTool and addSpacer calls sets the order on screen.
 */
package app.fix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

import app.imaging.ImageProcessor;

/**
 * <p>Title: Tool List</p>
 * <p>Description: The list of tools that can be applied to the photo</p>
 */
public class ToolList extends JPanel implements ActionListener
{
    private ToolPanel panel;
    private ToolTabs tabs = null;

    public ToolList(ToolPanel theDialog) {
        panel = theDialog;

        setup();
    }

    private void setup() {
        setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
        setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
    }

    public void addTool(ImageProcessor theTool) {
        // Each entry gets the owning ToolPanel, which is where showTool lives.
        add(new PhotoSelectPanel(theTool,panel));
    }

    public void addSpacer() {
        add(Box.createVerticalStrut(20));
    }

    // Getters
    public ToolTabs getTabs() {return tabs;}

    public void actionPerformed(ActionEvent event) {

    }
}
