/*
 * Reads a message definition from a properties file on the classpath and holds everything
 * MessageDialog draws. Text values in the file are keys resolved through LocalizedStrings, and
 * icon values are resource paths loaded through IconLoader with a leading slash added. Tips and
 * buttons are numbered from 1 in the file (tip1, button1_text, button1_icon) and counted by
 * nb_tips and nb_buttons, while the getters index them from 0 and return null for out-of-range
 * indexes. Any failure while loading is swallowed, which leaves whatever was read up to that
 * point.
 */
package app.ui.message;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.Vector;

import javax.swing.Icon;

import app.util.IconLoader;
import w.a.d.i18n.LocalizedStrings;

public class MessageInfo {
  
  private Icon icon;
  private String title;
  private String text;
  
  private Vector tips = new Vector ();
  private Icon tipIcon;
  
  private String helpText;
  private String helpRef;
  private Icon helpIcon;
  
  /**
   * buttonTexts and buttonIcons are parallel, and each button adds one element to both.
   */
  private Vector buttonTexts = new Vector ();
  private Vector buttonIcons = new Vector ();
  
  public MessageInfo (String resource) {
    loadProperties (resource);
  }
  
  private void loadProperties (String resource) {
    InputStream in = null;
    try {
      in = getClass ().getResourceAsStream ("/" + resource);
      Properties props = new Properties ();
      props.load (in);
      // read icon
      String strValue = props.getProperty ("icon");
      if (strValue != null)
        icon = IconLoader.getInstance ().loadIcon ("/" + strValue);
      // read title and main text
      title = LocalizedStrings.getInstance ().getString (props.getProperty ("title"));
      text = LocalizedStrings.getInstance ().getString (props.getProperty ("text"));
      // read tips
      strValue = props.getProperty ("nb_tips", "0");
      int nbTips = 0;
      try {
        nbTips = Integer.parseInt (strValue);
      }
      catch (Exception e) {}
      // With nb_tips=2, the keys tip1 and tip2 are stored at indexes 0 and 1.
      for (int i = 0; i < nbTips; i++) {
        String tip = LocalizedStrings.getInstance ().getString (props.getProperty ("tip" + (i + 1)));
        addTip (tip);
      }
      // read tip icon
      strValue = props.getProperty ("tip_icon");
      if (strValue != null)
        tipIcon = IconLoader.getInstance ().loadIcon ("/" + strValue);
      // read help
      strValue = props.getProperty ("help_text");
      if (strValue != null)
        helpText = LocalizedStrings.getInstance ().getString (strValue);
      // The help reference is stored as-is, not localized; MessageDialog adds a help row only when
      // it is non-null.
      helpRef = props.getProperty ("help_ref");
      strValue = props.getProperty ("help_icon");
      if (strValue != null)
        helpIcon = IconLoader.getInstance ().loadIcon ("/" + strValue);
      // read number of buttons
      strValue = props.getProperty ("nb_buttons", "0");
      int nbButtons = 0;
      try {
        nbButtons = Integer.parseInt (strValue);
      }
      catch (Exception e) {}
      for (int i = 0; i < nbButtons; i++) {
        // These locals shadow the text and icon fields, so a button's values never overwrite the
        // main message.
        String text = LocalizedStrings.getInstance ().getString (props.getProperty ("button" + (i + 1) + "_text"));
        Icon icon = null;
        strValue = props.getProperty ("button" + (i + 1) + "_icon");
        if (strValue != null)
          icon = IconLoader.getInstance ().loadIcon ("/" + strValue);
        addButton (text, icon);
      }
    }
    catch (Throwable e) {}
    finally {
      if (in != null)
        try {
          in.close ();
        }
        catch (IOException e) {}
    }
  }
  
  /**
   * Public, so callers can append tips after the file has been loaded.
   */
  public void addTip (String tip) {
    tips.addElement (tip);
  }
  
  private void addButton (String text, Icon icon) {
    buttonTexts.addElement (text);
    // A plain Object placeholder keeps the two vectors the same length when a button has no icon.
    if (icon != null)
      buttonIcons.addElement (icon);
    else
      buttonIcons.addElement (new Object ());
  }
  
  public Icon getIcon () {
    return icon;
  }
  
  public String getTitle () {
    return title;
  }
  
  public String getText () {
    return text;
  }
  
  public Icon getTipIcon () {
    return tipIcon;
  }
  
  public int getTipCount () {
    return tips.size ();
  }
  
  public String getTip (int index) {
    if (index >= 0 && index < tips.size ())
      return tips.elementAt (index).toString ();
    else
      return null;
  }
  
  public int getButtonCount () {
    return buttonTexts.size ();
  }
  
  public String getButtonText (int index) {
    if (index >= 0 && index < buttonTexts.size ())
      return buttonTexts.elementAt (index).toString ();
    else
      return null;
  }
  
  public Icon getButtonIcon (int index) {
    if (index >= 0 && index < buttonIcons.size ()) {
      Object icon = buttonIcons.elementAt (index);
      // A placeholder entry is not an Icon, so it is returned as null.
      if (icon instanceof Icon)
        return (Icon)icon;
      else
        return null;
    }
    else
      return null;
  }
  
  public String getHelpRef () {
    return helpRef;
  }
  
  public String getHelpText () {
    return helpText;
  }
  
  public Icon getHelpIcon () {
    return helpIcon;
  }
  
}
