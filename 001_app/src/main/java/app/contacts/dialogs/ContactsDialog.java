/*
 * Shows the current profile's address book in a non-modal dialog: a sorted list of contacts above
 * a first name, last name and e-mail form, with new, save, delete and close buttons. Selecting a
 * row copies that contact into the form. Save either updates the selected contact or adds a new
 * one, and delete marks the selected one deleted; each is followed by refresh, which rebuilds the
 * list from the address book. The dialog listens to the address book as its Walker from
 * construction until the window is closed, so sync changes rebuild the list and keep the
 * selection.
 */
package app.contacts.dialogs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import app.ui.AppController;
import app.util.EmailValidator;
import app.util.SwingUtils;
import print.service.api.Endpoint;
import print.service.api.ServiceGroup;
import print.service.api.Walker;
import w.a.d.i18n.LocalizedStrings;

/**
 * The address book of the current profile: its contacts listed by name, and a form to add one,
 * change the selected one or delete it. The sync sends the changes to the server.
 */
public class ContactsDialog extends JDialog implements ActionListener, ListSelectionListener,
        Walker {

    /**
     * Assigned once in the constructor from the profile that is current then; nothing here follows
     * a later profile switch.
     */
    private ServiceGroup addressBook;

    private JList contactList;

    private JTextField firstNameField;

    private JTextField lastNameField;

    private JTextField emailField;

    private JButton deleteButton;

    public ContactsDialog(AppController controller) {
        // Not modal, so the owner frame stays usable while the dialog is open.
        super(controller.getFrame(), false);
        addressBook = controller.getHost().getCurrentProfile().getAddressBook();
        setTitle(getString("menu.item_contacts"));
        buildUi();
        // Filled once here with nothing selected; later refreshes come from the buttons and from
        // onContactsChanged.
        refresh(null);
        addressBook.addListener(this);
        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) {
                // Pairs with addListener above; windowClosed fires after dispose, which the close
                // button calls.
                addressBook.removeListener(ContactsDialog.this);
            }
        });
        pack();
        SwingUtils.centerWindowOn(this, controller.getFrame());
    }

    private static String getString(String key) {
        return LocalizedStrings.getInstance().getString(key);
    }

    private void buildUi() {
        contactList = new JList();
        contactList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        contactList.setCellRenderer(new ContactRenderer());
        contactList.addListSelectionListener(this);
        JScrollPane scroller = new JScrollPane(contactList);
        scroller.setPreferredSize(new Dimension(300, 250));

        JPanel labels = new JPanel(new GridLayout(3, 1, 0, 5));
        labels.add(new JLabel(getString("settings.user_information_first_name")));
        labels.add(new JLabel(getString("settings.user_information_last_name")));
        labels.add(new JLabel(getString("settings.user_information_e_mail")));
        JPanel fields = new JPanel(new GridLayout(3, 1, 0, 5));
        fields.add(firstNameField = new JTextField(20));
        fields.add(lastNameField = new JTextField(20));
        fields.add(emailField = new JTextField(20));
        JPanel form = new JPanel(new BorderLayout(10, 0));
        form.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
        form.add(labels, BorderLayout.WEST);
        form.add(fields, BorderLayout.CENTER);

        JPanel buttons = new JPanel();
        buttons.setLayout(new BoxLayout(buttons, BoxLayout.X_AXIS));
        buttons.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
        buttons.add(createButton("contacts.new", "new"));
        buttons.add(Box.createHorizontalStrut(5));
        buttons.add(createButton("contacts.save", "save"));
        buttons.add(Box.createHorizontalStrut(5));
        buttons.add(deleteButton = createButton("contacts.delete", "delete"));
        buttons.add(Box.createHorizontalGlue());
        buttons.add(createButton("bradaro.close", "close"));

        JPanel south = new JPanel(new BorderLayout());
        south.add(form, BorderLayout.CENTER);
        south.add(buttons, BorderLayout.SOUTH);

        JPanel content = new JPanel(new BorderLayout());
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(scroller, BorderLayout.CENTER);
        content.add(south, BorderLayout.SOUTH);
        setContentPane(content);
        // Nothing is selected yet, so delete starts disabled; valueChanged enables it whenever a
        // row is selected.
        deleteButton.setEnabled(false);
    }

    private JButton createButton(String key, String command) {
        JButton button = new JButton(getString(key));
        button.setActionCommand(command);
        button.addActionListener(this);
        return button;
    }

    /**
     * Lists the contacts that are not deleted, sorted by "First Last" and then by address, and
     * selects the given one when it is listed.
     */
    private void refresh(Endpoint select) {
        Vector contacts = new Vector();
        for (Enumeration e = addressBook.getEntries(); e.hasMoreElements();) {
            Endpoint contact = (Endpoint) e.nextElement();
            if (contact.isDeleted()) {
                continue;
            }
            // Insertion sort: the contact goes after every listed one that compares less or equal,
            // so contacts that tie under compare keep their enumeration order. With Ann and Carl
            // listed, Bob stops at index 1 and lands between them.
            int i = 0;
            while (i < contacts.size() && compare((Endpoint) contacts.elementAt(i), contact) <= 0) {
                i++;
            }
            contacts.insertElementAt(contact, i);
        }
        contactList.setListData(contacts);
        // The contains check skips a contact that is no longer listed, such as one just marked
        // deleted, and leaves the list unselected; setSelectedValue also scrolls the row into
        // view.
        if (select != null && contacts.contains(select)) {
            contactList.setSelectedValue(select, true);
        }
    }

    private static int compare(Endpoint a, Endpoint b) {
        // Names are compared without case as "First Last", so "anna smith" and "Anna Smith" tie
        // and the addresses decide, with case.
        int c = (a.getFirstName() + " " + a.getLastName()).toLowerCase().compareTo(
                (b.getFirstName() + " " + b.getLastName()).toLowerCase());
        return c != 0 ? c : a.getEmail().compareTo(b.getEmail());
    }

    public void valueChanged(ListSelectionEvent e) {
        Endpoint contact = (Endpoint) contactList.getSelectedValue();
        deleteButton.setEnabled(contact != null);
        // A cleared selection leaves the fields untouched, which is what lets New empty them for a
        // fresh entry.
        if (contact != null) {
            firstNameField.setText(contact.getFirstName());
            lastNameField.setText(contact.getLastName());
            emailField.setText(contact.getEmail());
        }
    }

    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        // Read before the branches; save uses it to choose between updating this contact and
        // adding a new one.
        Endpoint selected = (Endpoint) contactList.getSelectedValue();
        if ("new".equals(command)) {
            contactList.clearSelection();
            firstNameField.setText("");
            lastNameField.setText("");
            emailField.setText("");
            firstNameField.requestFocus();
        } else if ("save".equals(command)) {
            // Only the address is checked; empty first and last names are accepted, and the
            // renderer then shows the address alone.
            String email = emailField.getText().trim();
            if (!EmailValidator.isValidEmail(email)) {
                JOptionPane.showMessageDialog(this, getString("login.create_error_incorrect_email"),
                        getString("bradaro.error"), JOptionPane.ERROR_MESSAGE);
                return;
            }
            String first = firstNameField.getText().trim();
            String last = lastNameField.getText().trim();
            if (selected != null) {
                selected.updateNames(first, last, email);
                refresh(selected);
            } else {
                addressBook.addContact(first, last, email);
                // The new contact is looked up again by its address so that it can be selected.
                refresh(addressBook.getByEmail(email));
            }
        } else if ("delete".equals(command)) {
            if (selected != null && JOptionPane.showConfirmDialog(this,
                    getString("contacts.confirm_delete"), "",
                    JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                // The contact stays in the address book, marked deleted; refresh leaves it out
                // because isDeleted is then true.
                selected.markDeleted();
                refresh(null);
            }
        } else if ("close".equals(command)) {
            dispose();
        }
    }

    /**
     * The sync may change the address book on its own thread.
     */
    public void onContactsChanged(ServiceGroup group) {
        // Rebuilds the list on the Swing thread, and reads the selection there too, keeping it
        // when that contact is still listed.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                refresh((Endpoint) contactList.getSelectedValue());
            }
        });
    }

    /**
     * Shows "First Last <address>" when either name is non-empty, else the bare address; first
     * name Ann with no last name shows Ann, two spaces, then the bracketed address.
     */
    class ContactRenderer extends DefaultListCellRenderer {

        public Component getListCellRendererComponent(JList list, Object value, int index,
                boolean isSelected, boolean cellHasFocus) {
            Endpoint contact = (Endpoint) value;
            String text = contact.getEmail();
            if (contact.getFirstName().length() > 0 || contact.getLastName().length() > 0) {
                text = contact.getFirstName() + " " + contact.getLastName() + " <" + text + ">";
            }
            return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
        }
    }
}
