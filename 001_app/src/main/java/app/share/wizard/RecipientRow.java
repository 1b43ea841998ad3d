/*
 * Shows one contact as a horizontal row: a checkbox labelled with the name and address, glue, and
 * a delete icon button. Checkbox actions go to list.notifyOwner so the owner can update its next
 * button. Delete asks for confirmation. On yes, it records the email as dismissed in the list and
 * marks the contact deleted. The row itself is not removed here.
 */
package app.share.wizard;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import app.swing.IconButton;
import app.ui.IconCache;
import w.a.d.i18n.LocalizedStrings;
import print.service.api.Endpoint;

/**
 * Represents a single row in the recipient list.
 */
public class RecipientRow extends JPanel implements ActionListener
{
    private RecipientListPanel list;
    private Endpoint contact;
    private JCheckBox checkBox;
    private JButton deleteButton;

    /**
     * Creates a new RecipientRow object.
     *
     * @param list the list containing this row
     * @param contact the contact shown in this row
     */
    public RecipientRow(final RecipientListPanel list, final Endpoint contact)
    {
        this.list = list;
        this.contact = contact;
        buildUi();
    }

    public Endpoint getContact()
    {
        return contact;
    }

    public boolean isSelected()
    {
        return checkBox.isSelected();
    }

    public void setSelected(boolean selected)
    {
        checkBox.setSelected(selected);
    }

    /**
     * The height is capped at the preferred height, so the list's vertical BoxLayout does not
     * stretch rows. The width may still grow.
     */
    public Dimension getMaximumSize()
    {
        return new Dimension(super.getMaximumSize().width,
                super.getPreferredSize().height);
    }

    public void paintComponent(final Graphics g)
    {
        super.paintComponent(g);

        g.setColor(Color.gray);
        // Draws a gray separator on the bottom pixel row. The 1-pixel bottom empty border set in
        // buildUi keeps child components off that line.
        g.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1);
    }

    private void buildUi()
    {
        setAlignmentX(0);
        // A non-opaque row, with a non-opaque checkbox, lets the list's white background show
        // through.
        setOpaque(false);
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setBorder(BorderFactory.createEmptyBorder(0, 0, 1, 0));

        checkBox = new JCheckBox("", false);
        checkBox.setOpaque(false);
        checkBox.setActionCommand("check");
        checkBox.addActionListener(this);

        final String firstName = contact.getFirstName();
        final String lastName = contact.getLastName();
        final String email = contact.getEmail();

        // The label uses the same "First Last <email>" or bare-email format that
        // getSelectedRecipients returns.
        if ((firstName.length() <= 0) && (lastName.length() <= 0))
        {
            checkBox.setText(email);
        }
        else
        {
            checkBox.setText(firstName + " " + lastName + " <" + email + ">");
        }

        add(checkBox);

        add(Box.createHorizontalGlue());

        deleteButton = new IconButton(IconCache.getInstance().getNumberedIcon("not_synchronized",
                    16));
        deleteButton.setActionCommand("delete");
        deleteButton.addActionListener(this);
        add(deleteButton);
    }

    public void actionPerformed(ActionEvent e)
    {
        final String cmd = e.getActionCommand();

        if ("delete".equals(cmd))
        {
            final int answer = JOptionPane.showConfirmDialog(this,
                    LocalizedStrings.getInstance().getString("wizard_share.step_recipients_confirm_delete"),
                    "",
                    JOptionPane.YES_NO_OPTION);

            if (answer == JOptionPane.YES_OPTION)
            {
                // The contact is recorded as dismissed before it is marked deleted. Contacts
                // reporting isDeleted get no row at the list's next refreshRows.
                list.markDismissed(contact.getEmail());
                contact.markDeleted();
            }
        }
        else
        {
            // Any command other than "delete", in practice the checkbox's "check", ends up here.
            list.notifyOwner();
        }
    }
}
