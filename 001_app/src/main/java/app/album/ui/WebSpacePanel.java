/*
 * Shows two read-only values with copy buttons: a web address in a single-line field and
 * embeddable HTML in a wrapping text area. Each one sits in a titled box with an explanation label
 * above it. showPhoto and showAlbum fill both values and choose the matching explanation texts,
 * and a copy button puts its field's current text on the system clipboard. The constructor builds
 * both boxes, so the show methods and setEnabled can rely on all fields being set.
 */
package app.album.ui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import app.browser.BrowserLauncher;
import app.swing.TextClipboardMenu;
import app.swing.UiFonts;
import app.swing.WrappedTextLabel;
import w.a.d.i18n.LocalizedStrings;

/**
 A panel offering inputs for web page urls and a html code that can be embedded into
 web pages.
  */
public class WebSpacePanel extends JPanel implements ActionListener {
    private WrappedTextLabel urlInput;
    private JTextField urlField;
    private JButton copyUrlButton;

    private WrappedTextLabel embedInput;
    private JTextArea embedArea;
    private JButton copyEmbedButton;

    public WebSpacePanel() {
        buildLayout();
    }

    private void buildLayout() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(buildUrlPanel());
        add(Box.createVerticalStrut(10));
        add(buildEmbedPanel());
    }

    /**
     * Creates and assigns urlInput, urlField and copyUrlButton; the constructor calls it once.
     */
    public JPanel buildUrlPanel() {
        JPanel panel = new JPanel()
        {
          @Override
          public Dimension getMaximumSize()
          {
            // Caps the height at the preferred height so the vertical BoxLayout cannot stretch the
            // titled box taller, while the width can still grow.
            return new Dimension(super.getMaximumSize().width, super.getPreferredSize().height);
          }
        };
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBorder(BorderFactory.createTitledBorder(
                LocalizedStrings.getInstance().getString("webspace.url_title")));

        // Stays empty until showPhoto or showAlbum sets the explanation text.
        urlInput = new WrappedTextLabel("", 256);
        urlInput.setFont(UiFonts.PLAIN_10);
        urlInput.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        panel.add(urlInput);
        panel.add(Box.createVerticalStrut(5));

        JPanel subPanel = new JPanel();
        subPanel.setLayout(new BoxLayout(subPanel, BoxLayout.X_AXIS));
        subPanel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        urlField = new JTextField() {
            public Dimension getPreferredSize() {
                // Fixes the preferred width at 256 pixels and keeps the font-based height; the
                // matching maximum stops the horizontal box from widening the field.
                return new Dimension(256, super.getPreferredSize().height);
            }
          public Dimension getMaximumSize() { return getPreferredSize(); }
        };
        // Only its effect on urlField matters here, so the instance is not kept.
        new TextClipboardMenu(urlField);

        // Read-only, so the shown address can only be copied, by the button or the field's menu.
        urlField.setEditable(false);
        // Top alignment on both the field and the button lines them up along their top edges in
        // the row.
        urlField.setAlignmentY(JComponent.TOP_ALIGNMENT);
        subPanel.add(urlField);
        subPanel.add(Box.createHorizontalStrut(10));
		copyUrlButton = new JButton(LocalizedStrings.getInstance().getString("bradaro.copy"));
        copyUrlButton.setAlignmentY(JComponent.TOP_ALIGNMENT);
        copyUrlButton.setActionCommand("url");
        copyUrlButton.addActionListener(this);
        subPanel.add(copyUrlButton);

        panel.add(subPanel);
        return panel;
    }

    public JPanel buildEmbedPanel() {
        JPanel panel = new JPanel()
        {
          @Override
          public Dimension getMaximumSize()
          {
            return new Dimension(super.getMaximumSize().width, super.getPreferredSize().height);
          }
        };
        panel.setBorder(BorderFactory.createTitledBorder(
                LocalizedStrings.getInstance().getString("webspace.embed_title")));
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        embedInput = new WrappedTextLabel("", 256);
        embedInput.setFont(UiFonts.PLAIN_10);
        embedInput.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        panel.add(embedInput);
        panel.add(Box.createVerticalStrut(5));

        JPanel subPanel = new JPanel();
        subPanel.setLayout(new BoxLayout(subPanel, BoxLayout.X_AXIS));
        subPanel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        // Fixed at 256 by 64 pixels; with line wrap on word boundaries and no horizontal
        // scrollbar, long HTML wraps and scrolls only vertically.
        embedArea = new JTextArea() {
            public Dimension getPreferredSize() { return new Dimension(256, 64); }
          public Dimension getMaximumSize() { return getPreferredSize(); }
        };
        new TextClipboardMenu(embedArea);

        embedArea.setFont(new Font("Monospaced", Font.PLAIN, 10));
        embedArea.setWrapStyleWord(true);
        embedArea.setLineWrap(true);
        embedArea.setEditable(false);
        embedArea.setAlignmentY(JComponent.TOP_ALIGNMENT);
        subPanel.add(new JScrollPane(embedArea,
                JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER));
        subPanel.add(Box.createHorizontalStrut(10));
        copyEmbedButton = new JButton(LocalizedStrings.getInstance().getString("bradaro.copy"));
        copyEmbedButton.setAlignmentY(JComponent.TOP_ALIGNMENT);
        copyEmbedButton.setActionCommand("embed");
        copyEmbedButton.addActionListener(this);
        subPanel.add(copyEmbedButton);

        panel.add(subPanel);
        return panel;
    }

    /**
     * Uses the photo wording for both labels and shows the given URL and HTML unchanged.
     */
    public void showPhoto(String url, String embed) {
        urlInput.setWrappedText(LocalizedStrings.getInstance().getString("webspace.photo_url_text"));
        embedInput.setWrappedText(LocalizedStrings.getInstance().getString("webspace.photo_embed_text"));

        urlField.setText(url);
        embedArea.setText(embed);
    }

  public void showAlbum(String url, String embed)
  {
    // Same as showPhoto but with the album wording for the labels.
    urlInput.setWrappedText(LocalizedStrings.getInstance().getString("webspace.album_url_text"));
    embedInput.setWrappedText(LocalizedStrings.getInstance().getString("webspace.album_embed_text"));

    urlField.setText(url);
    embedArea.setText(embed);
  }

    public void actionPerformed(ActionEvent event) {
        String cmd = event.getActionCommand();
        // Copies the field's current text, so it always copies whatever the last show call set;
        // the null owner means no notice is received when another program replaces the clipboard.
        if ("url".equals(cmd)) {
            StringSelection selection = new StringSelection(urlField.getText());
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, null);
        }
        else if ("embed".equals(cmd)) {
            StringSelection selection = new StringSelection(embedArea.getText());
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, null);
        }
        else if ("view".equals(cmd)) {
            BrowserLauncher.open(urlField.getText());
        }
    }

    /**
     * Applies the flag to the two copy buttons and the two text components; the explanation labels
     * are left as they are.
     */
    public void setEnabled(boolean enable) {
        copyUrlButton.setEnabled(enable);
        copyEmbedButton.setEnabled(enable);
        urlField.setEnabled(enable);
        embedArea.setEnabled(enable);
    }
}
