package app.login.ui;

import java.awt.CardLayout;
import java.awt.Dimension;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Panel del flujo de creación y login de usuario. Muestra los paneles de:<br>
 * -opción de crear usuario o ingresar a uno existente (AuthChoicePanel)<br>
 * -ingreso de usuario (LoginPanel)<br>
 * -creación de usuario (CreateAccountPanel)<br>
 * -Enviar login<br>
 * -Espera<br>
 * -Resultado
 */
public class LoginFlowPanel extends JPanel implements DialogHost {

    /**
     * Each state maps to one card name in setProgress and is passed to
     * LoginListener.onStateChanged.
     */
    public static final int STATE_CREATE_OR_LOGIN = 1;
    public static final int STATE_LOGIN = 2;
    public static final int STATE_CREATE_LOGIN = 3;
    public static final int STATE_SEND_LOGIN = 4;
    public static final int STATE_CREATING_LOGIN = 5;
    public static final int STATE_LOGGING_IN = 6;
    public static final int STATE_SENDING_LOGIN = 7;
    public static final int STATE_SEND_RESULT = 8;
    /**
     * Starts on the same card that buildCards shows first.
     */
    private int state = STATE_CREATE_OR_LOGIN;

    // Texts
    private LoginTexts texts;

    // Service
    private AuthListener service;

    // Listener de cambios
    private LoginListener listener;

    // Layout
    private CardLayout cardLayout;

    // Para saber si hay que mostrar el boton Ok
    private boolean showOkButton;

    // Los diferentes paneles
    private LoginPanel loginPanel;
    private CreateAccountPanel createPanel;
    private CredentialsPanel sendPanel;
    private ResultPanel resultPanel;

    /** Constructor */
    public LoginFlowPanel(LoginTexts texts, AuthListener service, boolean showOkButton) {
        this.texts = texts;
        this.service = service;

        this.showOkButton = showOkButton;

        buildCards();
    }

    /** Listener de eventos */
    public void setListener(LoginListener listener) {
        this.listener = listener;
    }

    /** El tamaño maximo es el preferido */
    public Dimension getMaximumSize() {
        // Keeps a BoxLayout parent from stretching the panel beyond its preferred size.
        return getPreferredSize();
    }

    /** Crea la interfaz */
    public void buildCards() {

        // Layout
        setLayout(cardLayout = new CardLayout());

        // Primera card, donde pregunto si queremos ingresar a una cuenta existente
        add(new AuthChoicePanel(texts, service, this), "CreateOrLogin");

        // Segunda Card
        loginPanel = new LoginPanel(texts, service, this, showOkButton);
        add(loginPanel, "Login");

        // Tercera card
        createPanel = new CreateAccountPanel(texts, service, this, showOkButton);
        add(createPanel, "CreateLogin");

        // Cuarta card. enviar anterior
        sendPanel = new CredentialsPanel(texts, service, this);
        add(sendPanel, "SendLogin");

        // Quinta card: esperando que se cree el login del usuario
        add(new ProgressPanel(texts, service), "CreatingLogin");

        // Sexta: esperando que se loguee
        add(new ProgressPanel2(texts, service), "LoggingIn");

        // Septima: esperando que se envie la pass
        add(new SendingPanel(texts, service), "SendingLogin");

        // Octava: resultados
        resultPanel = new ResultPanel(texts, service, this);
        add(resultPanel, "SendResult");

        // Primera card en un principio
        cardLayout.show(this, "CreateOrLogin");
    }

    /** Devuelve el estado */
    public int getState() {
        return state;
    }

    /** Pone un paso del proceso */
    public void setProgress(int state) {

        // Cambio de panel
        switch (state) {
            case STATE_CREATE_OR_LOGIN:
                cardLayout.show(this, "CreateOrLogin");
                break;

            case STATE_LOGIN:
                cardLayout.show(this, "Login");
                break;

            case STATE_CREATE_LOGIN:
                cardLayout.show(this, "CreateLogin");
                break;

            case STATE_SEND_LOGIN:
                cardLayout.show(this, "SendLogin");
                break;

            case STATE_CREATING_LOGIN:
                cardLayout.show(this, "CreatingLogin");
                break;

            case STATE_LOGGING_IN:
                cardLayout.show(this, "LoggingIn");
                break;

            case STATE_SENDING_LOGIN:
                cardLayout.show(this, "SendingLogin");
                break;

            case STATE_SEND_RESULT:
                cardLayout.show(this, "SendResult");
                break;
        }

        // An unknown value leaves the current card showing, but it is still stored and reported to
        // the listener.
        this.state = state;

        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    /** Muestra la card de login */
    public void showLogin() {
        setProgress(STATE_LOGIN);
    }

    /** Muestra la card de creacion de login */
    public void showCreate() {
        setProgress(STATE_CREATE_LOGIN);
    }

    /** Muestra la card para enviar el login de un usuario que se olvidó la clave */
    public void startSendLogin(String user) {
        // The user is set before the card is shown, so the form appears already filled in.
        sendPanel.setInput(user);
        setProgress(STATE_SEND_LOGIN);
    }

    /** Muestra el mensaje de error que corresponde al codigo */
    public void setStep(int step) {
        // Only shows a dialog; the card and state do not change. Codes 3 and 12 give the server
        // message, codes 11 and 13 the network message. Any other code shows nothing.
        switch (step) {
            case 1:
                JOptionPane.showMessageDialog(this, texts.getLoginErrorMessage(), texts.getLoginErrorTitle(), JOptionPane.ERROR_MESSAGE);
                break;

            case 2:
                JOptionPane.showMessageDialog(this, texts.getCreateErrorMessage(), texts.getCreateErrorTitle(), JOptionPane.ERROR_MESSAGE);
                break;

            case 3:
                JOptionPane.showMessageDialog(this, texts.getServerErrorMessage(), texts.getServerErrorTitle(), JOptionPane.ERROR_MESSAGE);
                break;

            case 11:
                JOptionPane.showMessageDialog(this, texts.getNetworkErrorMessage(), texts.getNetworkErrorTitle(), JOptionPane.ERROR_MESSAGE);
                break;

            case 12:
                JOptionPane.showMessageDialog(this, texts.getServerErrorMessage(), texts.getServerErrorTitle(), JOptionPane.ERROR_MESSAGE);
                break;

            case 13:
                JOptionPane.showMessageDialog(this, texts.getNetworkErrorMessage(), texts.getNetworkErrorTitle(), JOptionPane.ERROR_MESSAGE);

        }
    }

    /** Al cerrar */
    public void dispose() {
        // Only notifies the listener; closing the window is left to it.
        if (listener != null) {
            listener.onDispose();
        }
    }

    /** Submit del panel actual */
    public void submitCurrent() {

        // Only the login and create cards can submit. In any other state this does nothing.
        switch (state) {
            case STATE_LOGIN:
                loginPanel.submitLogin();
                break;

            case STATE_CREATE_LOGIN:
                createPanel.submitCreate();
                break;
        }
    }

    /** Muestro el resultado del envio */
    public void setBusy(boolean b) {
        // true shows the success card and false the failed card. After that the flow switches to
        // the result card.
        resultPanel.showResult(b);
        setProgress(STATE_SEND_RESULT);
    }
}
