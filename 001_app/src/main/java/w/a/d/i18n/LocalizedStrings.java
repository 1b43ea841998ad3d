package w.a.d.i18n;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

/**
 * Localized strings.
 */
public class LocalizedStrings {
   private Properties translations;
   private Properties fallback;
   private Locale locale;
   private String bundleName;
   private static LocalizedStrings instance;
   private String productName;

   public static synchronized LocalizedStrings getInstance() {
      if (instance == null) {
         instance = new LocalizedStrings();
      }
      return instance;
   }
   
   private LocalizedStrings() {
      super();
      // Reported by getLocale until a translated bundle loads successfully.
      locale = Locale.ENGLISH;
      productName = ""; //$NON-NLS-1$
   }
   
   /**
    * Loads the default and the translated properties bundle from the classpath.
    */
   public void load(String bundleName, String productName) {
      this.productName = productName;
      translations = new Properties();
      fallback = new Properties();
      // This local shadows the field, and only its language is used. The field is set only after
      // the translated bundle loads.
      Locale locale = Locale.getDefault();
      
      // Load resource bundles
      try {
         // Default bundle (fallback)
         String path = "/"+bundleName; //$NON-NLS-1$
         String p = path+".properties"; //$NON-NLS-1$
         InputStream is = this.getClass().getResourceAsStream(p);
         // A missing resource gives a null stream, which makes load throw; the error is swallowed
         // and fallback stays empty.
         fallback.load(is);
         is.close();
      }
      catch (Throwable t) {}
      
      // Translated bundle
      try {
         String path = "/"+bundleName; //$NON-NLS-1$
         String p;
         // For English the translated bundle is the default file, e.g. "/app.properties"; German
         // would read "/app_de.properties".
         if (Locale.ENGLISH.getLanguage().equals(locale.getLanguage())) {
            p = path+".properties"; //$NON-NLS-1$
         }
         else {
            p = path+"_"+locale.getLanguage()+".properties"; //$NON-NLS-1$ //$NON-NLS-2$
         }
         InputStream is = this.getClass().getResourceAsStream(p);
         translations.load(is);         
         is.close();
         this.locale = locale;
      }
      catch (Throwable t) {
         // Lookups then use the fallback bundle alone, and locale keeps its earlier value.
         translations = fallback;
      }
   }
      
   /**
    * Loads i18n, then replaces the translations with the file from the override directory, if present.
    * @param overrideDirectory bundle override directory
    */
   public void loadWithOverride(String bundleName, File overrideDirectory, String productName) {
      load(bundleName, productName);
      String s;
      try {
         // Unlike load, the language suffix is added even for English, e.g. app_en.properties.
         s = bundleName+"_"+Locale.getDefault().getLanguage(); //$NON-NLS-1$
         s = s+".properties"; //$NON-NLS-1$

         // open override file, and load
         FileInputStream overrideFile = new FileInputStream(new File(overrideDirectory, s));
         // Replaced only once the file has opened. Keys missing from the override fall through to
         // the fallback bundle in getString.
         translations = new Properties();
         translations.load(overrideFile);
         overrideFile.close();
      }
      catch (Throwable t) {}
   }
   
   /**
    * Gets locale of the loaded translations.
    */
   public Locale getLocale() {
      return locale;
   }


   /**
    * Gets localized resource. If no translation is found, returns the value from the fallback bundle.
    */
   public String getString(String name) {
      try {
         // Before load, every lookup reports the key as missing.
         if (translations == null) {
            return "["+name+"]"+": MISSING RESOURCE"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
         }
         String s = translations.getProperty(name);
         // Return immediately, unless empty string. Entries with empty strings will read from fallback locale.
         if ((s == null) || (s.length() == 0)) {
            s = fallback.getProperty(name);
            if (s == null) {
               // No luck: return the key name in brackets, marked as missing.
               return "["+name+"]"+": MISSING RESOURCE"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }
            // replaceAll treats productName as a replacement string, so any '$' or '\' in it is
            // read as a group reference or escape.
            return s.replaceAll("%PRODUCT_NAME%", productName); //$NON-NLS-1$
         }
         else {
            return s.replaceAll("%PRODUCT_NAME%", productName); //$NON-NLS-1$
         }
      }
      catch (Exception x) {}
      // Reached when the lookup throws, e.g. for a null name or a null product name.
      return "["+name+"]"+": MISSING RESOURCE"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
   }
}
