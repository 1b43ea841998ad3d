/*
 * Opens the contacts dialog through gui() and works it through its text fields and buttons. After
 * each save the test waits until the ServiceGroup from start() holds the contact. It adds two
 * contacts, with an invalid address rejected between them, then edits one and deletes it. After
 * each phase it syncs and waits until the service's contact records, turned into name strings,
 * match what is expected. The edited Endpoint must remain the same object, and a deleted contact
 * stays on the service marked as deleted.
 */
package app.contacts.dialogs;

import static app.ui.RunningProgram.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import print.service.api.Endpoint;
import print.service.api.ServiceGroup;

/**
 * Tools ▸ Contacts: the profile's address book, added to, changed and deleted from in the dialog,
 * and the changes on the service after the sync.
 */
class ContactsTest {

    /**
     * The fields are taken by position: first name, last name, then email, in the order find
     * returns them.
     */
    private static void fill(List<JTextField> fields, String first, String last, String email) throws Exception {
        onEdt(() -> {
            fields.get(0).setText(first);
            fields.get(1).setText(last);
            fields.get(2).setText(email);
        });
    }

    /**
     * Builds "First Last;" for each model entry in model order, so the result also checks how the
     * list is sorted, for example "Ada Zorn;Bob Ray;".
     */
    private static String listed(JList list) throws Exception {
        StringBuilder all = new StringBuilder();
        onEdt(() -> {
            for (int i = 0; i < list.getModel().getSize(); i++) {
                Endpoint c = (Endpoint) list.getModel().getElementAt(i);
                all.append(c.getFirstName()).append(' ').append(c.getLastName()).append(';');
            }
        });
        return all.toString();
    }

    /** Clicks a button of the option pane that is showing. */
    private static void answer(String button) throws Exception {
        JOptionPane pane = waitFor("the message", () -> inDialog(JOptionPane.class));
        click(button(pane, button));
        // Waits for the pane to stop showing, so the next step does not run while it is still
        // closing.
        waitFor("the question to close", () -> !pane.isShowing());
    }

    /** Lets the sync run until the service holds these contacts (sorted by name). */
    private static void onService(String expected) throws Exception {
        sync();
        waitFor("the contacts on the service: " + expected, () -> {
            // The TreeSet sorts the entries and drops duplicates, so the joined string does not
            // depend on record order. A record whose deleted property is "1" becomes, for example,
            // "Bob Roy deleted;".
            TreeSet all = new TreeSet();
            for (Properties p : records("contacts")) {
                all.add(p.getProperty("firstname") + " " + p.getProperty("lastname")
                        + ("1".equals(p.getProperty("deleted")) ? " deleted;" : ";"));
            }
            return expected.equals(String.join("", all));
        });
    }

    @Test
    void theDialogAddsChangesAndDeletesContactsAndTheSyncSendsThem() throws Exception {
        ServiceGroup book = start().getAddressBook();
        SwingUtilities.invokeLater(() -> gui().showContacts());
        ContactsDialog dialog = waitFor("the contacts", () -> showing(ContactsDialog.class));
        List<JTextField> fields = find(dialog, JTextField.class);
        JList list = find(dialog, JList.class).get(0);

        fill(fields, "Bob", "Ray", "bob@example.net");
        click(button(dialog, "Save"));
        waitFor("the new contact", () -> book.getByEmail("bob@example.net"));
        click(button(dialog, "New"));
        // An address that is not valid, with an empty last name. The OK answer only dismisses the
        // message, and nothing is waited for on the book.
        fill(fields, "Carl", "", "not an address");
        click(button(dialog, "Save"));
        answer("OK");
        // The same fields are reused after the refused save and overwrite Carl's values.
        fill(fields, "Ada", "Zorn", "ada@example.net");
        click(button(dialog, "Save"));
        waitFor("the second contact", () -> book.getByEmail("ada@example.net"));
        // Ada is listed before Bob even though she was added later.
        assertEquals("Ada Zorn;Bob Ray;", listed(list));
        onService("Ada Zorn;Bob Ray;");

        Endpoint bob = book.getByEmail("bob@example.net");
        // Selecting bob loads his values into the fields, which the next assert checks.
        onEdt(() -> list.setSelectedValue(bob, false));
        assertEquals("Ray", fields.get(1).getText());
        onEdt(() -> fields.get(1).setText("Roy"));
        click(button(dialog, "Save"));
        // waitFor finishes when the lambda returns something other than null, so the condition
        // yields either bob or null.
        waitFor("the change", () -> "Roy".equals(bob.getLastName()) ? bob : null);
        // assertSame checks that the edit changed the existing Endpoint rather than putting a new
        // one under the same email.
        assertSame(bob, book.getByEmail("bob@example.net"));

        onEdt(() -> list.setSelectedValue(bob, false));
        click(button(dialog, "Delete"));
        answer("Yes");
        // bob remains an object marked as deleted. He leaves the list, and the next sync sends him
        // to the service as deleted.
        assertTrue(bob.isDeleted());
        assertEquals("Ada Zorn;", listed(list));

        onService("Ada Zorn;Bob Roy deleted;");
        click(button(dialog, "Close"));
        waitFor("the dialog to close", () -> dialog.isShowing() ? null : dialog);
    }
}
