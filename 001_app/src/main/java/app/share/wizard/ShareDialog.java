/*
 * A JDialog that acts as both model and controller for a WizardPanel. It holds three steps (album
 * selection, recipients, compose) plus a separate final CompletedStep. It is also the shared store
 * through which the steps exchange the album, subject, sender text, attachments and the send and
 * finished flags. canAdvance runs ComposeStep.send while index 2 is current, and that step calls
 * showSentStep on success. Closing the window, cancelling and finishing all dispose the dialog.
 */
package app.share.wizard;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.WindowConstants;

import w.a.g.wizard.WizardController;
import w.a.g.wizard.WizardModel;
import w.a.g.wizard.WizardPanel;
import w.a.g.wizard.WizardStep;
import app.ui.AppController;
import app.ui.IconCache;
import w.a.d.i18n.LocalizedStrings;
import print.service.api.Product;

/**
 * Wizard dialog for sharing an album by e-mail.
 */
public class ShareDialog extends JDialog implements WizardModel,
    WizardController, WindowListener
{
    private AppController appContext;
    private ComposeStep composeStep;
    /**
     * The array order is the wizard order: 0 album selection, 1 recipients, 2 compose. open and
     * canAdvance rely on these indices and on the casts they make.
     */
    private WizardStep[] steps;
    private WizardStep doneStep;
    private WizardPanel navButtons;
    private Product album;
    /**
     * Read by CompletedStep.setActive to choose between its "Delayed" and "Sent" cards.
     * setFinished is the only writer shown.
     */
    private boolean finished = false;
    private String subject;
    private String senderEmail;
    private String[] attachments;
    private boolean sendImmediately;
    private boolean inProgress = false;
    private ThumbnailLoader contactsLoader;
    /**
     * Default look of the next button. ComposeStep changes it through setNextIcon and setNextText.
     */
    private Icon nextIcon = IconCache.getInstance()
                                 .getNumberedIcon("nextstep", 24);
    private String nextText = LocalizedStrings.getInstance().getString("bradaro.next");

    /**
     * Creates a new ShareDialog object.
     *
     * @param appContext Application context
     */
    public ShareDialog(final AppController appContext)
    {
        super(appContext.getFrame());

        this.appContext = appContext;
        setTitle(LocalizedStrings.getInstance().getString("wizard_share.dialog_title"));

        steps = new WizardStep[3];
        steps[0] = new AlbumSelectionPanel(this, appContext);
        steps[1] = new ShareRecipientsPanel(this, appContext);
        steps[2] = new ComposeStep(this, appContext);
        doneStep = new CompletedStep(this);

        // The dialog is passed as both the wizard model and the controller.
        navButtons = new WizardPanel(this, this);
        getContentPane().add(navButtons);

        // With DO_NOTHING_ON_CLOSE, the window's close button acts only through windowClosing,
        // which disposes.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(this);

        setResizable(false);

        // One loader per dialog, handed out by getContactsLoader.
        contactsLoader = new ThumbnailLoader();
    }

    /**
     * The album is set first so that steps reading getAlbum see it. When autoSend is false, the
     * wizard jumps to index 1. In both cases the album selection step is told which product was
     * chosen.
     */
    public void open(final Product product, final boolean autoSend)
    {
        setAlbum(product);

        if (!autoSend)
        {
            // Skip album selection step
            navButtons.showStep(1);
        }

        ((AlbumSelectionPanel) steps[0]).selectAlbum(product);
    }

    public WizardPanel getNavButtons()
    {
        return navButtons;
    }

    public void onFinish()
    {
        dispose();
    }

    public Icon getCancelIcon()
    {
        return IconCache.getInstance()
                   .getNumberedIcon("cancel", 24);
    }

    public String getCancelText()
    {
        return LocalizedStrings.getInstance().getString("bradaro.cancel");
    }

    public Icon getCurrentIcon()
    {
        return IconCache.getInstance()
                   .getNumberedIcon("stepcurrent", 16);
    }

    public Icon getDoneIcon()
    {
        return IconCache.getInstance()
                   .getNumberedIcon("stepdone", 16);
    }

    public Icon getFinishIcon()
    {
        return IconCache.getInstance()
                   .getNumberedIcon("stepdone", 24);
    }

    public String getFinishText()
    {
        return LocalizedStrings.getInstance().getString("bradaro.finish");
    }

    public Icon getPendingIcon()
    {
        return IconCache.getInstance()
                   .getNumberedIcon("stepfuture", 16);
    }

    public Icon getNextIcon()
    {
        return nextIcon;
    }

    public String getNextText()
    {
        return nextText;
    }

    public Icon getPreviousIcon()
    {
        return IconCache.getInstance()
                   .getNumberedIcon("previousstep", 24);
    }

    public String getPreviousText()
    {
        return LocalizedStrings.getInstance().getString("bradaro.previous");
    }

    public int getStepCount()
    {
        return steps.length;
    }

    public WizardStep getStep(int stepIndex)
    {
        return steps[stepIndex];
    }

    public void setAlbum(Product album)
    {
        this.album = album;
    }

    public void setSubject(String subject)
    {
        this.subject = subject;
    }

    public void setSenderEmail(String email)
    {
        this.senderEmail = email;
    }

    public void setAttachments(String[] attachments)
    {
        this.attachments = attachments;
    }

    public void setSendImmediately(boolean immediately)
    {
        this.sendImmediately = immediately;
    }

    public String getSubject()
    {
        return subject;
    }

    public String getSenderEmail()
    {
        return senderEmail;
    }

    public boolean isSendImmediately()
    {
        return sendImmediately;
    }

    public String getSenderLine()
    {
        final String firstName = appContext.getHost().getCurrentProfile().getUserInfo()
                                     .getFirstName();
        final String lastName = appContext.getHost().getCurrentProfile().getUserInfo()
                                    .getLastName();
        final String email = appContext.getHost().getCurrentProfile().getUserInfo()
                                 .getEmail();

        return firstName + " " + lastName + " <" + email + ">";
    }

    public String[] getAttachments()
    {
        return attachments;
    }

    public Product getAlbum()
    {
        return album;
    }

    protected void setFinished(boolean finished)
    {
        this.finished = finished;
    }

    protected boolean isFinished()
    {
        return finished;
    }

    // Implements java.awt.event.WindowListener

    public void windowActivated(WindowEvent arg0)
    {
    }

    public void windowClosed(WindowEvent arg0)
    {
    }

    /**
     * Same effect as onCancel and onFinish.
     */
    public void windowClosing(WindowEvent arg0)
    {
        dispose();
    }

    public void windowDeactivated(WindowEvent arg0)
    {
    }

    public void windowDeiconified(WindowEvent arg0)
    {
    }

    public void windowIconified(WindowEvent arg0)
    {
    }

    public void windowOpened(WindowEvent arg0)
    {
    }

    public void onCancel()
    {
        dispose();
    }

    public void showSentStep()
    {
        // Index 3 is one past the last entry of steps.
        navButtons.showStep(3);
    }

    public WizardStep getFinalStep()
    {
        return doneStep;
    }

    /**
     * Starts sending when the compose step is current.
     *
     * @return true if the send was started
     */
    public boolean canAdvance()
    {
        // Sending starts only while index 2 is current. Every other step gets false.
        boolean ret = false;

        if (navButtons.getCurrentStep() == 2)
        {
            ComposeStep step = (ComposeStep) steps[2];
            step.send();
            ret = true;
        }

        return ret;
    }

    /**
     * Always false, whatever step is current.
     */
    public boolean canGoBack()
    {
        return false;
    }

    public void setNextIcon(Icon icon)
    {
        this.nextIcon = icon;
        // The button is refreshed after each setter, so the change shows at once.
        navButtons.refreshNextButton();
    }

    public void setNextText(String text)
    {
        this.nextText = text;
        navButtons.refreshNextButton();
    }

    public ThumbnailLoader getContactsLoader()
    {
        return contactsLoader;
    }
}
