/*
 * Modal dialog that collects text for a new comment and posts it to a ServiceSession. OK posts
 * non-empty text under the host's current profile and then disposes the dialog; Cancel and the
 * window's close button only dispose it. The session is the caller's, so any resulting change
 * reaches views only through the session's own notifications.
 */
package app.blog.view;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import w.a.d.i18n.LocalizedStrings;
import app.swing.TextClipboardMenu;
import app.ui.AppController;
import app.ui.IconCache;
import app.util.SwingUtils;
import print.service.api.ServiceSession;

public class NewCommentDialog extends JDialog
   implements ActionListener, WindowListener
{
   private AppController app;
   
   private ServiceSession comments;
   
   private JTextArea textArea;
   
   private JButton okButton;
   
   private JButton cancelButton;
      
   
   public NewCommentDialog(AppController app, ServiceSession comments) {
      // Modal and owned by the application frame.
      super(app.getFrame(), true);
      
      this.app = app;
      this.comments = comments;
      
      buildUi();
      
      // The window does not close itself; windowClosing disposes it, so closing behaves like
      // Cancel.
      setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
      addWindowListener(this);
      
      // OK becomes the root pane's default button.
      getRootPane().setDefaultButton(okButton);
      
      setResizable(false);
   }
   
   
   private void buildUi() {
      setTitle(LocalizedStrings.getInstance().getString("blogview.add_title"));
      JPanel p = new JPanel();
      BorderLayout layout = new BorderLayout();
      layout.setVgap(10);
      p.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
      p.setLayout(layout);
      
      // 5 rows by 40 columns gives the preferred size that pack uses.
      textArea = new JTextArea(5, 40);     
      // Built only for its effect on textArea; the instance is not kept.
      new TextClipboardMenu(textArea);
      textArea.setLineWrap(true);
      textArea.setWrapStyleWord(true);
      // With no horizontal scrollbar and word wrapping on, long lines wrap and the view grows only
      // vertically.
      JScrollPane sp = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
                                       JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      sp.setViewportView(textArea);
      p.add(sp, BorderLayout.CENTER);
      
      // dialog buttons
      JPanel okCancelPanel = new JPanel();
      okCancelPanel.setLayout(new BoxLayout(okCancelPanel, BoxLayout.X_AXIS));         
      okCancelPanel.add(Box.createHorizontalGlue());
      
      cancelButton = SwingUtils.createButton(
         LocalizedStrings.getInstance().getString("bradaro.cancel"), 
         IconCache.getInstance().getNumberedIcon("cancel",24));
      cancelButton.setActionCommand("cancel");
      cancelButton.addActionListener(this);
      okCancelPanel.add(cancelButton);
      
      okCancelPanel.add(Box.createHorizontalStrut(10));
      
      okButton = SwingUtils.createButton(
         LocalizedStrings.getInstance().getString("blogview.add_button"), 
         IconCache.getInstance().getNumberedIcon("stepdone",24));
      okButton.setActionCommand("ok");
      okButton.addActionListener(this);
      okCancelPanel.add(okButton); 
      
      p.add(okCancelPanel, BorderLayout.SOUTH);

      getContentPane().add(p);
      // pack runs before centering, which needs the final size.
      pack();
      SwingUtils.centerWindow(this);      
   }

   
   public void actionPerformed(ActionEvent e) {
      String command = e.getActionCommand();
      if("cancel".equals(command)) {
         dispose();
      }
      else if("ok".equals(command)) {
         String text = textArea.getText();
         // Only a zero-length text is skipped; whitespace-only text is still posted.
         if(text.length() > 0) {
            // Posts as the host's current profile; the dialog closes whether or not anything was
            // posted.
            comments.postComment(app.getHost().getCurrentProfile(), text);
         }         
         dispose();
      }
   }

   
   public void windowActivated(WindowEvent e) {}

   public void windowClosed(WindowEvent e) {}

   public void windowClosing(WindowEvent e) {
      // closing the window acts like cancel
      dispose();
   }

   public void windowDeactivated(WindowEvent e) {}

   public void windowDeiconified(WindowEvent e) {}

   public void windowIconified(WindowEvent e) {}

   public void windowOpened(WindowEvent e) {}
   
}
