package app.desktop;

import java.io.InputStream;
import java.util.Locale;

import w.a.g.license.LicenseContent;
import app.util.FileUtils;
import w.a.d.i18n.LocalizedStrings;

/**
 * Wrapper to load localized license text from a resource. Implements the
 * LicenseContent interface.
 */
public class LicenseText implements LicenseContent {

   /**
    * Create a license content provider that loads localized license texts
    * from the class path resources.
    */
   public LicenseText() {
   }

   /**
    * Obtain the translated label for the accept button.
    * 
    * @return label for the accept button.
    */
   public String getAcceptLabel() {
      return LocalizedStrings.getInstance().getString("bradaro.accept");
   }

   /**
    * Obtain the translated label for the cancel button.
    * 
    * @return label for the cancel button.
    */
   public String getCancelLabel() {
      return LocalizedStrings.getInstance().getString("bradaro.cancel");
   }

   /**
    * Obtain the translated label for the continue button.
    * 
    * @return label for the continue button.
    */
   public String getContinueLabel() {
      return LocalizedStrings.getInstance().getString("bradaro.continue");
   }

   /**
    * Obtain the translated label for the decline button.
    * 
    * @return label for the decline button.
    */
   public String getDeclineLabel() {
      return LocalizedStrings.getInstance().getString("bradaro.decline");
   }

   /**
    * Obtain the translated content to display on the confirmation dialog.
    * 
    * @return message content for the confirmation dialog.
    */
   public Object getConfirmMessage() {
      // The confirmation message and title reuse the decline texts.
      return LocalizedStrings.getInstance().getString("bradaro.decline_text");
   }

   /**
    * Obtain the translated title to display on the confirmation dialog.
    * 
    * @return content for the dialog's title.
    */
   public String getConfirmTitle() {
      return LocalizedStrings.getInstance().getString("bradaro.decline_title");
   }

   /**
    * Obtain the translated label for the note heading.
    * 
    * @return Text label to be used as a note heading.
    */
   public String getNote() {
      // This shares its key with getHeading, so note and heading show the same label.
      return LocalizedStrings.getInstance().getString("general.license_agreement");
   }

   /**
    * Read the localized license text, falling back to the default version.
    * 
    * @return the complete license text as a sequence of bytes, or null.
    */
   private byte[] readLicenseFile() {
      // read localized license version
      Locale current = Locale.getDefault();
      // Only the language of the default locale is used. A German default locale, with or without
      // a country, looks for "/license_agreement_de.txt".
      String locale = current.getLanguage();
      InputStream fin = null;
      try {
         // The leading slash resolves the name from the class path root rather than from this
         // class's package.
         fin = getClass().getResourceAsStream(
                  new StringBuffer().append('/').append("license_agreement_").append(locale).append(".txt").toString());
         // A missing localized resource gives a null stream, and the code falls through to the
         // default file.
         if (fin != null) return FileUtils.readStream(fin);
      }
      catch (Throwable ioe) {
      }
      // read default version of license
      try {
         // The default file is tried only when no localized stream was opened.
         if (fin == null) {
            fin = getClass().getResourceAsStream("/license_agreement.txt");
            if (fin != null) {
               return FileUtils.readStream(fin);
            }
            else return null;
         }
         else return null;
      }
      catch (Throwable ioe) {
         return null;
      }
   }

   /**
    * Obtain text content of the license agreement.
    * 
    * @return The license text with the product name filled in, or null if it
    *         could not be read.
    */
   public String getLicenseText() {
      // When no license file could be read this is null. The String constructor below then throws
      // into the catch, so the method returns null.
      byte[] text = readLicenseFile();
      try {
         // Every occurrence of the placeholder product name in the text is replaced with the
         // current product name.
         return new String(text, "UTF-8").replaceAll("SampleApp", ProductInfo.getProduct());
      }
      catch (Exception t) {
         return null;
      }
   }

   /**
    * Obtain the translated label for the license agreement heading.
    * 
    * @return Text label to be used as a heading.
    */
   public String getHeading() {
      return LocalizedStrings.getInstance().getString("general.license_agreement");
   }
}
