package app.fix;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import print.service.api.Order;
import app.ui.AppController;
import app.ui.IconCache;
import app.imaging.ImageProcessor;
import app.imaging.WeightedOption;
import app.util.SwingUtils;
import w.a.d.i18n.LocalizedStrings;
import w.a.e.redeyes.RedEyeFilter;

/**
 * <p>Title: Fix Dialog</p>
 * <p>Description: The dialog that applies image tools to a photo, with undo
 * and redo.</p>
 */
public class FixDialog extends JDialog implements WindowListener,ActionListener
{
    private PhotoState state;
    private ImageHistory history;

    private PhotoCanvas canvas;

    private ImageProcessor currentTool = null;
    private CanvasMouseHandler mouseHandler = null;
    private PhotoQueueThread actionLog;

    private ToolPanel toolPanel;

    private JButton undoButton;
    private JButton redoButton;

    public FixDialog(AppController aController,Order theRecord) {
        // Modal dialog, owned by the application frame and titled with the record's name.
        super(aController.getFrame(),theRecord.getName(),true);

        // create components
        state = new PhotoState(theRecord);
        // The history empties its fixed snapshot folder and stores snapshot 0 of the unedited
        // photo.
        history = new ImageHistory(theRecord);

        buildUi();
        // Closing the window goes through close(), so the snapshots are removed before dispose.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(this);
        canvas.repaint();

        // The canvas calls hasChanges on timer ticks. Those start only once the dialog is shown,
        // after this assignment.
        actionLog = new PhotoQueueThread(this);
    }

    private void buildUi() {
        JPanel body = new JPanel();
        body.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
        body.setLayout(new BorderLayout());

        BorderLayout theLayout = (BorderLayout)body.getLayout();
        theLayout.setVgap(10);
        theLayout.setHgap(10);

        // the panel to switch tools
        toolPanel = new ToolPanel(this);
        body.add(toolPanel,BorderLayout.WEST);

        // the center panel with the image
        canvas = new PhotoCanvas(this,state);
        mouseHandler = new CanvasMouseHandler(canvas,this);
        body.add(canvas,BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel,BoxLayout.X_AXIS));

        undoButton = SwingUtils.createButton(LocalizedStrings.getInstance().getString("bradaro.undo"),
            IconCache.getInstance().getNumberedIcon("undo",24));
        undoButton.setActionCommand("undo");
        undoButton.addActionListener(this);

        redoButton = SwingUtils.createButton(LocalizedStrings.getInstance().getString("bradaro.redo"),
            IconCache.getInstance().getNumberedIcon("redo",24));
        redoButton.setActionCommand("redo");
        redoButton.addActionListener(this);

        JButton closeButton = SwingUtils.createButton(LocalizedStrings.getInstance().getString("bradaro.close"),
            IconCache.getInstance().getNumberedIcon("stepdone",24));
        closeButton.setActionCommand("close");
        closeButton.addActionListener(this);

        buttonPanel.add(undoButton);
        buttonPanel.add(Box.createHorizontalStrut(10));
        buttonPanel.add(redoButton);
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(closeButton);

        // the button panel to close, undo and redo
        body.add(buttonPanel,BorderLayout.SOUTH);

        getContentPane().add(body);

        // update the buttons state
        updateButtons();
    }

    // Getters
    public CanvasMouseHandler getMouseHandler() {return mouseHandler;}

    // Window listener interface methods

    public void windowActivated(WindowEvent e) {}
    public void windowClosed(WindowEvent e) {}
    public void windowClosing(WindowEvent e) {close();}
    public void windowDeactivated(WindowEvent e) {}
    public void windowDeiconified(WindowEvent e) {}
    public void windowIconified(WindowEvent e) {}
    public void windowOpened(WindowEvent e) {}

    public void addToHistory(ImageProcessor theTool) {
        actionLog.enqueue(theTool);
    }

    /**
     * Sets the active tool to the one specified as parameter. Commits the
     * current tool into the image and performs the initial preview operation.
     * @param theTool ImageProcessor the tool to apply
     */
    public void setTool(ImageProcessor theTool) {
        // Switching to another tool first folds the previous tool's preview into the current image
        // so the edits stack; reselecting the same tool replaces its preview.
        if ((currentTool != null) && (theTool != currentTool)) {
            // commit the preview of the previous tool
            state.commit();
        }

        currentTool = theTool;

        // perform the first preview
        state.applyPreview(theTool);
        canvas.repaint();
    }

    /**
     * <p>Applies the tool to the photo and records the operation in the history.</p>
     * @param theTool ImageProcessor the tool to apply
     */
    public void applyTool(ImageProcessor theTool) {
        // Undo and redo are off while the tool runs; updateButtons sets them again at the end.
        undoButton.setEnabled(false);
        redoButton.setEnabled(false);

        // The red-eye origin and eye size (options 0, 1 and 3) are in the shown image's pixels.
        // The apply works on the full-size file, so they are in its pixels until it is done.
        int[] pixelOptions = (theTool instanceof RedEyeFilter) ? new int[] {0,1,3} : new int[0];
        double[] shownWeights = new double[pixelOptions.length];
        for (int i = 0; i < pixelOptions.length; i++) {
            WeightedOption option = (WeightedOption)theTool.getItem(pixelOptions[i]);
            shownWeights[i] = option.getWeight();
            option.setWeight(shownWeights[i]*state.getPhoto().getWidth()/state.getImage().getWidth());
        }

        // apply the tool to the photo and wait for the completion
        state.getPhoto().handleAction(theTool);

        // Polls every 100 ms until the photo's queued action is done. This blocks the caller, so
        // ToolOptionsPanel calls it from its own thread.
        while (state.getPhoto().isQueued()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException ie) {}
        }
        for (int i = 0; i < pixelOptions.length; i++) {
            ((WeightedOption)theTool.getItem(pixelOptions[i])).setWeight(shownWeights[i]);
        }

        // record the result so it can be undone
        history.record(theTool.getName());
        // The reload reads the photo's new screen file and drops the preview, so the canvas shows
        // the applied result.
        toolPanel.showToolSelect();
        state.reload();
        canvas.repaint();
        updateButtons();
    }

    /**
     * Cancels the application of the tool.
     */
    public void cancelTool() {
        toolPanel.showToolSelect();
        // Only the uncommitted preview is dropped; previews committed by an earlier tool switch
        // stay until the next reload.
        state.discardPreview();
        canvas.repaint();
        updateButtons();
    }

    /**
     * Undo the last operation that was applied to the photo.
     */
    public void undo() {
        // The history points the photo at the previous snapshot's files; reload shows that screen
        // file.
        history.undo();
        state.reload();
        canvas.repaint();
        updateButtons();
    }

    /**
     * Redo the last operation that was undone.
     */
    public void redo() {
        history.redo();
        state.reload();
        canvas.repaint();
        updateButtons();
    }

    /**
     * Clears the history snapshots and disposes of the dialog.
     */
    private void close() {
        // The snapshots exist only while the dialog is open; undo steps do not survive closing it.
        history.clear();
        actionLog.interrupt();
        dispose();
    }

    /**
     * Updates the status of the buttons based on the state the history is at.
     */
    private void updateButtons() {
        if (history.canUndo()) {
            undoButton.setEnabled(true);
            // The step name replaces %SOMETHING% in the localized label.
            undoButton.setText(LocalizedStrings.getInstance().getString("bradaro.undo_something").replaceAll("%SOMETHING%",history.getUndoName()));
        } else {
            undoButton.setEnabled(false);
            undoButton.setText(LocalizedStrings.getInstance().getString("bradaro.undo"));
        }

        if (history.canRedo()) {
            redoButton.setEnabled(true);
            redoButton.setText(LocalizedStrings.getInstance().getString("bradaro.redo_something").replaceAll("%SOMETHING%",history.getRedoName()));
        } else {
            redoButton.setEnabled(false);
            redoButton.setText(LocalizedStrings.getInstance().getString("bradaro.redo"));
        }
    }

// Action handling

    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();

        if ("undo".equals(command)) undo();
        else if ("redo".equals(command)) redo();
        else if ("close".equals(command)) close();
    }

    /**
     * Checks if the preview thread queue is busy
     * @return boolean
     */
    public boolean hasChanges() {
        // True while the preview queue is working; the canvas shows its clock hint then.
        return actionLog.isBusy();
    }
}
