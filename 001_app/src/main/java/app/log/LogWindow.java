/*
 * Shows log output in a Swing frame whose tabs each hold a read-only, word-wrapping text area in a
 * scroll pane. log and logThrowable find or create the tab for the origin and append the message
 * there without a prefix. They then append it again, prefixed with the origin, to the combined
 * tab. The constructor makes the frame visible, and the close button only clears the text.
 */
package app.log;

import java.awt.Font;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

/** logs to a tabbed window, one tab per origin plus an "All" tab **/
public class LogWindow extends JFrame implements WindowListener
{

    private JTabbedPane tabs;
    /**
     * Maps each origin string to its text area. The combined tab is also stored here under "All",
     * so messages from an origin named "All" land in that tab twice.
     */
    private Hashtable areas = new Hashtable();
    private JTextArea allText;

    public LogWindow(String title)
    {
        super(title + ":Log");

        initTabs();

        pack();

        // Closing neither hides nor disposes the frame; windowClosing clears every tab instead,
        // and later messages keep appending to the same frame.
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(this);

        setVisible(true);
    }

    public void initTabs()
    {
        tabs = new JTabbedPane();

        allText = createTab("All");

        getContentPane().add(tabs);
    }

    public void log(String origin, String text)
    {
        JTextArea area = (JTextArea) areas.get(origin);
        // The first message from an origin adds a new tab, and createTab registers it in areas so
        // later messages reuse it.
        if(area == null)
        {
            if(area == null)
                area = createTab(origin);
            area = (JTextArea) areas.get(origin);
        }
        if(area != null)
            area.append(text + "\n");
        allText.append(origin + "::" + text + "\n");
    }

    public void logThrowable(String origin, Throwable e)
    {
        JTextArea area = (JTextArea) areas.get(origin);
        if(area == null)
        {
            if(area == null)
                area = createTab(origin);
            area = (JTextArea) areas.get(origin);
        }
        // Stack frames are indented by two spaces in the origin's tab and follow "::  " in the
        // combined tab.
        StackTraceElement[] elements = e.getStackTrace();

        if(area != null)
        {
            area.append(e.toString() + "\n");
            if(elements != null)
            {
                for(int i = 0; i < elements.length; i++)
                {
                    area.append("  " + elements[i].toString() + "\n");
                }
            }
        }

        allText.append(origin + "::" + e.toString() + "\n");
        if(elements != null)
        {
            for(int i = 0; i < elements.length; i++)
            {
                allText.append(origin + "::  " + elements[i].toString() + "\n");
            }
        }

    }

    private JTextArea createTab(String origin)
    {
        // The preferred size of 30 rows by 60 columns is what pack() uses to size the frame around
        // the combined tab.
        JTextArea text = new JTextArea(30, 60);
        text.setWrapStyleWord(true);
        text.setLineWrap(true);
        text.setEditable(false);
        text.setFont(new Font("Dialog", Font.PLAIN, 12));
        JScrollPane textScroll = new JScrollPane(text, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        tabs.addTab(origin, textScroll);
        areas.put(origin, text);
        return text;
    }

    /**
     * These WindowListener callbacks are required by the interface and do nothing.
     */
    public void windowActivated(WindowEvent e)
    {

    }

    public void windowClosed(WindowEvent e)
    {

    }

    /**
     * Empties the combined tab and every origin tab but keeps all the tabs, so the window stays
     * usable after the close button is pressed.
     */
    public void windowClosing(WindowEvent e)
    {
        allText.setText("");

        Enumeration elements = areas.elements();
        while(elements.hasMoreElements())
        {
            JTextArea area = (JTextArea) elements.nextElement();
            area.setText("");
        }

    }

    public void windowDeactivated(WindowEvent e)
    {

    }

    public void windowDeiconified(WindowEvent e)
    {

    }

    public void windowIconified(WindowEvent e)
    {

    }

    public void windowOpened(WindowEvent e)
    {

    }

}
