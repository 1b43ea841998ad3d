/*
 * Downloads one HTML page, extracts its title and the images its img tags reference, and rewrites
 * the page to use local numbered image names. fetch must succeed before the getters are useful;
 * until then html and images are null and title is empty.
 */
package app.web;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;

import app.util.FileUtils;
import app.util.HtmlEscaper;

public class WebPageFetcher {

  private String baseUrl;
  private String pagePath;
  private String html;
  private String title="";
  private Hashtable images;

  public WebPageFetcher (String baseUrl, String pagePath) {
    this.baseUrl = baseUrl;
    this.pagePath = pagePath;
  }

  private byte [] fetchBytes (String uri) {
    if (uri.indexOf("http://") < 0) {
      uri = baseUrl+uri;
    }
    return FileUtils.readUrl(uri);
  }

  public boolean fetch () {
    try {
      URLConnection connection = (new URL(baseUrl+pagePath)).openConnection();
      InputStream is = connection.getInputStream();
      byte [] bytes = FileUtils.readStream(is);
      is.close();
      html = new String(bytes,"UTF-8");
      String sb = html;
      // Extract title
      int title_idx = sb.indexOf("<title>");
      if (title_idx >= 0) {
        // The title is the text after the first "<title>" up to the next "</"; the +7 skips the
        // tag itself.
        String splat = sb.substring(title_idx+7);
        int end_idx = splat.indexOf("</");
        if (end_idx >= 0) {
          title = splat.substring(0,end_idx);
        }
      }
      int img_idx = sb.indexOf("<img ");
      Hashtable imgMap = new Hashtable();
      while (img_idx >= 0) {
        String splat = sb.substring(img_idx);
        // Takes the text between the quotes after the next "src". An img tag with no later "src"
        // or closing quote makes substring throw, and fetch returns false.
        splat = splat.substring(splat.indexOf("src"));
        splat = splat.substring(splat.indexOf("\"")+1);
        int end_idx = splat.indexOf("\"");
        String uri = splat.substring(0,end_idx);
        // The keys act as a set, so an image referenced several times is fetched once.
        imgMap.put(uri,uri);
        sb = splat.substring(end_idx);
        img_idx = sb.indexOf("<img ");
      }
      // Download images and point the page at numbered local names
      images = new Hashtable();
      Enumeration e = imgMap.keys();
      int i=0;
      while (e.hasMoreElements()) {
        String oldName = (String)e.nextElement();
        // Each name keeps its extension but takes a running number in enumeration order, such as
        // "0.png", then "1.jpg". A URI without a dot is skipped and uses up no number.
        int ext_idx = oldName.lastIndexOf(".");
        String newName;
        if (ext_idx >= 0) {
          newName = i+oldName.substring(ext_idx);
        }
        else {
          continue;
        }
        images.put(newName,fetchBytes(oldName));
        // replace rewrites every occurrence of the old URI text in the page, not only those inside
        // img tags.
        html = html.replace(oldName,newName);
        i++;
      }
      return true;
    }
    catch (Exception ex) {
      return false;
    }
  }

  public String getTitle () {
    return title;
  }
  public String getHtml () {
    return html;
  }
  public Hashtable getImages () {
    return images;
  }
  public static void main (String args[]) {
    WebPageFetcher pg = new WebPageFetcher("http://www.sample-site.example/fr/welcome/","index.html");
    if (pg.fetch()) {
      try {
        FileOutputStream fos = new FileOutputStream(new File("C:\\test/index.html"));
        PrintStream ps = new PrintStream(fos,true,"UTF-8");
        ps.print(HtmlEscaper.escapeHtml(pg.getHtml()));
        ps.close();
        fos.close();
        Enumeration e = pg.getImages().keys();
        while (e.hasMoreElements()) {
          String img = (String)e.nextElement(); 
          FileUtils.writeFile((byte [])pg.getImages().get(img),new File("C:\\test/"+img));
        }
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }
}
