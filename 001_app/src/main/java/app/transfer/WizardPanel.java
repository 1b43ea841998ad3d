/*
 * Holds the three wizard steps, Initial, Transfer and Finished, in a CardLayout above a single
 * continue button. The button only forwards to TransferApplet.advance, which decides from the
 * download state what happens. The applet in turn calls showTransfer and showFinished to flip the
 * cards. Those calls also disable the button during the transfer and enable it again at the end.
 * All three step panels are built up front and share the same applet.
 */
package app.transfer;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

import app.ui.IconCache;
import app.util.SwingUtils;
import w.a.d.i18n.LocalizedStrings;

public class WizardPanel extends JPanel implements ActionListener {
	private TransferApplet applet;

	private CardLayout cardLayout;

	private JPanel cards;

    private JButton continueButton;

    private static final Color ACCENT_COLOR = new Color(64, 96, 160);


    public WizardPanel(TransferApplet applet) {
    	this.applet = applet;
        buildUi();
    }

    private void buildUi() {
        // Insets of 10 at the top, 20 on the left, 10 at the bottom and 10 on the right keep the
        // content away from the grey frame drawn in paintComponent.
        this.setBorder(BorderFactory.createEmptyBorder(10,20,10,10));

        BorderLayout thisLayout = new BorderLayout();
        thisLayout.setVgap(10);
        this.setLayout(thisLayout);

        this.cards = new JPanel();
        this.cards.setOpaque(false);
        // The names given to add are the keys later passed to cardLayout.show, so they must match
        // exactly; the first card added, Initial, is the one shown at first.
        this.cards.setLayout(this.cardLayout = new CardLayout());

        FolderPanel step1Panel = new FolderPanel(this.applet);
        this.cards.add(step1Panel, "Initial");

        TransferPanel step2Panel = new TransferPanel(this.applet);
        this.cards.add(step2Panel, "Transfer");

        ReadyPanel step3Panel = new ReadyPanel(this.applet);
        this.cards.add(step3Panel, "Finished");

        this.add(this.cards, BorderLayout.CENTER);

        // Button panel
        JPanel buttonPanel = new JPanel();
        buttonPanel.setOpaque(false);
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.add(Box.createHorizontalGlue());
        this.continueButton = SwingUtils
                .createButton(
                		LocalizedStrings.getInstance().getString("bradaro.continue"),
                		IconCache.getInstance().getNumberedIcon("doublearrowright", 16));
        this.continueButton.setHorizontalTextPosition(JButton.LEFT);
        this.continueButton.addActionListener(this);
        this.continueButton.setActionCommand("continue");
        buttonPanel.add(this.continueButton);
        this.add(buttonPanel, BorderLayout.SOUTH);
    }

    @Override
	public void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.setColor(new Color(192, 192, 192));
        // drawRect spans width plus one pixels, so subtracting one keeps the one-pixel frame
        // inside the panel's bounds.
        g.drawRect(0, 0, this.getWidth() - 1, this.getHeight() - 1);
    }

	public void actionPerformed(ActionEvent e) {
		this.applet.advance();
	}

	protected void showTransfer() {
		this.cardLayout.show(this.cards, "Transfer");
		this.continueButton.setEnabled(false);
	}

	protected void showFinished() {
		this.cardLayout.show(this.cards, "Finished");
		this.continueButton.setEnabled(true);
	}
}
