/*
 * Lets the user write the message and sends it. The step has three cards, "Write", "Sending" and
 * "Error". When activated, it turns the dialog's next button into a send button and fills the
 * subject with the album name. When ShareDialog.canAdvance calls send, the step copies its texts
 * into the dialog, locks the navigation buttons and builds a SendTask. The task's result is
 * awaited on a worker thread and handed back to the event thread. Success asks the dialog to show
 * its completion step; failure rebuilds and shows the error card. All data passes to the task
 * through the dialog's setters and getters.
 */
package app.share.wizard;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import app.swing.TextClipboardMenu;
import w.a.g.wizard.WizardPanel;
import w.a.g.wizard.WizardStep;
import app.ui.AppController;
import app.ui.IconCache;
import app.util.SwingUtils;
import w.a.d.i18n.LocalizedStrings;
import app.download.SyncRegistry;
import app.web.api.ApiResponse;
import app.web.api.SendTask;
import print.service.api.Product;

/**
 * Wizard step that allows the user to enter the subject and the text of the
 * email to be sent.
 */
public class ComposeStep extends JPanel implements WizardStep
{

    private AppController appContext;
    private ShareDialog dialog;
    private JTextField subjectField;
    private JTextArea messageArea;
    private Vector recipientHistory;
    private boolean sendingFlag = false;
    /**
     * Switches this panel between the "Write", "Sending" and "Error" cards; the names given to
     * show must match those registered in init.
     */
    private CardLayout cards;
    private JPanel sendingPanel;
    private JPanel errorPanel;

    /**
     * Creates a new ComposeStep object.
     *
     * @param dialog Parent share dialog
     * @param appContext Application context
     */
    public ComposeStep(final ShareDialog dialog, final AppController appContext)
    {
        this.appContext = appContext;
        this.dialog = dialog;

        init();
    }

    public void init()
    {
        setBorder(BorderFactory.createTitledBorder(getTitle()));

        // CardLayout shows the first component added, so the step opens on "Write". The send path
        // switches to "Sending" and then to "Error" if it fails.
        setLayout(cards = new CardLayout());

        add(buildWritePanel(), "Write");
        add(buildSendingPanel(), "Sending");
        add(buildErrorPanel(), "Error");
    }

    private JPanel buildWritePanel()
    {
        JPanel ret = new JPanel();

        BorderLayout layout;
        ret.setLayout(layout = new BorderLayout());
        layout.setVgap(10);

        final JPanel topPart = new JPanel();
        topPart.setLayout(new BoxLayout(topPart, BoxLayout.Y_AXIS));

        recipientHistory = appContext.getHost().getSettings()
                                .getRecipientHistory();
        recipientHistory.insertElementAt("", 0);

        subjectField = new JTextField();
        new TextClipboardMenu(subjectField);

        // The preferred and maximum heights are pinned to the minimum height, so the vertical
        // BoxLayout cannot stretch the one-line field. Its width stays free.
        subjectField.setPreferredSize(new Dimension(subjectField.getPreferredSize().width,
                subjectField.getMinimumSize().height));
        subjectField.setMaximumSize(new Dimension(subjectField.getMaximumSize().width,
                subjectField.getMinimumSize().height));
        subjectField.setAlignmentX(0);

        topPart.add(SwingUtils.createLabeledRow(LocalizedStrings.getInstance().getString("wizard_share.email_subject"),
                IconCache.getInstance().getNumberedIcon("title", 16),
                subjectField));

        ret.add(topPart, BorderLayout.NORTH);

        // 10 rows by 40 columns only sets the starting preferred size. With word wrap on and the
        // horizontal scrollbar set to never, long lines wrap instead of scrolling sideways.
        messageArea = new JTextArea(10, 40);
        new TextClipboardMenu(messageArea);
        messageArea.setAlignmentX(0);

        messageArea.setLineWrap(true);
        messageArea.setWrapStyleWord(true);

        final JScrollPane scroll = new JScrollPane(messageArea,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        ret.add(SwingUtils.createLabeledRow(LocalizedStrings.getInstance().getString("wizard_share.your_message"),
                IconCache.getInstance().getNumberedIcon("comment", 16), scroll),
            BorderLayout.CENTER);

        return ret;
    }

    /**
     * The sending card is a single static label with an icon, and its reference is kept in
     * sendingPanel.
     */
    public JPanel buildSendingPanel()
    {
        sendingPanel = new JPanel();

        sendingPanel.setLayout(new BoxLayout(sendingPanel, BoxLayout.Y_AXIS));

        final String title = LocalizedStrings.getInstance().getString("wizard_share.step_preview_sending");
        final JLabel msg = new JLabel(title,
                IconCache.getInstance().getNumberedIcon("stepcurrent", 24),
                SwingConstants.LEFT);
        msg.setAlignmentX(LEFT_ALIGNMENT);
        sendingPanel.add(msg);

        return sendingPanel;
    }

    /**
     * Initial content of the error card. showSendError replaces it with a longer message.
     */
    public JPanel buildErrorPanel()
    {
        errorPanel = new JPanel();

        errorPanel.setLayout(new BoxLayout(errorPanel, BoxLayout.Y_AXIS));

        final String title = LocalizedStrings.getInstance().getString("wizard_share.step_preview_send_error");
        final JLabel msg = new JLabel(title,
                IconCache.getInstance().getNumberedIcon("cancel", 24),
                SwingConstants.LEFT);
        msg.setAlignmentX(LEFT_ALIGNMENT);
        errorPanel.add(msg);

        return errorPanel;
    }

    public String getSubject()
    {
        return subjectField.getText();
    }

    public String getMessage()
    {
        return messageArea.getText();
    }

    public String getTitle()
    {
        return LocalizedStrings.getInstance().getString("wizard_share.your_message");
    }

    public JPanel getPanel()
    {
        return this;
    }

    /**
     * Leaving the step puts back the default next icon and text. Entering it turns the button into
     * "send", because ShareDialog.canAdvance starts send while this step is current. Each dialog
     * setter calls refreshNextButton.
     */
    public void setActive(boolean active, WizardPanel panel)
    {
        if (!active)
        {
            dialog.setNextIcon(IconCache.getInstance().getNumberedIcon("nextstep", 24));
            dialog.setNextText(LocalizedStrings.getInstance().getString("bradaro.next"));
        }
        else
        {
            dialog.setNextIcon(IconCache.getInstance().getNumberedIcon("mailsend", 24));
            dialog.setNextText(LocalizedStrings.getInstance().getString("bradaro.send"));

            Product current = dialog.getAlbum();

            // Use the album title as the default subject
            if (current != null)
            {
                // The subject is overwritten with the album name on every activation with a
                // non-null album, so text typed earlier is replaced.
                subjectField.setText(current.getInfo().getName());
            }

            // Next is enabled with no check on the subject or the message, so empty fields can be
            // sent.
            dialog.getNavButtons().setNextEnabled(true);
        }
    }

    private void onSendSuccess()
    {
        dialog.showSentStep();
    }

    /**
     * removeAll first, so that repeated failures do not stack duplicate labels. validate is needed
     * because the card's children change while it may be displayed.
     */
    private void showSendError()
    {
        errorPanel.removeAll();

        final JLabel msg = new JLabel(LocalizedStrings.getInstance().getString("wizard_share.step_preview_send_error") +
                " :",
                IconCache.getInstance().getNumberedIcon("cancel", 24),
                SwingConstants.LEFT);
        msg.setAlignmentX(LEFT_ALIGNMENT);
        errorPanel.add(msg);

        final JLabel process = new JLabel(LocalizedStrings.getInstance().getString("wizard_share.step_preview_sending_failed"));
        process.setAlignmentX(LEFT_ALIGNMENT);
        errorPanel.add(process);

        errorPanel.add(Box.createVerticalStrut(20));

        errorPanel.validate();

        // After a failure, cancel and previous are re-enabled and next stays disabled, so the user
        // leaves the step by going back or cancelling.
        cards.show(this, "Error");

        dialog.getNavButtons().setCancelEnabled(true);
        dialog.getNavButtons().setPreviousEnabled(true);
        dialog.getNavButtons().setNextEnabled(false);
    }

    private String extractEmailAddress(String address)
    {
        if (address.indexOf('<') > 0)
        {
            address = address.substring(address.indexOf('<') + 1, address.length());
        }

        if (address.indexOf('>') > 1)
        {
            address = address.substring(0, address.indexOf('>'));
        }

        return address;
    }

    /**
     * The order matters. The texts go into the dialog first because SendTask reads them back
     * through its getters. The buttons are locked and "Sending" is shown before any work starts.
     */
    public void send()
    {
        dialog.setSubject(subjectField.getText());
        // The message body is stored in the dialog's senderEmail slot and is passed from there as
        // SendTask's third argument.
        dialog.setSenderEmail(messageArea.getText());

        dialog.getNavButtons().setPreviousEnabled(false);
        dialog.getNavButtons().setCancelEnabled(true);
        dialog.getNavButtons().setNextEnabled(false);
        cards.show(this, "Sending");

        try
        {
            // getAttachments returns the dialog's own array, so the loop rewrites the dialog's
            // entries in place. A second call gets already stripped values, which extraction
            // leaves unchanged.
            final String[] attachments = dialog.getAttachments();

            for (int ii = 0; ii < attachments.length; ii++)
            {
                attachments[ii] = extractEmailAddress(attachments[ii]);
            }

            // Exceptions raised while building the task land in the catch below and show the error
            // card. Examples are a null album, a null attachments array or a failed scheduler
            // lookup.
            final SendTask sendTask = new SendTask(dialog.getAlbum().getInfo()
                        .getWebspaceId(), dialog.getSubject(),
                    dialog.getSenderEmail(), attachments,
                    dialog.isSendImmediately(),
                    SyncRegistry.getInstance().getScheduler(dialog.getAlbum().getOwner()).getToken());

            // start the sending operation.
            new Thread()
            {
                public void run()
                {
                    // getResult is called on the worker thread, so the event thread is not held
                    // up. Only ApiResponse.STATUS_OK counts as success.
                    final boolean sent = sendTask.getResult()
                               .getStatusCode() == ApiResponse.STATUS_OK;
                    // Swing components must be touched on the event dispatch thread, so both
                    // outcomes are handed over through invokeLater.
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            if (sent)
                            {
                                onSendSuccess();
                            }
                            else
                            {
                                showSendError();
                            }
                        }
                    });
                }
            }.start();
        }
        catch (Throwable e)
        {
            // This catch covers only the setup on the calling thread. An exception thrown inside
            // the worker thread is not caught here.
            showSendError();
        }
    }
}
