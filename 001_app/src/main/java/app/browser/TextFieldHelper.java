package app.browser;

import java.awt.GraphicsEnvironment;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Last fallback when no browser can be started: shows the URL selected in a text field, so the
 * user can copy it into a browser. The window does not block the caller.
 */
public class TextFieldHelper
{
    public static boolean open(final String url)
    {
        if(GraphicsEnvironment.isHeadless())
            return false;
        SwingUtilities.invokeLater(new Runnable() {
            public void run()
            {
                JTextField field = new JTextField(url, Math.min(60, url.length() + 2));
                field.setEditable(false);
                field.selectAll();
                JDialog dialog = new JOptionPane(field, JOptionPane.PLAIN_MESSAGE).createDialog(null, url);
                dialog.setModal(false);
                dialog.setVisible(true);
            }
        });
        return true;
    }
}
