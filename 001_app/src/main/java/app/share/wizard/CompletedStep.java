/*
 * Shows the last page of the share wizard: one of two messages held in a CardLayout. The "Sent"
 * card is a wrapped text label. The "Delayed" card is the same kind of label inside a titled row
 * with a warning icon. Each time the step becomes active, setActive reads the dialog's finished
 * flag and picks the card to show.
 */
package app.share.wizard;

import java.awt.CardLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

import app.swing.WrappedTextLabel;
import w.a.g.wizard.WizardPanel;
import w.a.g.wizard.WizardStep;
import app.ui.IconCache;
import app.util.SwingUtils;
import w.a.d.i18n.LocalizedStrings;

/**
 * Final wizard step telling the user whether the message was sent or delayed.
 */
public class CompletedStep extends JPanel implements WizardStep
{
    /**
     * Parent dialog, read only for its finished flag when the step is activated.
     */
    private ShareDialog dialog;
    /**
     * Layout that swaps between the "Sent" and "Delayed" cards of cardPanel; the names passed to
     * show must match those used in buildUi.
     */
    private CardLayout cards;
    private JPanel cardPanel;

    /**
     * Creates a new CompletedStep object.
     *
     * @param dialog Reference to parent dialog
     */
    public CompletedStep(final ShareDialog dialog)
    {
        this.dialog = dialog;
        setBorder(BorderFactory.createTitledBorder(getTitle()));

        buildUi();
    }

    public String getTitle()
    {
        return LocalizedStrings.getInstance().getString("wizard_share.send_completed_title");
    }

    public JPanel getPanel()
    {
        return this;
    }

    /**
     * Deactivation leaves the last chosen card in place. A true finished flag selects "Delayed"
     * and false selects "Sent".
     */
    public void setActive(boolean active, WizardPanel panel)
    {
        if (active)
        {
            if (dialog.isFinished())
            {
                cards.show(cardPanel, "Delayed");
            }
            else
            {
                cards.show(cardPanel, "Sent");
            }
        }
    }

    private void buildUi()
    {
        cardPanel = new JPanel();
        // Alignment 0 left-aligns the card panel in the outer vertical BoxLayout.
        cardPanel.setAlignmentX(0);

        cardPanel.setLayout(cards = new CardLayout());

        // 512 is passed to WrappedTextLabel alongside the text, and the same value is used for the
        // delayed label.
        final WrappedTextLabel sentLabel = new WrappedTextLabel(LocalizedStrings.getInstance().getString("wizard_share.send_completed_text"),
                512);
        sentLabel.setAlignmentX(LEFT_ALIGNMENT);
        cardPanel.add(sentLabel, "Sent");

        final WrappedTextLabel delayedLabel = new WrappedTextLabel(LocalizedStrings.getInstance().getString("wizard_share.send_delayed_text"),
                512);
        delayedLabel.setAlignmentX(LEFT_ALIGNMENT);

        final JComponent delayOuter = SwingUtils.createLabeledRow(LocalizedStrings.getInstance().getString("wizard_share.send_delayed_title"),
                IconCache.getInstance().getNumberedIcon("warning", 24),
                delayedLabel);
        // Capping the maximum at the preferred size stops the BoxLayout from stretching the
        // warning row.
        delayOuter.setMaximumSize(delayOuter.getPreferredSize());

        cardPanel.add(delayOuter, "Delayed");

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        add(cardPanel);
        // Glue below the cards takes up the spare height, so the message stays at the top of the
        // border.
        add(Box.createVerticalGlue());
    }
}
