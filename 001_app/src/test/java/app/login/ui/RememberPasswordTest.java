package app.login.ui;

import static app.ui.RunningProgram.*;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;

import app.desktop.Kernel2;
import app.desktop.LoginController;

/**
 * The login card of a copy of the program that doesn't know the account yet: typing its address
 * leaves "Remember my password" as the user set it, so the login remembers the password.
 */
class RememberPasswordTest {

    @Test
    void anAccountNewToThisComputerKeepsTheRememberBoxTicked() throws Exception {
        start();
        LoginController controller = new LoginController(Kernel2.getInstance());
        LoginPanel[] login = new LoginPanel[1];
        onEdt(() -> {
            login[0] = find(new LoginFlowPanel(controller.getHandler(), controller, true), LoginPanel.class).get(0);
            find(login[0], JComboBox.class).get(0).setSelectedItem("bea@example.net");
        });
        assertTrue(find(login[0], JCheckBox.class).get(0).isSelected());
    }
}
