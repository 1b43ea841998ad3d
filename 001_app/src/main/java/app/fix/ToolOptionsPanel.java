/*
 * Builds a column of controls for one tool from its options. Kind-1 weighted options get a 0..100
 * slider and kind-2 flags get a checkbox. Each control is named by its option index, so
 * stateChanged can find the option, write the new value and queue the tool for a preview through
 * dialog.addToHistory. Apply runs dialog.applyTool on a separate thread while a progress card is
 * shown; tick animates that card's bar from the FastTimer while the panel is in a window. For the
 * red-eye tool, options 0 and 1 get no control, because canvas clicks set them.
 */
package app.fix;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import app.ui.IconCache;
import app.imaging.FlagElement;
import app.imaging.ImageProcessor;
import app.imaging.Option;
import app.imaging.WeightedOption;
import app.photo.swing.Separator;
import app.swing.UiFonts;
import app.swing.WrappedTextLabel;
import app.util.SwingUtils;
import w.a.d.i18n.LocalizedStrings;
import w.a.e.redeyes.RedEyeFilter;
import app.timer.FastTimer;
import app.timer.Tickable;

/**
 * <p>Title: Tool Options Panel</p>
 * <p>Description: The panel that allows one tool to configure itself.</p>
 */
public class ToolOptionsPanel extends JPanel implements ChangeListener,ActionListener,
    AncestorListener,Tickable
{
    private FixDialog dialog;
    private ImageProcessor tool;
    /**
     * One value for the whole panel: the last checkbox selection acted on. stateChanged ignores
     * checkbox events that leave it unchanged.
     */
    private boolean checkState = false;

    private JButton applyButton;
    private CardLayout cards;
    private JPanel cardPanel;

    private JProgressBar progressBar;
    /**
     * Set when apply is pressed; tick measures the progress animation from it.
     */
    private long startTime = 0L;

    public ToolOptionsPanel(ImageProcessor theTool,FixDialog theDialog) {
        dialog = theDialog;
        tool = theTool;

        buildControls();
        addAncestorListener(this);
    }

    // Getters
    public ImageProcessor getTool() {return tool;}

    /**
     * Builds the actual components needed to configure the tool
     */
    private void buildControls() {
        setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
        setBorder(BorderFactory.createEmptyBorder(10,10,10,10));

        // create the tool description
        WrappedTextLabel description = new WrappedTextLabel(tool.getName(),160);
        description.setAntialiased(true);
        description.setFont(UiFonts.BOLD_12);
        description.setAlignmentX(0);
        add(description);

        add(new Separator(new Color(0,0,0,32),2));
        add(Box.createVerticalStrut(10));

        // create the actual options and list them
        for (int i=0;i<tool.getCount();i++) {
            Option option = tool.getItem(i);

            // Kind 1 is cast to WeightedOption and kind 2 to FlagElement; any other kind gets no
            // control.
            if (option.getKind() == 1) {
                if (tool instanceof RedEyeFilter) {
                    // the first two options of this tool get no slider,
                    // the others start at zero
                    if (i != 0 && i != 1) {
                        WeightedOption option2 = (WeightedOption)option;

                        // Starts at 0 whatever weight the option holds; the weight changes only
                        // once the slider is moved.
                        JSlider slider = new JSlider(0,100,0);
                        slider.setPaintTicks(true);
                        slider.setMinorTickSpacing(5);
                        slider.setMajorTickSpacing(10);
                        slider.setAlignmentX(0);
                        slider.addChangeListener(this);
                        // The option index as the name is how stateChanged finds which option a
                        // control edits.
                        slider.setName(Integer.toString(i));

                        JLabel label = new JLabel(option2.getLabel());
                        label.setAlignmentX(0);

                        add(label);
                        add(slider);
                        add(Box.createVerticalStrut(20));
                    }
                }
                else {
                // The slider's 0..100 stands for weight 0.0..1.0. A weight of 0.355 starts the
                // slider at 35, since the cast truncates.
                WeightedOption option2 = (WeightedOption)option;

                // weighted options are represented by sliders with an associated
                // label that names the whole option
                JSlider slider = new JSlider(0,100,(int)(option2.getWeight()*100.0));
                slider.setPaintTicks(true);
                slider.setMinorTickSpacing(5);
                slider.setMajorTickSpacing(10);
                slider.setAlignmentX(0);
                slider.addChangeListener(this);
                slider.setName(Integer.toString(i));

                // Add the label that shows the option name and the actual control
                JLabel label = new JLabel(option2.getLabel());
                label.setAlignmentX(0);

                add(label);
                add(slider);
                add(Box.createVerticalStrut(20));
                }
            }

            if (option.getKind() == 2) {
                FlagElement option2 = (FlagElement)option;
                // Starts unchecked rather than from the flag's current value.
                JCheckBox box = new JCheckBox(option2.getLabel(),false);
                box.setAlignmentX(0);
                box.addChangeListener(this);
                box.setName(Integer.toString(i));

                add(box);
                add(Box.createVerticalStrut(20));
            }
        }

        // Caps the card panel's height at its preferred height so the vertical BoxLayout does not
        // stretch the buttons, while the width can still grow.
        cardPanel = new JPanel() {
            public Dimension getMaximumSize() {return new Dimension(super.getMaximumSize().width,super.getPreferredSize().height);}
        };
        cardPanel.setAlignmentX(0);
        cardPanel.setLayout(cards = new CardLayout());
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel,BoxLayout.X_AXIS));
        buttonPanel.setAlignmentX(0);

        // create the buttons to apply or cancel the changes
        applyButton = SwingUtils.createButton(LocalizedStrings.getInstance().getString("bradaro.apply"),
            IconCache.getInstance().getNumberedIcon("synchronized",16));
        applyButton.setActionCommand("apply");
        applyButton.addActionListener(this);

        JButton cancelButton = SwingUtils.createButton(LocalizedStrings.getInstance().getString("bradaro.cancel"),
            IconCache.getInstance().getNumberedIcon("not_synchronized",16));
        cancelButton.setActionCommand("cancel");
        cancelButton.addActionListener(this);

        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(applyButton);
        buttonPanel.add(Box.createHorizontalStrut(10));
        buttonPanel.add(cancelButton);
        buttonPanel.add(Box.createHorizontalGlue());

        JPanel progressPanel = new JPanel();
        progressPanel.setLayout(new BoxLayout(progressPanel,BoxLayout.X_AXIS));
        progressPanel.setAlignmentX(0);
        progressBar = new JProgressBar();

        progressPanel.add(Box.createHorizontalGlue());
        progressPanel.add(progressBar);
        progressPanel.add(Box.createHorizontalGlue());

        // The buttons card is added first, so CardLayout shows it until apply switches cards.
        cardPanel.add(buttonPanel,"buttons");
        cardPanel.add(progressPanel,"progress");

        add(cardPanel);
        add(Box.createVerticalStrut(10));
        add(new Separator(new Color(0,0,0,32),2));
        // Vertical glue takes the leftover height, keeping the controls packed at the top.
        add(Box.createVerticalGlue());

        updateButtons();
    }

// Change Listener interface

    public void stateChanged(ChangeEvent e) {
        if (e.getSource() instanceof JSlider) {
            try {
                // Example: a slider named "3" moved to 40 sets option 3's weight to 0.4. Every
                // change event, including each step of a drag, queues another preview.
                int index = Integer.parseInt(((JSlider)e.getSource()).getName());
                ((WeightedOption)tool.getItem(index)).setWeight(((JSlider)e.getSource()).getValue()/100.0);
                dialog.addToHistory(tool);
            } catch (Throwable t) {t.printStackTrace();}
        }

        if (e.getSource() instanceof JCheckBox) {
            try {
                int index = Integer.parseInt(((JCheckBox)e.getSource()).getName());
                boolean state = ((JCheckBox)e.getSource()).isSelected();

                // JCheckBox also fires change events for press and rollover. Comparing with
                // checkState lets only a real selection change set the flag and queue a preview.
                if (checkState != state) {
                    checkState = state;
                    ((FlagElement)tool.getItem(index)).setFlag(((JCheckBox)e.getSource()).isSelected());
                    dialog.addToHistory(tool);
                }
            } catch (Throwable t) {t.printStackTrace();}
        }

        // update the controls
        updateButtons();
    }

    /**
     * Update the buttons depending on the state the image processor is in
     */
    private void updateButtons() {
        if (tool.isReady()) {
            applyButton.setEnabled(false);
        } else {
            applyButton.setEnabled(true);
        }
    }

// Action listener interface

    public void actionPerformed(ActionEvent e) {
        // Any other command, which here can only be "cancel", discards the preview and returns to
        // the tool list.
        if ("apply".equals(e.getActionCommand())) {
            // apply the tool in the background while the progress card is shown; the buttons come
            // back on the event thread, also when applying fails
            startTime = System.currentTimeMillis();
            cards.show(cardPanel,"progress");
            // applyTool waits on the photo's queue with sleeps. Running it on its own thread keeps
            // the event thread free to repaint the progress card.
            new Thread() {
                public void run() {
                    try {
                        dialog.applyTool(tool);
                    } finally {
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {cards.show(cardPanel,"buttons");}
                        });
                    }
                }
            }.start();
        } else dialog.cancelTool();
    }

// Ancestor listener

    public void ancestorAdded(AncestorEvent event) {FastTimer.getInstance().addTask(this);}
    public void ancestorMoved(AncestorEvent event) { }
    /**
     * Ticks run only while the panel is in a window, but they run even while the buttons card is
     * shown.
     */
    public void ancestorRemoved(AncestorEvent event) {FastTimer.getInstance().removeTask(this);}

// Tickable interface methods

    public void tick() {
        // Example: 5000 ms after apply, time is 1000 and index is 25. The bar runs from 0 to 99
        // every 4 seconds, inside JProgressBar's default 0..100 range.
        long time = (System.currentTimeMillis()-startTime)%4000;

        int index = (int)time/40;
        progressBar.setValue(index);
    }
}
