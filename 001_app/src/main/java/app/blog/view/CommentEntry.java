/*
 * Renders one comment as a rounded speech-bubble panel: a header row (an optional "new" icon, the
 * author with an own or friend icon, the formatted date and, only for editable comments, a delete
 * button) above the wrapped body text. The delete button asks for confirmation and then hands the
 * comment to its owner's replaceComment. flash() sets a deadline two seconds ahead and registers
 * with FastTimer. Each tick() then toggles the highlighted flag until that deadline, and paint
 * reads the flag to pick the bubble gradient. CommentPanel reuses the two static colors for its
 * own side stripe.
 */
package app.blog.view;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import app.desktop.Kernel2;
import w.a.d.i18n.LocalizedStrings;
import app.swing.IconButton;
import app.swing.UiFonts;
import app.swing.WrappedTextLabel;
import app.timer.FastTimer;
import app.timer.Tickable;
import app.ui.IconCache;
import print.service.api.ServiceHandler;

public class CommentEntry extends JPanel implements ActionListener, Tickable {
    /**
     * The comment shown here; CommentPanel reads it through getComment to match entries against
     * the session's current comments.
     */
    private ServiceHandler comment;

    private JLabel authorLabel;

    private JLabel dateLabel;

    private JButton deleteButton;

    private WrappedTextLabel bodyText;

    /**
     * While true, paint fills the bubble with a yellow-to-red gradient instead of
     * white-to-light-grey.
     */
    private boolean highlighted = false;

    /**
     * Absolute time in milliseconds when flashing ends; 0 means not flashing, and tick then
     * unregisters itself.
     */
    private long flashUntil = 0;

    /**
     * Protected and static so CommentPanel can paint its stripe in the same palette.
     */
    protected static final Color borderColor = new Color(128, 144, 160);

    protected static final Color fillColor = new Color(240, 240, 240);

    public CommentEntry(ServiceHandler comment) {
        this.comment = comment;

        buildLayout();
    }

    protected ServiceHandler getComment() {
        return comment;
    }

    private void buildLayout() {
        // The 24-pixel bottom inset keeps children clear of the 16-pixel pointer that paint draws
        // below the bubble body.
        setBorder(BorderFactory.createEmptyBorder(8, 8, 24, 8));
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        // Non-opaque so the parent shows through around the rounded corners and beside the
        // pointer.
        setOpaque(false);

        JPanel p = new JPanel();
        p.setOpaque(false);
        p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));

        // The "new" icon and its spacing are added only when the GUI settings report this
        // comment's key as new.
        if (Kernel2.getInstance().getGui().getSettings().isNew(comment.getKey())) {
            p.add(new JLabel(IconCache.getInstance().getNumberedIcon("new", 24)));
            p.add(Box.createHorizontalStrut(10));
        }
        authorLabel = new JLabel(comment.getDecryptedName(), IconCache.getInstance()
                .getNumberedIcon(comment.isOwn() ? "user" : "friend", 16),
                SwingConstants.LEFT);

        p.add(authorLabel);

        // getDate is taken as epoch milliseconds and formatted in the default locale's date-time
        // style.
        Date d = new Date(comment.getDate());
        String dateString = DateFormat.getDateTimeInstance().format(d);
        dateLabel = new JLabel(dateString, IconCache.getInstance().getNumberedIcon("calendar", 16),
                SwingConstants.LEFT);
        dateLabel.setFont(UiFonts.PLAIN_10);
        // Glue pushes the date and the optional delete button to the right edge of the header.
        p.add(Box.createHorizontalGlue());
        p.add(dateLabel);
        p.add(Box.createHorizontalStrut(10));

        if (comment.isEditable()) {
            deleteButton = new IconButton(LocalizedStrings.getInstance()
                    .getString("bradaro.delete"),
                    IconCache.getInstance().getNumberedIcon("blogdelete", 16));
            deleteButton.setVerticalTextPosition(SwingConstants.CENTER);
            deleteButton.setHorizontalTextPosition(SwingConstants.RIGHT);
            deleteButton.setActionCommand("delete");
            deleteButton.addActionListener(this);
            p.add(deleteButton);
        }

        // Alignment 0 left-aligns the header and the body in the vertical BoxLayout.
        p.setAlignmentX(0.0f);
        add(p);

        bodyText = new WrappedTextLabel(comment.getContent(), 320);
        bodyText.setAlignmentX(0.0f);
        add(bodyText);
        add(Box.createVerticalGlue());
    }

    /**
     * Paints a rounded speech bubble behind the child components.
     **/
    public void paint(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        int x = 0;
        int y = 0;
        int width = getWidth();
        int height = getHeight();

        // The black fill is one pixel larger on each side than the gradient fill drawn later,
        // which leaves a 1-pixel outline; the body stops 16 pixels above the bottom to make room
        // for the pointer.
        g.setColor(Color.black);
        g.fillRoundRect(x, y, width, height - 16, 12, 12);

        // draw border for the pointed part
        int[] xPoints = new int[3];
        int[] yPoints = new int[3];

        // Outer pointer triangle with its tip at the bottom edge; for a height of 100 its points
        // are (30,84), (45,99) and (45,84).
        xPoints[0] = x + 30;
        yPoints[0] = y + height - 16;
        xPoints[1] = x + 45;
        yPoints[1] = y + height - 1;
        xPoints[2] = x + 45;
        yPoints[2] = y + height - 16;

        g.fillPolygon(xPoints, yPoints, 3);

        // draw highlight
        if (highlighted) {
            // The gradient runs from the top-left corner to a point width pixels right and
            // max(width, height) pixels down, so the color change spans the whole bubble.
            g2.setPaint(new GradientPaint(x, y, Color.yellow, x + width, y + Math.max(width, height),
                    Color.red));
        } else {
            g2.setPaint(new GradientPaint(x, y, Color.white, x + width, y + Math.max(width, height),
                    Color.lightGray));
        }
        g.fillRoundRect(x + 1, y + 1, width - 2, height - 16 - 2, 12, 12);
        // draw inner part of the pointed part
        xPoints[0] = x + 30;
        // The inner triangle is one pixel smaller and uses the same gradient, so the pointer keeps
        // a black edge and joins the body without a seam.
        yPoints[0] = y + height - 18;
        xPoints[1] = x + 44;
        yPoints[1] = y + height - 3;
        xPoints[2] = x + 44;
        yPoints[2] = y + height - 18;

        g.fillPolygon(xPoints, yPoints, 3);

        // Antialiasing is switched off again before super.paint, so the children are drawn without
        // the hint set above.
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        super.paint(g);
    }

    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();

        if ("delete".equals(command)) {
            int answer =
                    JOptionPane.showConfirmDialog(this, LocalizedStrings.getInstance().getString(
                            "blogview.delete_confirm_text"), LocalizedStrings.getInstance()
                            .getString("blogview.delete_confirm_title"), JOptionPane.YES_NO_OPTION);
            // Only an explicit Yes proceeds; No or closing the dialog leaves the comment
            // untouched.
            if (answer == JOptionPane.YES_OPTION) {
                // The entry does not remove itself; CommentPanel drops it in syncComments once the
                // session no longer lists the comment.
                comment.getOwner().replaceComment(comment);
            }
        }
    }

    protected void flash() {
        // Flash lasts 2000 ms from now; calling flash again while flashing just moves the
        // deadline.
        flashUntil = System.currentTimeMillis() + 2000;
        FastTimer.getInstance().addTask(this);
    }

    public void tick() {
        // A deadline of 0 means no flash is running, so the else branch removes the task.
        if (flashUntil > 0) {
            long time = System.currentTimeMillis();
            if (time > flashUntil) {
                // Past the deadline and still highlighted: clear the highlight, repaint, reset the
                // deadline to 0 and unregister.
                if (highlighted) {
                    highlighted = false;
                    repaint();
                    flashUntil = 0;
                    FastTimer.getInstance().removeTask(this);
                }
            } else {
                // Remaining time divided into 200 ms steps, highlighted on even steps; e.g. 1900
                // ms left gives 9 (off) and 1700 ms left gives 8 (on).
                boolean newHighlighted = ((((flashUntil - time) / 200) % 2) == 0);
                // Repaints only when the phase changes, not on every tick.
                if (newHighlighted != highlighted) {
                    highlighted = newHighlighted;
                    repaint();
                }
            }
        } else {
            FastTimer.getInstance().removeTask(this);
        }
    }
}
