/*
 * Shows a target's general comment and its list of comments, and keeps the list in step with a
 * ServiceSession. The target may be an Order or a Product; updateGeneralComment reads its comment
 * text and whether comments are allowed, which enables or disables the add button. syncComments
 * adds a CommentEntry, placed in date order by addEntry, for each session comment not yet in the
 * entries table, and removes entries whose comment is gone. It runs while the layout is built and
 * on each onCommentsChanged. Listeners on the session and the target are attached in ancestorAdded
 * and detached in ancestorRemoved, so updates arrive only while the panel sits in a component
 * tree.
 */
package app.blog.view;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import w.a.d.i18n.LocalizedStrings;
import app.swing.IconButton;
import app.swing.WrappedTextLabel;
import app.ui.AppController;
import app.ui.IconCache;
import app.ui.menu.AlbumMenuModel;
import app.ui.menu.PhotoMenuModel;
import app.util.SwingUtils;
import print.service.api.Order;
import print.service.api.Product;
import print.service.api.ProbeListener;
import print.service.api.ProbeOptions;
import print.service.api.ServiceHandler;
import print.service.api.ServiceSession;
import print.service.api.SessionVisitor;

public class CommentPanel extends JPanel 
implements ActionListener, SessionVisitor, AncestorListener, 
           ProbeOptions, ProbeListener
{      
   private AppController appContext;
   
   /**
    * Expected to be an Order or a Product; for any other type no general comment is shown and the
    * edit command does nothing.
    */
   private Object target;
   
   /**
    * Supplies the comments, is passed to NewCommentDialog for posting, and decides through
    * isSessionOpen whether the edit button exists.
    */
   private ServiceSession comments;   
      
   private JTextField commentField;
   
   private JLabel generalLabel;
   
   private IconButton editButton;
   
   private WrappedTextLabel commentText;
   
   private JButton addButton;
   
   /** this panel contains all the CommentEntry objects. */
   private JPanel commentsPanel;
   
   /** labeled section that holds commentsPanel. */
   private JComponent commentsSection;
   
   /** maps ServiceHandler to CommentEntry. */
   private Hashtable entries;
   
   private static final Color borderColor = 
      new Color(128,144,160);
   
   
   public CommentPanel(AppController appContext, Object target, 
                       ServiceSession comments)
   {
      this.appContext = appContext;
      this.target = target;
      this.comments = comments;
      
      // Must exist before buildLayout, because syncComments inside it fills this table.
      entries = new Hashtable();
      
      buildLayout();
      
      // Session and target listeners are not attached here; that waits for ancestorAdded.
      addAncestorListener(this);
   }      
   
        
   private void buildLayout() {
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
            
      JPanel p = new JPanel();
      p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
      p.setAlignmentX(0.0f);
      
      generalLabel = new JLabel(
            LocalizedStrings.getInstance().getString("blogview.general_comment"),
            IconCache.getInstance().getNumberedIcon("comment", 24),
            SwingConstants.LEFT);
      p.add(generalLabel);       
      p.add(Box.createHorizontalGlue());
            
      // The edit button is created only if the session is open at construction; this is not
      // re-checked later.
      if(comments.isSessionOpen()) 
      {
         editButton = new IconButton(
               LocalizedStrings.getInstance().getString("cmenu.album_properties"), 
               IconCache.getInstance().getNumberedIcon("edit_info", 16));
         editButton.setVerticalTextPosition(SwingConstants.CENTER);
         editButton.setHorizontalTextPosition(SwingConstants.RIGHT);
         editButton.setActionCommand("edit");
         editButton.addActionListener(this);
         p.add(editButton);
      }
      
      add(p);
    
      commentText = new WrappedTextLabel("", 320);
      commentText.setAlignmentX(0.0f);
      // A 28-pixel left inset, the same x at which paintComponent starts its horizontal lines.
      commentText.setBorder(BorderFactory.createEmptyBorder(0, 28, 0, 0));
      add(commentText);
            
      add(Box.createVerticalStrut(10));
                  
      commentsPanel = new JPanel();
      commentsPanel.setOpaque(false);
      commentsPanel.setLayout(new BoxLayout(commentsPanel, BoxLayout.Y_AXIS));
      // Runs before commentsSection exists; it needs only commentsPanel and entries.
      syncComments(); // add entries for the comments we already have
      commentsSection = SwingUtils.createLabeledRow(
            LocalizedStrings.getInstance().getString("blogview.comments_label"),
            IconCache.getInstance().getNumberedIcon("bloggers", 24), 
            commentsPanel);
      commentsSection.setOpaque(false);
      add(commentsSection);
      
      add(Box.createVerticalStrut(10));
      
      if(target instanceof Order) {
         addButton = 
            new IconButton(LocalizedStrings.getInstance().getString("blogview.add_comment_to_photo"), 
                           IconCache.getInstance().getNumberedIcon("addblog", 24));
      }
      else {
         addButton = 
            new IconButton(LocalizedStrings.getInstance().getString("blogview.add_comment_to_photo"), 
                           IconCache.getInstance().getNumberedIcon("addblog", 24));
      }
      addButton.setVerticalTextPosition(SwingConstants.CENTER);
      addButton.setHorizontalTextPosition(SwingConstants.RIGHT);
      addButton.setAlignmentX(0.0f);
      addButton.setActionCommand("add");
      addButton.addActionListener(this);
      add(addButton);
            
      // Must follow the creation of addButton, because it sets the button's enabled state.
      updateGeneralComment();
            
      add(Box.createVerticalStrut(10));
      add(Box.createVerticalGlue());
   }
   
   
   private void updateGeneralComment() {
      String comment = "";
      
      if(target instanceof Order) {
         comment = ((Order)target).getComment();        
         // For an Order, permission comes from its owner's info; for a Product, from its own info.
         addButton.setEnabled(((Order)target).getOwner().getInfo().isCommentsAllowed());
      }
      else if(target instanceof Product) {
         comment = ((Product)target).getInfo().getComment();
         addButton.setEnabled(((Product)target).getInfo().isCommentsAllowed());
      }
      
      // A null or empty comment greys out the label and clears the text.
      if((comment == null) || (comment.length() == 0)) {
         generalLabel.setEnabled(false);
         commentText.setText("");
      }
      else {
         generalLabel.setEnabled(true);
         commentText.setText(comment);
      }            
   }
   
   
   private void syncComments() {
      // first add entries for new comments
      Vector comments_list = new Vector();
      Enumeration en = comments.getComments();
      while(en.hasMoreElements()) {
         ServiceHandler c = (ServiceHandler)en.nextElement();
         comments_list.addElement(c);
         // The Hashtable lookup uses the handler's equals and hashCode, so a comment already shown
         // is not added twice.
         if(!entries.containsKey(c)) {
            addEntry(c);
         }
      }
      
      // next remove entries for comments that have been deleted
      Vector comments_to_delete = new Vector();
      // Removal candidates are collected first and removed afterwards, because removing by index
      // while iterating would shift later components and skip one.
      for(int i=0; i<commentsPanel.getComponentCount(); i++) {
         Component c = commentsPanel.getComponent(i);
         // this panel could probably contain other things too but let's be paranoid...
         if((c != null) && (c instanceof CommentEntry)) {
            // Vector.contains compares with equals, matching the Hashtable keys.
            if(!comments_list.contains(((CommentEntry)c).getComment())) {
               comments_to_delete.addElement(c);
            }
         }         
      }
      for(int i=0; i<comments_to_delete.size(); i++) {
         CommentEntry c = (CommentEntry)comments_to_delete.elementAt(i);
         commentsPanel.remove(c);
         // Keeps the table in step so scrollToEntry and later syncs no longer see the removed
         // entry.
         entries.remove(c.getComment());
      }
   }
   
   
   private void addEntry(ServiceHandler comment) {
      // find the place to insert CommentEntry so that entries 
      // are sorted chronologically
      for(int i=0; i < commentsPanel.getComponentCount(); i++) {
         Component c = commentsPanel.getComponent(i);
         if((c != null) && (c instanceof CommentEntry)) {
            ServiceHandler c2 = ((CommentEntry)c).getComment();
            if(comment.getDate() < c2.getDate()) {
               CommentEntry entry = new CommentEntry(comment);               
               entries.put(comment, entry);
               commentsPanel.add(entry, i);
               return;
            }
         }
      }
      // got here so comment is not older than any shown one - append it last
      CommentEntry entry = new CommentEntry(comment);               
      entries.put(comment, entry);
      commentsPanel.add(entry);
   }
   
   
   public void actionPerformed(ActionEvent e) {
      String command = e.getActionCommand();
      if("add".equals(command)) {
         // The dialog is modal, so setVisible returns only after it is disposed; the new comment
         // shows up here only through syncComments.
         NewCommentDialog dlg = new NewCommentDialog(appContext, comments);
         dlg.setVisible(true);
      }
      else if("edit".equals(command)) {
         // Editing is delegated to the menu model's edit action for the target type.
         if(target instanceof Order) {
            PhotoMenuModel albms = new PhotoMenuModel(appContext, (Order)target);        
            albms.performAction("photo_edit_info");
         }
         else if(target instanceof Product) {
            AlbumMenuModel albms = new AlbumMenuModel(appContext, (Product)target);        
            albms.performAction("album_edit_info");
         }
      }   
   }
   
   
   /**
    * Session callback; reconciles the entries with the session's current list.
    */
   public void onCommentsChanged(ServiceSession comments) {
      syncComments();
   }
   
   
   public void ancestorAdded(AncestorEvent event) {
      // Each attach here is undone by the matching calls in ancestorRemoved.
      comments.addListener(this);
      if(target instanceof Order) {
         ((Order)target).addListener(this);
      }
      else if(target instanceof Product) {
         ((Product)target).addListener(this);
      }
   }
   
   
   public void ancestorMoved(AncestorEvent event) {}
   
   
   public void ancestorRemoved(AncestorEvent event) {
      comments.removeListener(this);
      if(target instanceof Order) {
         ((Order)target).removeListener(this);
      }
      else if(target instanceof Product) {
         ((Product)target).removeListener(this);
      }
   }
   
   
   /**
    * Draws behind the children: a 27-pixel-wide vertical gradient stripe along the left of
    * commentsSection, plus gradient lines along its top and bottom edges from x 28 to the
    * section's width.
    */
   public void paintComponent(Graphics g) {
      super.paintComponent(g);
      
      Graphics2D g2 = (Graphics2D)g;
      // The stripe goes from fillColor at the section's top to borderColor at its bottom.
      g2.setPaint(new GradientPaint(0.0f, commentsSection.getLocation().y,
                                    CommentEntry.fillColor, 
                                    0.0f, commentsSection.getLocation().y + commentsSection.getHeight() - 1,
                                    CommentEntry.borderColor));
      g.fillRect(0, commentsSection.getLocation().y, 27, commentsSection.getHeight() - 1);
      
      g2.setPaint(new GradientPaint(28.0f, 0.0f, CommentEntry.borderColor, 
                                    commentsSection.getWidth(), 0.0f, CommentEntry.fillColor));
      g.drawLine(28, commentsSection.getLocation().y, 
                 commentsSection.getWidth(), commentsSection.getLocation().y);
      g.drawLine(28, commentsSection.getLocation().y + commentsSection.getHeight() - 2, 
                 commentsSection.getWidth(), commentsSection.getLocation().y + commentsSection.getHeight() - 2);
   }
   
   
   public void onCollectionChanged(Product p, int op_id) {
      // Only op_id 1 refreshes the general comment; other codes are ignored.
      if(op_id == 1) {
         updateGeneralComment();
      }
   }
   
   
   public void onPhotoChanged(Order p, int op_id) {
      // Only op_id 5 refreshes the general comment; other codes are ignored.
      if(op_id == 5) {
         updateGeneralComment();
      }
   }
   
   
   public void scrollToEntry(ServiceHandler comment) {
      // Does nothing for a comment that has no entry shown.
      CommentEntry e = (CommentEntry)entries.get(comment);
      if(e != null) {
         // The rectangle is in the entry's own coordinates and covers all of it; max(1, ...) keeps
         // it non-empty when the entry has not been laid out yet.
         e.scrollRectToVisible(new Rectangle(
            0, 0, Math.max(1, e.getWidth()), Math.max(1, e.getHeight()) ));
         e.flash();
      }
   }
   
}
