/*
 * Keeps a vertical list of RecipientRow checkboxes in step with a ServiceGroup of contacts. As the
 * group's listener, it runs refreshRows on each change. refreshRows adds rows in sorted position
 * for new contacts that are not deleted and have a valid email. It removes rows whose email no
 * longer belongs to such a contact. rowsByEmail gives each address at most one row.
 * dismissedEmails remembers the addresses the user removed, so they are not selected automatically
 * if they come back. Checkbox toggles and newly added rows reach the owning panel through
 * updateNextButton.
 */
package app.share.wizard;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

import app.util.EmailValidator;
import print.service.api.Endpoint;
import print.service.api.ServiceGroup;
import print.service.api.Walker;

/**
 * Displays the user's contacts as selectable recipient rows.
 */
public class RecipientListPanel extends JPanel implements Walker
{
    private ShareRecipientsPanel owner;
    private ServiceGroup contactList;
    /**
     * Maps email to its row. It is kept in step with the rows on screen and decides whether a
     * contact still needs a row.
     */
    private Hashtable rowsByEmail;
    /**
     * Used as a set: both key and value are the email.
     */
    private Hashtable dismissedEmails;

    /**
     * Creates a new RecipientListPanel object.
     *
     * @param owner the recipients step owning this panel
     * @param contactList the contacts to display
     */
    public RecipientListPanel(final ShareRecipientsPanel owner,
        final ServiceGroup contactList)
    {
        this.owner = owner;
        this.contactList = contactList;
        rowsByEmail = new Hashtable();
        dismissedEmails = new Hashtable();
        initUi();

        // The listener is registered only after initUi has built the first rows. Rows created
        // during that first fill are left unselected.
        contactList.addListener(this);
    }

    private void initUi()
    {
        setBackground(Color.white);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        refreshRows();
    }

    private RecipientRow insertRowSorted(Endpoint contact)
    {
        // Make sure to insert elements in alphabetic order.
        for (int ii = 0; ii < getComponentCount(); ii++)
        {
            final Component current = getComponent(ii);

            // The null check is redundant with instanceof. Components that are not rows are
            // skipped.
            if ((current != null) && (current instanceof RecipientRow))
            {
                final Endpoint testedContact = ((RecipientRow) current).getContact();

                if (testedContact.getFirstName()
                          .length() == 0 &&
                        testedContact.getLastName()
                                     .length() == 0)
                {
                    // The tested contact has no first name / last name: contacts with a
                    // name come first, otherwise lexicographical order on email.
                    if ((contact.getFirstName().length() > 0) ||
                            (contact.getLastName().length() > 0))
                    {
                        // A named contact always goes before the first unnamed row.
                        RecipientRow newRow = new RecipientRow(this, contact);
                        add(newRow, ii);
                        return newRow;
                    }
                    else if (contact.getEmail()
                                        .compareTo(testedContact.getEmail()) < 0)
                    {
                        RecipientRow newRow = new RecipientRow(this, contact);
                        add(newRow, ii);
                        return newRow;
                    }
                }
                else if ((contact.getFirstName()
                                     .length() != 0) ||
                        (contact.getLastName()
                                    .length() != 0))
                {
                    // The contacts have first name or last name - compare full names.
                    String fullName = new StringBuffer().append(contact.getFirstName())
                                                       .append(" ")
                                                       .append(contact.getLastName())
                                                       .toString();
                    String otherName = new StringBuffer().append(testedContact.getFirstName())
                                                         .append(" ")
                                                         .append(testedContact.getLastName())
                                                         .toString();

                    // Only a strictly smaller name inserts here, so a contact whose name equals an
                    // existing one goes after it.
                    if (fullName.toLowerCase()
                                    .compareTo(otherName.toLowerCase()) < 0)
                    {
                        RecipientRow newRow = new RecipientRow(this, contact);
                        add(newRow, ii);
                        return newRow;
                    }
                }
            }
        }

        // We still have to insert the row at the end.
        RecipientRow newRow = new RecipientRow(this, contact);
        // Reached when no existing row sorts after the new contact, which includes an empty panel.
        add(newRow);

        return newRow;
    }

    /**
     * Only contacts not deleted whose address passes the validator get rows. Returns the last row added in
     * this pass, or null if none was added.
     */
    private RecipientRow refreshRows()
    {
        RecipientRow newRow = null;

        final Enumeration contacts = contactList.getEntries();
        final Hashtable validContacts = new Hashtable();

        // 1. add all the contacts that do not have a row in the panel yet.
        while (contacts.hasMoreElements())
        {
            final Endpoint contact = (Endpoint) contacts.nextElement();

            if (!contact.isDeleted() && EmailValidator.isValidEmail(contact.getEmail()))
            {
                // With duplicate emails, the last contact wins in validContacts, but only the
                // first one seen gets a row, because rowsByEmail already holds that email.
                validContacts.put(contact.getEmail(), contact);

                if (!rowsByEmail.containsKey(contact.getEmail()))
                {
                    // Only the last row inserted in this pass is returned, so earlier new rows in
                    // the same pass are not reported to onContactsChanged.
                    newRow = insertRowSorted(contact);
                    rowsByEmail.put(contact.getEmail(), newRow);
                }
            }
        }

        // 2. Mark all the rows for contacts that are not in the list for deletion.
        Vector toDelete = new Vector();

        // Removals are collected first and done afterwards, because removing while looping by
        // index would shift the components and skip one.
        for (int ii = 0; ii < getComponentCount(); ii++)
        {
            final Component current = getComponent(ii);

            if ((current != null) && (current instanceof RecipientRow))
            {
                final RecipientRow testedRow = (RecipientRow) current;

                if (!validContacts.containsKey(testedRow.getContact()
                                                            .getEmail()))
                {
                    toDelete.addElement(testedRow);
                }
            }
        }

        // 3. Delete all these rows.
        for (int ii = 0; ii < toDelete.size(); ii++)
        {
            RecipientRow rowDelete = (RecipientRow) toDelete.elementAt(ii);
            remove(rowDelete);
            rowsByEmail.remove(rowDelete.getContact()
                                        .getEmail());
        }

        // revalidate and repaint are required after adding or removing children, or the layout
        // does not update.
        revalidate();
        repaint();

        return newRow;
    }

    // implement Walker -----------------------------

    public void onContactsChanged(ServiceGroup contactList)
    {
        // The owner is notified only when a row was added, so a change that only removes rows does
        // not call notifyOwner here.
        RecipientRow newRow = refreshRows();

        if (newRow != null)
        {
            if (!dismissedEmails.containsKey(newRow.getContact()
                                                       .getEmail()))
            {
                newRow.setSelected(true);
                // The rectangle is in the row's own coordinates, so scrollRectToVisible asks an
                // enclosing scroll pane to show the whole row.
                newRow.scrollRectToVisible(new Rectangle(0, 0,
                        newRow.getWidth(), newRow.getHeight()));
            }

            notifyOwner();
        }
    }

    protected void notifyOwner()
    {
        owner.updateNextButton();
    }

    /**
     * Entries come back in display order. Each is "First Last <email>" when either name part is
     * non-empty, otherwise the bare email. An empty first name gives " Last <email>" with a
     * leading space.
     */
    protected Vector getSelectedRecipients()
    {
        Vector ret = new Vector();

        for (int ii = 0; ii < getComponentCount(); ii++)
        {
            final Component current = getComponent(ii);

            if ((current != null) && (current instanceof RecipientRow))
            {
                final RecipientRow testedRow = (RecipientRow) current;

                if (testedRow.isSelected())
                {
                    final Endpoint contact = testedRow.getContact();
                    String entry = contact.getEmail();

                    if ((contact.getFirstName()
                                  .length() > 0) ||
                            (contact.getLastName()
                                        .length() > 0))
                    {
                        entry = contact.getFirstName() + " " + contact.getLastName() + " <" +
                            contact.getEmail() + ">";
                    }

                    ret.addElement(entry);
                }
            }
        }

        return ret;
    }

    /**
     * Called by a row's delete action just before the contact is marked deleted.
     */
    protected void markDismissed(String email)
    {
        dismissedEmails.put(email, email);
    }
}
