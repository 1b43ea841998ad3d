/*
 * Shows a centred label above a spot that switches between a localized "synchronized" row with an
 * icon and a progress bar. Glue on both sides of a horizontal box centres the vertical column, a
 * CardLayout holds the two views, and setPercent picks which one shows.
 */
package app.progress;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

import app.ui.IconCache;
import app.util.SwingUtils;
import w.a.d.i18n.LocalizedStrings;

public class ProgressPanel extends JPanel {

    private String label;
    private JPanel cards;
    private CardLayout cardLayout;
    private JProgressBar progressBar;
    /**
     * Starts at -1 so the first setPercent call with a real value passes the change check and
     * picks a card.
     */
    private int percent = -1;

    public ProgressPanel(String label) {
        super();
        this.label = label;
        buildUi();
    }

    public Dimension getMaximumSize() {
        // Height is capped at the preferred height so a vertical BoxLayout parent will not stretch
        // the panel, while the width can still grow.
        return new Dimension(super.getMaximumSize().width,
                super.getPreferredSize().height);
    }

    private void buildUi() {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

        add(Box.createHorizontalGlue());

        JPanel box = new JPanel();
        box.setLayout(new BoxLayout(box, BoxLayout.Y_AXIS));

        JLabel labelComp = new JLabel(label);
        labelComp.setAlignmentX(Component.CENTER_ALIGNMENT);
        box.add(labelComp);

        cards = new JPanel();
        cards.setLayout(cardLayout = new CardLayout());

        JLabel syncedLabelComp = new JLabel(LocalizedStrings.getInstance()
                .getString("statuspanel.synchronized"), IconCache.getInstance()
                .getNumberedIcon("synchronized", 16), SwingConstants.LEFT);
        cards.add(SwingUtils.createCenteredRow(syncedLabelComp), "Synced");

        progressBar = new JProgressBar() {
            public Dimension getMaximumSize() {
                // Capping at the preferred size keeps the bar from stretching across its centred
                // row.
                return super.getPreferredSize();
            }
        };
        progressBar.setAlignmentX(Component.CENTER_ALIGNMENT);

        cards.add(SwingUtils.createCenteredRow(progressBar), "Progress");

        box.add(cards);

        add(box);

        add(Box.createHorizontalGlue());

    }

    public void setPercent(int percent) {
        if (percent != this.percent) {
            this.percent = percent;
            // Only exactly 100 shows the synced card; 99 or any other value is written to the bar
            // and shows it, and the bar keeps its last value while hidden.
            if (percent == 100) {
                cardLayout.show(cards, "Synced");
            } else {
                progressBar.setValue(percent);
                cardLayout.show(cards, "Progress");
            }
        }
    }

}
