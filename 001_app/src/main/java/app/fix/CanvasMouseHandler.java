package app.fix;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import app.imaging.ImageProcessor;
import app.imaging.WeightedOption;
import w.a.e.redeyes.RedEyeFilter;

/**
 * <p>Title: Canvas Mouse Handler</p>
 * <p>Description: The mouse listener attached to the photo canvas.</p>
 */
public class CanvasMouseHandler extends MouseAdapter implements MouseMotionListener
{
    /**
     * (-1,-1) means no point yet. These fields are package-private so code in this package can set
     * them.
     */
    Point anchor  = new Point(-1,-1);
    Point cursor = new Point(-1,-1);

    private PhotoCanvas canvas;
    private FixDialog dialog;
    private ImageProcessor tool;

    public CanvasMouseHandler(PhotoCanvas aCanvas,FixDialog aDialog) {
        canvas = aCanvas;
        dialog = aDialog;
        anchor = new Point(-1,-1);

        // The handler attaches itself, so building it is enough to receive canvas events.
        canvas.addMouseListener(this);
        canvas.addMouseMotionListener(this);
    }

    public PhotoCanvas getCanvas() {
        return canvas;
    }

    /**
     * Every click goes to handleClick.
     */
    public void mouseClicked(MouseEvent e) {
        handleClick(e);
    }

    public void mousePressed(MouseEvent e) {}
    public void mouseDragged(MouseEvent me) {}
    public void mouseMoved(MouseEvent me) {}
    public void mouseReleased(MouseEvent e) {}

    // Getters
    public Point getAnchor() {
        return anchor;
    }

    /**
     * The tool whose options are shown, or null while the tool list is.
     */
    public void setTool(ImageProcessor theTool) {
        tool = theTool;
    }

    /**
     * Handles a click over the canvas.
     * @param e MouseEvent
     */
    protected void handleClick(MouseEvent e) {
        // While the red-eye tool is shown, the click sets its origin (options 0 and 1) in the
        // photo's pixels and queues a new preview.
        if (tool instanceof RedEyeFilter) {
            anchor = canvas.toImagePoint(e.getPoint());
            ((WeightedOption)tool.getItem(0)).setWeight(anchor.x);
            ((WeightedOption)tool.getItem(1)).setWeight(anchor.y);
            dialog.addToHistory(tool);
        }
    }
}
