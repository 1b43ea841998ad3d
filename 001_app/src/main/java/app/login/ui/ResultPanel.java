/*
 * Shows whether the forgotten-login send succeeded, with an inner CardLayout holding a failure
 * card and a success card, each an icon beside wrapped text. LoginFlowPanel.setBusy calls
 * showResult to pick the card and then switches the flow to this panel. The OK button returns the
 * flow to the login state. When the panel is shown, OK becomes the Enter default and takes focus.
 */
package app.login.ui;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import app.swing.UiFonts;
import app.swing.WrappedTextLabel;
import app.util.SwingUtils;

/** Muestra el resultado: el iconbutton de error, el de correcto, y el de ok.
 * Tiene un CardLayout interno
 */
public class ResultPanel extends JPanel implements ActionListener, AncestorListener {

    // Texts
    private LoginTexts texts;

    // Service
    private AuthListener service;

    // Componentes
    private JTextField messageField;

    // Para el cardLayout
    private CardLayout cardLayout;
    private JPanel cards;

    // Boton OK
    private JButton okButton;

    // Flow
    private LoginFlowPanel flow;

    public ResultPanel(LoginTexts texts, AuthListener service, LoginFlowPanel flow) {
        this.texts = texts;
        this.service = service;

        this.flow = flow;

        buildUi();

        addAncestorListener(this);

    }

    /** Muestra el resultado del envio del correo */
    public void showResult(boolean success) {

        // Only the inner cards change here. Making this panel visible is left to LoginFlowPanel.
        if (success) {
            cardLayout.show(cards, "Success");
        } else {
            cardLayout.show(cards, "Failed");
        }
    }

    /** Crea todo */
    public void buildUi() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        cards = new JPanel();
        cards.setAlignmentX(0F);
        cardLayout = new CardLayout();
        cards.setLayout(cardLayout);
        WrappedTextLabel wrappedTextlabel = new WrappedTextLabel(texts.getFailedText(), 350);
        wrappedTextlabel.setFont(UiFonts.PLAIN_12);
        wrappedTextlabel.setAlignmentX(0F);
        // Failed is added first, so CardLayout shows it until showResult picks a card.
        cards.add(SwingUtils.createIconRow(texts.getFailedIcon(), wrappedTextlabel), "Failed");

        WrappedTextLabel wrappedTextlabel1 = new WrappedTextLabel(texts.getSuccessText(), 350);
        wrappedTextlabel1.setFont(UiFonts.PLAIN_12);
        wrappedTextlabel1.setAlignmentX(0F);
        cards.add(SwingUtils.createIconRow(texts.getSuccessIcon(), wrappedTextlabel1), "Success");

        add(cards);
        add(Box.createVerticalStrut(10));

        add(Box.createVerticalGlue());

        // Panel de abajo, con el boton OK
        JPanel bottomPanel = new JPanel();
        bottomPanel.setAlignmentX(0F);
        bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.X_AXIS));

        bottomPanel.add(Box.createHorizontalGlue());

        // Boton Ok
        okButton = SwingUtils.createButton(texts.getOkText(), texts.getSuccessIcon());
        okButton.setActionCommand("ok");
        okButton.addActionListener(this);
        bottomPanel.add(okButton);

        add(bottomPanel);

    }

    /** Ok */
    public void actionPerformed(ActionEvent ev) {

        if ("ok".equals(ev.getActionCommand())) {
            // The send flow ends by returning to the login card in either case.
            flow.setProgress(flow.STATE_LOGIN);
        }
    }

    /** Pongo el foco en el boton Ok y lo hago boton por defecto del Enter */
    public void ancestorAdded(AncestorEvent event) {

        if (okButton != null) {
            // Sets the default button on the flow's root pane, so it takes effect only once the
            // flow sits inside a root pane. okButton is always created in buildUi, so this branch
            // runs on every add.
            flow.getRootPane().setDefaultButton(okButton);
            okButton.requestFocus();
        }
    }

    public void ancestorMoved(AncestorEvent event) {
    }

    public void ancestorRemoved(AncestorEvent event) {
    }

}
