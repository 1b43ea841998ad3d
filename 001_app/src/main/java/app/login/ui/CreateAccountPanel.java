/*
 * Builds the account-creation card of the login flow and checks its form before handing it to the
 * auth service. The constructor stores the texts, the service and the flow, then buildUi lays out
 * three icon rows of labelled fields and a bottom bar. In that bar, Back returns the flow to the
 * login card and an optional OK button runs submitCreate. submitCreate reads and normalizes the
 * fields and collects a message for every failed check. It then either submits the registration
 * and moves the flow to its creating-login state, or shows all messages together in one modal
 * dialog. LoginFlowPanel.submitCurrent also calls submitCreate while the create state is active.
 */
package app.login.ui;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import app.swing.TextClipboardMenu;
import app.swing.UiFonts;
import app.swing.WrappedTextLabel;
import app.ui.message.MessageDialog;
import app.ui.message.MessageInfo;
import app.util.EmailValidator;
import app.util.SwingUtils;
import app.client.util.TextUtils;
import app.client.util.crypto.PasswordRules;
import w.a.d.i18n.LocalizedStrings;

/**
 * Panel con los campos necesarios para crear el usuario.
 *
 */
public class CreateAccountPanel extends JPanel implements ActionListener {

    // Texts
    private LoginTexts texts;

    // Service
    private AuthListener service;

    // Flujo de creacion y login de usuario
    private LoginFlowPanel flow;

    // Para saber si hay que mostrar el boton Ok
    private boolean showOkButton;

    // Componentes
    private JTextField nameField;
    /**
     * Its state is passed to the service as the remember flag. It starts selected.
     */
    private JCheckBox rememberCheckBox;
    /**
     * Both password fields are read as char arrays, so submitCreate can zero its copies after a
     * successful submit.
     */
    private JPasswordField passwordField;
    private JPasswordField confirmField;
    private JTextField surnameField;
    private JTextField emailField;
    private JButton backButton;

    /**
     * Constructor
     */
    public CreateAccountPanel(LoginTexts texts, AuthListener service, LoginFlowPanel flow, boolean showOkButton) {
        this.texts = texts;
        this.service = service;

        this.flow = flow;
        this.showOkButton = showOkButton;

        // Must run last, because buildUi reads texts and showOkButton and needs both already set.
        buildUi();
    }

    /** Crea la interfaz */
    public void buildUi() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        // Heading
        WrappedTextLabel heading = new WrappedTextLabel(texts.getCreateHeading(), 350);
        heading.setFont(UiFonts.BOLD_14);
        heading.setAntialiased(true);
        heading.setAlignmentX(0F);
        add(heading);

        add(Box.createVerticalStrut(10));

        // Glue
        add(Box.createVerticalGlue());

        // - - - - - - - - - - -
        // Panel usuario 
        JPanel loginPanel = new JPanel();
        loginPanel.setLayout(new BoxLayout(loginPanel, BoxLayout.Y_AXIS));
        loginPanel.setAlignmentX(0F);
        // The row puts the username icon beside loginPanel. Children are added to loginPanel after
        // the row is built, and they still show because Swing lays out the container when it is
        // displayed.
        add(SwingUtils.createIconRow(texts.getUsernameIcon(), loginPanel));

        // Nombre de usuario
        JLabel firstNameLabel = new JLabel(texts.getFirstNameHint());
        firstNameLabel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        firstNameLabel.setAlignmentX(0F);
        loginPanel.add(firstNameLabel);

        nameField = new JTextField();
        new TextClipboardMenu(nameField);
        nameField.setAlignmentX(0F);
        loginPanel.add(nameField);

        loginPanel.add(Box.createVerticalStrut(20));

        // - - - - - - - - - - -
        // Panel pass
        JPanel passPanel = new JPanel();
        passPanel.setLayout(new BoxLayout(passPanel, BoxLayout.Y_AXIS));
        passPanel.setAlignmentX(0F);
        add(SwingUtils.createIconRow(texts.getNameIcon(), passPanel));

        // Lo partimos en dos
        JPanel pane1 = new JPanel();
        pane1.setLayout(new BoxLayout(pane1, BoxLayout.Y_AXIS));

        JPanel pane2 = new JPanel();
        pane2.setLayout(new BoxLayout(pane2, BoxLayout.Y_AXIS));

        passPanel.add(pane1);
        passPanel.add(pane2);

        // Password 
        JLabel passwordLabel = new JLabel(texts.getPasswordHint());
        passwordLabel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        passwordLabel.setAlignmentX(0F);
        pane1.add(passwordLabel);

        passwordField = new JPasswordField();
        passwordField.setEchoChar('*');
        passwordField.setAlignmentX(0F);
        pane1.add(passwordField);

        // Password de confirmacion
        JLabel confirmPassLabel = new JLabel(texts.getConfirmPasswordLabel());
        confirmPassLabel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        confirmPassLabel.setAlignmentX(0F);
        pane2.add(confirmPassLabel);

        confirmField = new JPasswordField();
        confirmField.setEchoChar('*');
        confirmField.setAlignmentX(0F);
        pane2.add(confirmField);

        // Checkbox de recordar
        rememberCheckBox = new JCheckBox(texts.getRememberText(), true);
        rememberCheckBox.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        rememberCheckBox.setAlignmentX(0F);
        passPanel.add(rememberCheckBox);

        passPanel.add(Box.createVerticalStrut(20));

        // - - - - - - - - - - -
        // Panel email
        JPanel emailPanel = new JPanel();
        emailPanel.setLayout(new BoxLayout(emailPanel, BoxLayout.Y_AXIS));
        emailPanel.setAlignmentX(0F);
        add(SwingUtils.createIconRow(texts.getEmailIcon(), emailPanel));

        // Apellido
        JLabel lastNameLabel = new JLabel(texts.getEmailText());
        lastNameLabel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        lastNameLabel.setAlignmentX(0F);
        emailPanel.add(lastNameLabel);

        surnameField = new JTextField();
        new TextClipboardMenu(surnameField);
        surnameField.setAlignmentX(0F);
        emailPanel.add(surnameField);

        // Mail
        JLabel emailLabel = new JLabel(texts.getPasswordConfirmText());
        emailLabel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        emailLabel.setAlignmentX(0F);
        emailPanel.add(emailLabel);

        emailField = new JTextField();
        new TextClipboardMenu(emailField);
        emailField.setAlignmentX(0F);
        emailPanel.add(emailField);

        // Panel inferior con botones ok y atras
        JPanel bottom = new JPanel() {

            // Keeps the full maximum width but caps the height at the preferred height, so the
            // vertical BoxLayout gives the bottom bar no extra vertical space.
            public Dimension getMaximumSize() {
                Dimension mm = super.getMaximumSize();
                Dimension pp = super.getPreferredSize();
                return new Dimension(mm.width, pp.height);
            }
        };
        bottom.setLayout(new BoxLayout(bottom, BoxLayout.X_AXIS));

        // Boton de Atras a la izq.
        backButton = SwingUtils.createButton(texts.getBackButtonText(), texts.getCreateIcon());
        // actionPerformed matches this command to return to the login card.
        backButton.setActionCommand("back");
        backButton.addActionListener(this);
        backButton.setHorizontalTextPosition(SwingConstants.RIGHT);
        backButton.setVerticalTextPosition(SwingConstants.CENTER);
        backButton.setFont(UiFonts.PLAIN_10);
        bottom.add(backButton);

        bottom.add(Box.createHorizontalGlue());
        bottom.add(Box.createHorizontalStrut(10));

        // Boton de OK solo a veces
        if (showOkButton) {
            JButton okButton = SwingUtils.createButton(texts.getRetryText(), texts.getOkIcon());
            okButton.setActionCommand("ok");
            okButton.addActionListener(this);
            bottom.add(okButton);
        }

        bottom.setAlignmentX(0F);

        // Glue
        add(Box.createVerticalStrut(40));
        add(Box.createVerticalGlue());

        add(bottom);
    }

    /** Pongo la explicación de password */
    private JComponent createHeading() {

        WrappedTextLabel heading = new WrappedTextLabel(texts.getPasswordHeading(), 350);

        heading.setFont(UiFonts.PLAIN_10);

        heading.setAlignmentX(0F);

        return heading;
    }

    /** Compara passwords */
    private boolean samePassword(char pass1[], char pass2[]) {
        // Different lengths fail at once. Otherwise the arrays are compared character by
        // character. For example, "abc" against "abd" differs at index 2 and returns false, while
        // two empty arrays return true.
        if (pass1.length != pass2.length) {
            return false;
        }
        for (int n = 0; n < pass1.length; n++) {
            if (pass1[n] != pass2[n]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Devuelve siempre un vector de errores vacio
     *@param properties
     *@return Vector
     */
    public Vector getValidationErrors(Properties properties) {
        return new Vector();
    }

    /**
     * Verifica los datos del usuario y delega en el modelo
     */
    public void submitCreate() {

        // Vector de errores
        Vector errors = new Vector();

        // Limpio todos 
        String surname = TextUtils.normalize(surnameField.getText());

        String email = TextUtils.normalize(emailField.getText());

        String name = TextUtils.normalize(nameField.getText());

        // JPasswordField.getPassword returns a fresh array on each call, so zeroing these arrays
        // later leaves the fields' contents untouched.
        char password[] = passwordField.getPassword();

        char confirm[] = confirmField.getPassword();

        // Each check only adds a message and never stops early, so the user sees every problem at
        // once, in this order.
        if (surname.length() == 0) {
            errors.addElement(LocalizedStrings.getInstance().getString("login.create_error_null_first_name"));
        }

        if (email.length() == 0) {
            errors.addElement(LocalizedStrings.getInstance().getString("login.create_error_null_last_name"));
        }

        if (!EmailValidator.isValidEmail(name)) {
            errors.addElement(LocalizedStrings.getInstance().getString("login.create_error_incorrect_email"));
        }

        // Verifico que sean iguales las contraseñas
        if (!samePassword(password, confirm)) {
            errors.addElement(texts.getPasswordMismatchText());
        }

        // Y que no sean de menos de seis caracteres
        if (password.length < 6) {
            errors.addElement(texts.getPasswordTooShortText());
        }

        // Si la contraseña no cumple las reglas de seguridad
        Vector errorsPassword = PasswordRules.check(password);
        // A null or empty result means no rule failed. Each rule message is appended right after
        // the rule text with no separator between messages.
        if (errorsPassword != null && errorsPassword.size() > 0) {
            StringBuffer sb = new StringBuffer();
            sb.append(texts.getPasswordRuleText() + " ");

            for (int i = 0; i < errorsPassword.size(); i++) {
                sb.append(errorsPassword.elementAt(i).toString());
            }
            errors.addElement(sb.toString());
        }

        // Si hubo errores, inicializo el MessageDialog con los error, sino submito
        if (errors.size() == 0) {
            service.submitRegistration(name, password, rememberCheckBox.isSelected(), surname, email);
            // Switching to the creating state shows the ProgressPanel card, which starts its timer
            // when it is added.
            flow.setProgress(flow.STATE_CREATING_LOGIN);

            // Borro contraseñas
            for (int f = 0; f < password.length; f++) {
                password[f] = 0;
                confirm[f] = 0;
            }

        } else {
            // The email-hint text becomes the dialog's main message, and each collected error is
            // attached as a tip.
            MessageInfo message = new MessageInfo(texts.getEmailHint());
            for (int n = 0; n < errors.size(); n++) {
                message.addTip(errors.elementAt(n).toString());
            }
            // The owner is the first frame in Frame.getFrames().
            new MessageDialog(Frame.getFrames()[0], message).showModal();
        }
    }

    /**
     * Implementacion de ActionListener que maneja los clicks: OK y Atras
     * @param ev
     */
    public void actionPerformed(ActionEvent ev) {

        // "ok" comes from the optional OK button and "back" from the Back button. Any other
        // command is ignored.
        if ("ok".equals(ev.getActionCommand())) {
            submitCreate();

        } else if ("back".equals(ev.getActionCommand())) {
            flow.showLogin();
        }
    }

}
