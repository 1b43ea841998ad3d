/*
 * First choice screen of the album wizard: a large heading above three LinkCardPanel cards for an
 * existing folder, a camera and an empty album. Each card carries an action command that comes
 * back to actionPerformed, and the command decides what the wizard does next. "folder" shows the
 * location step, "empty" creates an album directly, and "camera" calls resetToFirstStep. Next is
 * disabled while this step is active, so moving on goes through the cards.
 */
package app.album.wizard;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.swing.LinkCardPanel;
import app.swing.UiFonts;
import app.swing.WrappedTextLabel;
import w.a.g.wizard.WizardPanel;
import w.a.g.wizard.WizardStep;
import app.ui.IconCache;
import w.a.d.i18n.LocalizedStrings;

public class SelectSourceStepPanel extends JPanel implements WizardStep, ActionListener {

    private AlbumWizard wizard;

    public SelectSourceStepPanel(AlbumWizard wizard) {
        this.wizard = wizard;
        setBorder(BorderFactory.createTitledBorder(getTitle()));
        buildUI();
    }

    public String getTitle() {
        return LocalizedStrings.getInstance().getString("wizard_newalbum.step_selectsource_title");
    }

    public JPanel getPanel() {
        return this;
    }

    /**
     * Only Next is changed; Previous and Cancel keep whatever state the navigator already had.
     */
    public void setActive(boolean active, WizardPanel navigator) {
        if (active) {
            navigator.setNextEnabled(false);
        }
    }

    private void buildUI() {
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

        // The heading wraps at 512, the same width given to each card, and is drawn antialiased in
        // 16-point bold.
        WrappedTextLabel mainTextLabel = new WrappedTextLabel(LocalizedStrings.getInstance().getString("wizard_newalbum.step_selectsource_text"),512);
        mainTextLabel.setFont(UiFonts.BOLD_16);
        mainTextLabel.setAntialiased(true);
        mainTextLabel.setAlignmentX(CENTER_ALIGNMENT);
        mainPanel.add(mainTextLabel);
        mainPanel.add(Box.createVerticalStrut(40));

        // Arguments are title, description, a 48-pixel numbered icon, the action command and the
        // width, with this panel as listener. The command string "folder" must match the test in
        // actionPerformed.
        LinkCardPanel existingFolderPanel = new LinkCardPanel(LocalizedStrings.getInstance().getString("wizard_newalbum.step_selectsource_existing_title"),LocalizedStrings.getInstance().getString("wizard_newalbum.step_selectsource_existing_text"),IconCache.getInstance().getNumberedIcon("computer",48),"folder",512,this);
        existingFolderPanel.setAlignmentX(CENTER_ALIGNMENT);
        mainPanel.add(existingFolderPanel);
        mainPanel.add(Box.createVerticalStrut(10));
    
        LinkCardPanel cameraPanel = new LinkCardPanel(LocalizedStrings.getInstance().getString("wizard_newalbum.step_selectsource_camera_title"),LocalizedStrings.getInstance().getString("wizard_newalbum.step_selectsource_camera_text"),IconCache.getInstance().getNumberedIcon("camera",48),"camera",512,this);
        cameraPanel.setAlignmentX(CENTER_ALIGNMENT);
        mainPanel.add(cameraPanel);
        mainPanel.add(Box.createVerticalStrut(10));

        LinkCardPanel emptyPanel = new LinkCardPanel(LocalizedStrings.getInstance().getString("wizard_newalbum.step_selectsource_empty_title"),LocalizedStrings.getInstance().getString("wizard_newalbum.step_selectsource_empty_text"),IconCache.getInstance().getNumberedIcon("emptyalbum",48),"empty",512,this);
        emptyPanel.setAlignmentX(CENTER_ALIGNMENT);
        mainPanel.add(emptyPanel);


        // mainPanel goes into this panel's default FlowLayout, so it keeps its preferred size and
        // is centered horizontally.
        this.add(mainPanel);
    }

    /**
     * Builds a titled option box with icon and wrapped text on a white background, and a button
     * below that sends cmd to this listener. The glue before the button pushes it to the right
     * edge.
     */
    private JPanel createSourceOption(String title, String text, String buttonText, Icon icon, String cmd) {
        JPanel optionsPanel = new JPanel();
        optionsPanel.setAlignmentX(LEFT_ALIGNMENT);
        optionsPanel.setBorder(BorderFactory.createTitledBorder(title));
        optionsPanel.setLayout(new BoxLayout(optionsPanel, BoxLayout.Y_AXIS));
        JPanel mainPanel = new JPanel();
        mainPanel.setBackground(Color.white);
        mainPanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
        mainPanel.setLayout(new BoxLayout(mainPanel,BoxLayout.X_AXIS));
        WrappedTextLabel textLabel = new WrappedTextLabel(text,384);
        textLabel.setAlignmentX(LEFT_ALIGNMENT);
        mainPanel.add(new JLabel(icon));
        mainPanel.add(Box.createHorizontalStrut(10));
        mainPanel.add(textLabel);
        optionsPanel.add(mainPanel);
        optionsPanel.add(Box.createVerticalStrut(10));
        JPanel buttonPanel = new JPanel();
        buttonPanel.setAlignmentX(LEFT_ALIGNMENT);
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.add(Box.createHorizontalGlue());
        JButton button = new JButton(buttonText);
        button.setAlignmentX(LEFT_ALIGNMENT);
        button.setActionCommand(cmd);
        button.addActionListener(this);
        buttonPanel.add(button);
        optionsPanel.add(buttonPanel);
        return optionsPanel;
    }

    /**
     * Any command other than the three tested is ignored.
     */
    public void actionPerformed(ActionEvent event) {
        String cmd = event.getActionCommand();
        if ("camera".equals(cmd)) {
            wizard.resetToFirstStep();
        }
        else if ("folder".equals(cmd)) {
            wizard.showLocationStep();
        }
        else if ("empty".equals(cmd)) {
            wizard.createAlbum();
        }
    }

}
