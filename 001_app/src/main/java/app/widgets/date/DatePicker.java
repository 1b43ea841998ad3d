/*
 * A date entry panel: a formatted text field in medium date style, plus a button that opens a
 * popup month calendar. One actionPerformed serves the open button, the previous and next month
 * buttons and every day button, telling them apart by their action command. The month on display
 * is kept in a Calendar apart from the field's value, so paging through months does not change the
 * date.
 */
package app.widgets.date;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

/**
 * A date field with a button that opens a month calendar. Picking a day keeps the time of day of
 * the current date.
 */
public class DatePicker extends JPanel implements ActionListener {

    private JFormattedTextField field;
    private JButton button;
    private JPopupMenu popup = new JPopupMenu();
    /** The month the calendar shows. */
    private Calendar shown = Calendar.getInstance();

    public DatePicker(ImageIcon icon) {
        super(new BorderLayout(2, 0));
        setOpaque(false);
        // The field starts at today's date, formatted in the default locale's medium style.
        field = new JFormattedTextField(DateFormat.getDateInstance(DateFormat.MEDIUM));
        field.setValue(new Date());
        add(field, BorderLayout.CENTER);
        button = new JButton(icon);
        button.setMargin(new java.awt.Insets(0, 2, 0, 2));
        button.setActionCommand("open");
        button.addActionListener(this);
        add(button, BorderLayout.EAST);
    }

    /**
     * The date in the field. Text that does not parse leaves the last valid date.
     */
    public Date getDate() {
        Date date = (Date) field.getValue();
        // Text that differs from the formatted value is an edit not yet committed; commitEdit
        // parses it into the value.
        if (!field.getText().equals(format(date))) {
            try {
                field.commitEdit();
            } catch (ParseException ex) {
                // Putting the old value back also resets the text to match it.
                field.setValue(date);
            }
        }
        return (Date) field.getValue();
    }

    private String format(Date date) {
        try {
            // Returns empty text when there is no formatter or the date cannot be formatted, which
            // makes getDate try a commit.
            return field.getFormatter() == null ? "" : field.getFormatter().valueToString(date);
        } catch (ParseException ex) {
            return "";
        }
    }

    public void setDate(Date date) {
        field.setValue(date);
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        field.setEnabled(enabled);
        button.setEnabled(enabled);
    }

    public boolean hasFocus() {
        // The open popup counts as focus, so callers see the picker as focused while the calendar
        // is up.
        return field.hasFocus() || button.hasFocus() || popup.isVisible();
    }

    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        if ("open".equals(command)) {
            // Opening always jumps to the month of the field's date, wherever earlier paging had
            // left off.
            shown.setTime(getDate());
        } else if ("previous".equals(command)) {
            // Calendar.add keeps the day valid; for example, March 31 minus one month gives
            // February 28 or 29.
            shown.add(Calendar.MONTH, -1);
        } else if ("next".equals(command)) {
            shown.add(Calendar.MONTH, 1);
        } else {
            // Any other command is a day number from a day button. The year and month come from
            // shown, and the time of day comes from the current date.
            Calendar picked = Calendar.getInstance();
            picked.setTime(getDate());
            picked.set(shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), Integer.parseInt(command));
            field.setValue(picked.getTime());
            popup.setVisible(false);
            return;
        }
        // The calendar is rebuilt on each open or page change and shown just below the panel.
        fillPopup();
        popup.show(this, 0, getHeight());
    }

    private void fillPopup() {
        // Hidden first, so the rebuilt content is packed and shown afresh.
        popup.setVisible(false);
        popup.removeAll();
        JPanel header = new JPanel(new BorderLayout());
        header.add(calendarButton("<", "previous"), BorderLayout.WEST);
        header.add(new JLabel(new SimpleDateFormat("MMMM yyyy").format(shown.getTime()), SwingConstants.CENTER), BorderLayout.CENTER);
        header.add(calendarButton(">", "next"), BorderLayout.EAST);
        JPanel days = new JPanel(new GridLayout(0, 7));
        String[] names = new DateFormatSymbols().getShortWeekdays();
        int first = shown.getFirstDayOfWeek();
        for (int i = 0; i < 7; i++) {
            // getShortWeekdays is indexed 1 to 7 starting at Sunday. With Monday first (2), the
            // header runs from index 2 through 7 and ends with index 1, Sunday.
            days.add(new JLabel(names[(first - 1 + i) % 7 + 1], SwingConstants.CENTER));
        }
        Calendar day = (Calendar) shown.clone();
        day.set(Calendar.DAY_OF_MONTH, 1);
        // Empty cells before day 1; for example, a month starting on a Wednesday (4) with Monday
        // first (2) gets (4 - 2 + 7) % 7 = 2 blanks.
        int blanks = (day.get(Calendar.DAY_OF_WEEK) - first + 7) % 7;
        for (int i = 0; i < blanks; i++) {
            days.add(new JLabel());
        }
        Calendar current = Calendar.getInstance();
        current.setTime(getDate());
        // The number of days in the month shown, for example 29 for February of a leap year.
        int count = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int d = 1; d <= count; d++) {
            JButton b = calendarButton(String.valueOf(d), String.valueOf(d));
            // Only the field's own day is marked, and only when the calendar shows that day's
            // month.
            boolean selected = current.get(Calendar.YEAR) == shown.get(Calendar.YEAR)
                    && current.get(Calendar.MONTH) == shown.get(Calendar.MONTH)
                    && current.get(Calendar.DAY_OF_MONTH) == d;
            b.setSelected(selected);
            // Filling the content area is what makes the selected day stand out, since
            // calendarButton turns it off for every button.
            b.setContentAreaFilled(selected);
            days.add(b);
        }
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(header, BorderLayout.NORTH);
        panel.add(days, BorderLayout.CENTER);
        popup.add(panel);
        popup.pack();
    }

    private JButton calendarButton(String text, String command) {
        JButton b = new JButton(text);
        b.setMargin(new java.awt.Insets(1, 1, 1, 1));
        b.setBorderPainted(false);
        b.setContentAreaFilled(false);
        // Not focusable, so clicks in the calendar leave the keyboard focus where it was.
        b.setFocusable(false);
        b.setActionCommand(command);
        b.addActionListener(this);
        return b;
    }
}
