package app.login.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingConstants;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import app.swing.LinkLabel;
import app.swing.UiFonts;
import app.swing.WrappedTextLabel;
import app.util.SwingUtils;

/** Panel donde se ingresa el login o contraseña de usuario, y permite recordarla
 */
public class LoginPanel extends JPanel implements ActionListener, ItemListener, AncestorListener {

    // Texts
    private LoginTexts texts;

    // Service
    private AuthListener service;

    // Para mostrar el formulario de creacion de cuenta y de ingreso de pass enviada
    private LoginFlowPanel flow;

    // Para saber si hay que mostrar el boton Ok
    private boolean showOkButton;

    // Componentes
    private JComboBox userCombo;
    private JPasswordField passwordField;
    private JCheckBox rememberCheckBox;
    private LinkLabel rememberLink;
    private JLabel hintLabel;
    private JButton okButton;
    private JButton createButton;

    /**
     * With showOkButton false there is no Ok button and no default Enter button. Login is then
     * submitted through LoginFlowPanel.submitCurrent.
     */
    public LoginPanel(LoginTexts texts, AuthListener service, LoginFlowPanel flow, boolean showOkButton) {
        this.texts = texts;
        this.service = service;

        this.flow = flow;
        this.showOkButton = showOkButton;

        buildUi();
        addAncestorListener(this);
    }

    /** Crea la interfaz */
    public void buildUi() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        // Heading
        WrappedTextLabel heading = new WrappedTextLabel(texts.getLoginHeading(), 350);
        heading.setFont(UiFonts.BOLD_14);
        heading.setAntialiased(true);
        heading.setAlignmentX(0F);
        add(heading);

        add(Box.createVerticalStrut(10));

        // Combo de usuario
        userCombo = new JComboBox() {

            // Keeps the full width but caps the height at the preferred height, so the Y-axis
            // BoxLayout does not stretch the combo vertically.
            public Dimension getMaximumSize() {
                Dimension sup = super.getPreferredSize();
                Dimension maximum = super.getMaximumSize();
                return new Dimension(maximum.width, sup.height);
            }
        };
        // Editable, so a user not in the saved list can be typed in.
        userCombo.setEditable(true);
        userCombo.setAlignmentX(0F);
        add(SwingUtils.createLabeledRow(texts.getUsernameLabel(), texts.getUsernameIcon(), userCombo));

        add(Box.createVerticalStrut(10));

        // Panel de password
        JPanel passPanel = new JPanel();
        passPanel.setLayout(new BoxLayout(passPanel, BoxLayout.Y_AXIS));
        passPanel.setAlignmentX(0F);
        add(SwingUtils.createLabeledRow(texts.getPasswordLabel(), texts.getNameIcon(), passPanel));

        // Campo de password
        passwordField = new JPasswordField(10);
        passwordField.setEchoChar('*');
        passwordField.setAlignmentX(0F);
        // Caps the height at the minimum height so the field is not stretched vertically inside
        // the Y-axis box.
        passwordField.setMaximumSize(new Dimension(passwordField.getMaximumSize().width, (int) passwordField.getMinimumSize().height));
        passPanel.add(passwordField);

        // Lleno el combo con los usuarios guardados
        Enumeration enumer = texts.getSavedUsers();
        if (enumer != null) {
            while (enumer.hasMoreElements()) {
                userCombo.addItem(enumer.nextElement());
            }
        }

        // Al cambiar de usuario completo su contraseña
        userCombo.addItemListener(this);

        // Checkbox de recordar
        JPanel rememberPanel = new JPanel();
        rememberPanel.setLayout(new BoxLayout(rememberPanel, BoxLayout.X_AXIS));
        rememberPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 10, 0));
        rememberPanel.setAlignmentX(0F);
        rememberCheckBox = new JCheckBox(texts.getRememberText(), true);

        rememberPanel.add(rememberCheckBox);
        rememberPanel.add(Box.createHorizontalGlue());
        hintLabel = new JLabel(texts.getRememberIcon());
        rememberPanel.add(hintLabel);
        // The link reports back through actionPerformed with the command "remember".
        rememberLink = new LinkLabel(texts.getRememberHint(), this, "remember");
        rememberLink.setFont(UiFonts.PLAIN_10);

        rememberPanel.add(rememberLink);

        passPanel.add(rememberPanel);

        // Glue
        add(Box.createVerticalStrut(40));
        add(Box.createVerticalGlue());

        // Panel inferior con botones ok y create
        JPanel bottom = new JPanel() {

            // Full width, but only the preferred height, so the button row stays one row tall.
            public Dimension getMaximumSize() {
                Dimension mm = super.getMaximumSize();
                Dimension pp = super.getPreferredSize();
                return new Dimension(mm.width, pp.height);
            }
        };
        bottom.setAlignmentX(0F);
        bottom.setLayout(new BoxLayout(bottom, BoxLayout.X_AXIS));

        // Boton de Create a la izq.
        createButton = SwingUtils.createButton(texts.getCreateButtonText(), texts.getCreateIcon());
        createButton.setActionCommand("create");
        createButton.addActionListener(this);
        createButton.setHorizontalTextPosition(SwingConstants.RIGHT);
        createButton.setVerticalTextPosition(SwingConstants.CENTER);
        createButton.setFont(UiFonts.PLAIN_10);
        bottom.add(createButton);

        bottom.add(Box.createHorizontalGlue());

        // Boton de OK solo a veces
        if (showOkButton) {
            okButton = SwingUtils.createButton(texts.getOkText(), texts.getOkIcon());
            okButton.setActionCommand("ok");
            okButton.addActionListener(this);
            bottom.add(okButton);
        }

        add(bottom);

        // Ahora, a completar el campo de password, si están recordadas
        fillPasswordField();
    }

    /** Envía el usuario y la contraseña al servicio y pasa a la espera del login */
    public void submitLogin() {

        service.submitLogin((String) userCombo.getSelectedItem(), passwordField.getPassword(), rememberCheckBox.isSelected());

        // The service call comes first, then the flow switches to the LoggingIn card.
        flow.setProgress(flow.STATE_LOGGING_IN);
    }

    /** Cuando se presiona el botón de Ok o Create, o el link de recordar */
    public void actionPerformed(ActionEvent ev) {

        if ("ok".equals(ev.getActionCommand())) {
            submitLogin();

        } else if ("create".equals(ev.getActionCommand())) {
            flow.showCreate();

        } else if ("remember".equals(ev.getActionCommand())) {
            // Passes the current user so the send form starts filled in.
            flow.startSendLogin((String) userCombo.getSelectedItem());
        }
    }

    /** Completo el campo de contraseña con la que esté guardada,
     * si la hay */
    public void fillPasswordField() {
        Object obj = userCombo.getSelectedItem();
        if (obj != null) {
            String user = obj.toString();
            char pass[] = texts.loadPassword(user);
            // A null result clears the field, and the remember box is
            // reset.
            if (pass != null) {
                passwordField.setText(new String(pass));
            } else {
                passwordField.setText("");
            }
            if (pass == null || pass.length == 0) {
                rememberCheckBox.setSelected(false);

            } else {
                rememberCheckBox.setSelected(true);
            }
        }
    }

    /** Lleno el password cada vez que cambio de usuario */
    public void itemStateChanged(ItemEvent ev) {
        // A selection change fires both a deselect and a select event. Both calls read the current
        // selection, so they give the same result.
        fillPasswordField();
    }

    /** Pongo el foco en el boton Ok y lo hago boton por defecto del Enter */
    public void ancestorAdded(AncestorEvent event) {

        // okButton is null when the panel was built without an Ok button.
        if (okButton != null) {
            flow.getRootPane().setDefaultButton(okButton);
            okButton.requestFocus();
        }
    }

    public void ancestorMoved(AncestorEvent event) {
    }

    public void ancestorRemoved(AncestorEvent event) {
    }

}
