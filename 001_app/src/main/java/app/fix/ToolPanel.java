/*
 * A CardLayout panel whose first card lists the tools and whose other cards each hold one tool's
 * options, keyed by the tool's name. showTool switches to a tool's card, points the canvas mouse
 * handler at that tool and queues its first preview. showToolSelect returns to the list and clears
 * the handler's tool.
 */
package app.fix;

import java.awt.CardLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import app.imaging.ImageProcessor;
import w.a.e.addnoise.AddNoiseFilter;
import imaging.filters.autocontrast.AutoContrastFilter;
import imaging.filters.autolevels.AutoLevelsFilter;
import w.a.e.blackandwhite.BlackAndWhiteFilter;
import app.filter.blursharpen.BlurSharpenFilter;
import app.filter.colorbalance.ColorBalanceFilter;
import imaging.filters.colortemp.ColorTemperatureFilter;
import app.filter.lightnesscontrast.LightnessContrastFilter;
import w.a.e.redeyes.RedEyeFilter;
import w.a.e.saturation.SaturationFilter;
import imaging.filters.sepia.SepiaFilter;
import app.imaging.straighten.StraightenFilter;
import w.a.d.i18n.LocalizedStrings;

/**
 * <p>Title: Tool Panel</p>
 * <p>Description: The panel where we select the options for the algorithm used
 * to modify the photo.</p>
 */
public class ToolPanel extends JPanel
{
    private FixDialog dialog;
    private CardLayout cards;
    private ToolList toolSelector;

    public ToolPanel(FixDialog aDialog) {
        dialog = aDialog;

        buildTools();
    }

    private void buildTools() {
        setBorder(BorderFactory.createTitledBorder(LocalizedStrings.getInstance().getString("photo.fix_tools")));

        cards = new CardLayout();
        setLayout(cards);

        // the first card lists the available tools
        toolSelector = new ToolList(this);
        // The first card added is the one CardLayout shows at start.
        add(toolSelector,"Tool Select");

        // The order of these calls fixes the list order; each spacer starts a new group.
        addTool(new AutoLevelsFilter());
        addTool(new AutoContrastFilter());

        toolSelector.addSpacer();

        addTool(new LightnessContrastFilter());

        toolSelector.addSpacer();

        addTool(new SaturationFilter());
        addTool(new ColorTemperatureFilter());
        addTool(new ColorBalanceFilter());

        toolSelector.addSpacer();

        addTool(new AddNoiseFilter());
        addTool(new BlurSharpenFilter());
        addTool(new StraightenFilter());
        addTool(new RedEyeFilter());

        toolSelector.addSpacer();

        addTool(new BlackAndWhiteFilter());
        addTool(new SepiaFilter());
    }

    private void addTool(ImageProcessor theTool) {
        toolSelector.addTool(theTool);
        // Cards are keyed by tool name, so each tool needs a distinct name for showTool to reach
        // its own panel.
        add(new ToolOptionsPanel(theTool,dialog),theTool.getName());
    }

    public void showTool(ImageProcessor theTool) {
        cards.show(this,theTool.getName());
        // Canvas clicks set the red-eye origin only while the handler holds that tool, so the
        // handler is updated on every switch; addToHistory queues the first preview.
        dialog.getMouseHandler().setTool(theTool);

        dialog.addToHistory(theTool);
    }

    /**
     * Switches back to the tool selector card in the layout.
     */
    public void showToolSelect() {
        cards.show(this,"Tool Select");
        dialog.getMouseHandler().setTool(null);
    }
}
