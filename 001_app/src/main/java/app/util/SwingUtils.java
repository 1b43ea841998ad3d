package app.util;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * The collection of useful gui related functions.
 * 
 */

public class SwingUtils
{

    /**
     * Installs the system's look and feel, except when the OS type is 3.
     */
    public static void setSystemLookAndFeel()
    {
        // With OS_MAC the current look and feel is kept unchanged.
        if (OsDetector.getInstance().getOsType() == OsDetector.OS_MAC)
        {
            return;
        }
        // Update the GUI to the system look and feel
        try
        {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch (Exception e)
        {
            // On failure the stack trace is printed and the current look and feel stays.
            e.printStackTrace();
        }
    }

    /**
     * Centers a window on the screen.
     * 
     * @param w
     *            the window to center
     */
    public static void centerWindow(final Window w)
    {
        // getScreenSize covers the full screen, including areas such as task bars.
        Dimension parentDim = w.getToolkit().getScreenSize();
        Dimension size = w.getSize();
        // If the window is bigger than the screen, it can't be centered
        if (size.width > Toolkit.getDefaultToolkit().getScreenSize().width
                || size.height > Toolkit.getDefaultToolkit().getScreenSize().height)
        {
            // Only an axis larger than the screen is shrunk. The size is read back so centering
            // uses the size the window actually took.
            w.setSize(Math.min(size.width, Toolkit.getDefaultToolkit().getScreenSize().width),
                    Math.min(size.height, Toolkit.getDefaultToolkit()
                            .getScreenSize().height));
            size = w.getSize();
        }
        // Example: a 1920x1080 screen and an 800x600 window give (560, 240). Clamping at 0 keeps
        // the top-left corner on screen.
        w.setLocation(Math.max(0, parentDim.width / 2 - size.width / 2), Math.max(0,
                parentDim.height / 2 - size.height / 2));
    }

    /**
     * Centers a window on another window. If the other window is not currently visible the window
     * is centered on the screen.
     */
    public static void centerWindowOn(final Window w, final Window other)
    {
        // getLocationOnScreen throws when the component is not showing, so that case goes to
        // screen centering.
        if (!other.isShowing())
        {
            centerWindow(w);
        }
        else
        {
            Point parentPosition = other.getLocationOnScreen();
            Dimension parentSize = other.getSize();
            // parentPosition becomes the other window's center. At (100, 100) with size 400x300 it
            // becomes (300, 250), and a 200x100 window is then placed at (200, 200).
            parentPosition.x += parentSize.width / 2;
            parentPosition.y += parentSize.height / 2;

            Dimension size = w.getSize();
            // If the window is bigger than the screen, it can't be centered
            if (size.width > Toolkit.getDefaultToolkit().getScreenSize().width
                    || size.height > Toolkit.getDefaultToolkit().getScreenSize().height)
            {
                w.setSize(Math.min(size.width, Toolkit.getDefaultToolkit().getScreenSize().width),
                        Math.min(size.height, Toolkit.getDefaultToolkit()
                                .getScreenSize().height));
                size = w.getSize();
            }
            // Only negative coordinates are clamped; the window may reach past the right or bottom
            // screen edge.
            w.setLocation(Math.max(0, parentPosition.x - size.width / 2), Math.max(0,
                    parentPosition.y - size.height / 2));
        }

    }

    /**
     * Creates a new button with the provided icon and text as label. The icon is left out
     * when the OS type is 3.
     * 
     * @param text
     *            the button's text
     * @param icon
     *            the icon to use
     * @return the created button.
     */
    public static JButton createButton(final String text, final Icon icon)
    {
        if (OsDetector.getInstance().getOsType() == OsDetector.OS_MAC)
        {
            return new JButton(text);
        }
        else
        {
            return new JButton(text, icon);
        }
    }

    /**
     * Adds a tab to the provided tabbed pane. The icon is left out when the OS type is 3.
     */
    public static final void addTab(final JTabbedPane pane, final String title,
                                    final Icon icon, final JComponent content)
    {
        if (OsDetector.getInstance().getOsType() == OsDetector.OS_MAC)
        {
            pane.addTab(title, content);
        }
        else
        {
            pane.addTab(title, icon, content);
        }
    }

    /**
     * Sets text and icon of the provided button. The icon is left out when the OS type is 3.
     * @param b the button
     * @param text the buttons text
     * @param icon the icon
     */
    public static void configureButton(final JButton b, final String text, final Icon icon)
    {
        b.setText(text);
        // The text is always set. With OS_MAC any icon already on the button stays.
        if (OsDetector.getInstance().getOsType() != OsDetector.OS_MAC)
        {
            b.setIcon(icon);
        }
    }

    /**
     * Creates a new menu item with the provided icon and text as label. The icon is left out
     * when the OS type is 3.
     * 
     * @param text
     *            the button's text
     * @param icon
     *            the icon to use
     * @return the created menu item.
     */
    public static JMenuItem createMenuItem(final String text, final Icon icon)
    {
        if (OsDetector.getInstance().getOsType() == OsDetector.OS_MAC)
        {
            return new JMenuItem(text);
        }
        else
        {
            return new JMenuItem(text, icon);
        }
    }

    /**
     * Creates a new menu with the provided icon and text as label. The icon is left out
     * when the OS type is 3.
     * 
     * @param text
     *            the button's text
     * @param icon
     *            the icon to use
     * @return the created menu.
     */
    public static JMenu createMenu(final String text, final Icon icon)
    {
        if (OsDetector.getInstance().getOsType() == OsDetector.OS_MAC)
        {
            return new JMenu(text);
        }
        else
        {
            JMenu menu = new JMenu(text);
            menu.setIcon(icon);
            return menu;
        }
    }

    /**
     * Creates a menu item without icon.
     */
    public static JMenuItem createPlainMenuItem(String text)
    {
        return new JMenuItem(text);
    }

    /**
     * Creates the row that contains a label and below it a control indented by the size of the icon.
     */
    public static JPanel createLabeledRow(final String text, final Icon icon, final JComponent control)
    {
        final JPanel retval = new JPanel()
        {
            // The height is capped at the preferred height so a vertical BoxLayout does not
            // stretch the row, while the width may still grow.
            public Dimension getMaximumSize()
            {
                final Dimension pref = super.getPreferredSize();
                final Dimension max = super.getMaximumSize();
                return new Dimension(max.width, pref.height);
            }
        };
        retval.setOpaque(false);
        retval.setLayout(new BoxLayout(retval, BoxLayout.Y_AXIS));
        // Left alignment 0 matches the other rows, since BoxLayout lines children up by their
        // alignmentX.
        retval.setAlignmentX(0.f);

        final JLabel l = new JLabel(text, icon, SwingConstants.LEFT);
        l.setAlignmentX(0.f);
        retval.add(l);

        final JPanel indent = new JPanel();
        indent.setOpaque(false);
        indent.setLayout(new BoxLayout(indent, BoxLayout.X_AXIS));
        indent.setAlignmentX(0.f);
        // icon must not be null. The strut is the icon width plus 4, the default JLabel icon-text
        // gap, so the control starts under the label text.
        indent.add(Box.createHorizontalStrut(icon.getIconWidth() + 4));
        indent.add(control);
        retval.add(indent);

        return retval;
    }

    /**
     * Creates a row with an icon in front of the control
     */
    public static JPanel createIconRow(final Icon icon, final JComponent control)
    {
        final JPanel retval = new JPanel();
        retval.setOpaque(false);
        retval.setLayout(new BoxLayout(retval, BoxLayout.X_AXIS));
        retval.setAlignmentX(0.f);

        final JLabel l = new JLabel(icon, SwingConstants.LEFT);
        // Top alignment keeps the icon at the top when the control is taller.
        l.setAlignmentY(JLabel.TOP_ALIGNMENT);
        retval.add(l);
        retval.add(Box.createHorizontalStrut(4));

        control.setAlignmentY(JComponent.TOP_ALIGNMENT);
        retval.add(control);
        return retval;

    }

    /**
     * Creates an indented row
     */
    public static JPanel createIndentedRow(final JComponent control, final int indent)
    {
        JPanel retval = new JPanel();
        retval.setLayout(new BoxLayout(retval, BoxLayout.X_AXIS));
        retval.setAlignmentX(0.f);
        // indent is in pixels.
        retval.add(Box.createHorizontalStrut(indent));
        retval.add(control);
        return retval;
    }

    /**
     * Creates a key stroke with the meta modifier when the OS type is 3, else with the control modifier.
     */
    public static KeyStroke createKeyStroke(final int key)
    {
        if (OsDetector.getInstance().getOsType() == OsDetector.OS_MAC)
        {
            return KeyStroke.getKeyStroke(key,
                    java.awt.event.KeyEvent.META_MASK);
        }
        else
        {
            return KeyStroke.getKeyStroke(key,
                    java.awt.event.KeyEvent.CTRL_MASK);
        }
    }

    /**
     * Returns the meta mask when the OS type is 3, else the control mask.
     */
    public static int getMenuShortcutKeyMask()
    {
        // Makes the same modifier choice as createKeyStroke, so shortcuts built either way match.
        if (OsDetector.getInstance().getOsType() == OsDetector.OS_MAC)
        {
            return java.awt.event.KeyEvent.META_MASK;
        }
        else
        {
            return java.awt.event.KeyEvent.CTRL_MASK;
        }
    }

    /**
     * Creates a centered row. This allows to place components in two or more rows while making them
     * useful on larger screens than the target screen.
     * 
     * @param c
     *            the component to center
     * @return the row panel
     */
    public static JPanel createCenteredRow(final JComponent c)
    {
        final JPanel buttonPanel = new JPanel()
        {
            public Dimension getMaximumSize()
            {
                final Dimension pref = super.getPreferredSize();
                final Dimension max = super.getMaximumSize();

                // Caps the height at the preferred height so the row does not grow vertically in a
                // vertical BoxLayout.
                return new Dimension(max.width, pref.height);
            }
        };
        buttonPanel.setOpaque(false);
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        // Glue on both sides takes up the spare width equally, which centers c.
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(c);
        buttonPanel.add(Box.createHorizontalGlue());

        buttonPanel.setAlignmentX(0);
        return buttonPanel;
    }

    
    /** Sets the window icons for a frame through setIconImages when available.
     * This falls back to a single icon otherwise. */
    public static void setWindowIcons(final JFrame frame, final Image[] images)
    {
        // images must have at least one element, because the single-icon path reads images[0]
        // outside the try.
        try
        {
            // When the runtime has no setIconImages(List), getMethod throws and the catch falls
            // through to the single icon.
            final Method setIcons = frame.getClass().getMethod("setIconImages", List.class);
            if (setIcons != null)
            {
                final List imageList = new ArrayList();
                for (int i = 0; i < images.length; i++)
                {
                    // Copied in order into a List, the argument type setIconImages expects.
                    imageList.add(images[i]);
                }
                setIcons.invoke(frame, imageList);
                return;
            }
        }
        catch (final Throwable e)
        {
            // Ignore, fall through to the single icon fallback.
        }
        // Fallback: use the first image as the only icon.
        frame.setIconImage(images[0]);
    }
}
