/*
 * Collects every pending entry from all buckets of the cache into one multipart form, posts it,
 * and opens the URL from the XML reply in the browser. Each entry adds six numbered fields: image,
 * thumbnail, uid, width, height and title. After them come the total count and the item's group as
 * post_url. Any Throwable, from building the form to opening the browser, is caught and dropped,
 * so a failed upload shows nothing.
 */
package app.ui.order.wizard;

import java.util.Enumeration;

import org.w3c.dom.Document;

import app.browser.BrowserLauncher;
import app.model.index.IndexedCache;
import app.model.index.KeyBucket;
import app.model.index.PendingRequest;
import app.ui.listen.DisplayItem;
import app.upload.MultipartRequest;
import app.util.FileUtils;
import app.web.api.ApiUrls;
import http.client.HttpResult;
import app.xml.XmlUtils;

public class PhotoUploadTask {

  //
  // Members
  //

  private DisplayItem host;
  private IndexedCache source;

  //
  // Constructors
  //

  public PhotoUploadTask(DisplayItem host, IndexedCache source) {
    this.host = host;
    this.source = source;
  }

  //
  // Api
  //

  public void run() {
    try {
      String notifyUrl = host.getGroup();

      // Incremented before the fields are added, so numbering starts at 1 and the final value
      // equals num_images. Two entries give image_1, image_2 and num_images 2.
      int count = 0;
      MultipartRequest upload = new MultipartRequest("http://print.example/upload/desktop_upload.php");

      Enumeration<KeyBucket> buckets = source.buckets();
      while (buckets.hasMoreElements()) {
        Enumeration<PendingRequest> bytes = buckets.nextElement().elements();
        while (bytes.hasMoreElements()) {
          PendingRequest entry = bytes.nextElement();
          count++;

          String owner = entry.getSource().getOwner().getInfo().getUserId();
          String object = entry.getSource().getServerId();

          // LEVEL: Original

          String printUrl;
          String fallbackName;
          // When the original and HR checksums match, the original is sent with an "o_" uid.
          // Otherwise the preview is sent with "p_"; for example, owner u1 and object 42 give
          // "p_u1_42".
          if (entry.getSource().getOriginalChecksum() == entry.getSource().getHrChecksum()) {
            printUrl = ApiUrls.originalsBaseUrl+owner+"/originals/"+object+"/";
            fallbackName = "o_"+owner+"_"+object;
          }
          // LEVEL: Preview
          else {
            printUrl = ApiUrls.previewsBaseUrl+owner+"/previews/"+object+"/";
            fallbackName = "p_"+owner+"_"+object;
          }

          String screenUrl = ApiUrls.thumbnailsBaseUrl+owner+"/thumbnails/256/"+object+"/";

          // Only "\n" is replaced, turning a multi-line comment into a one-line title.
          String name = entry.getSource().getComment().replaceAll("\n", " ");

          upload.addField("image_"+count, printUrl);
          upload.addField("thumbnail_"+count, screenUrl);
          upload.addField("image_uid_"+count, fallbackName);
          upload.addField("image_width_"+count, Integer.toString(entry.getSource().getWidth()));
          upload.addField("image_height_"+count, Integer.toString(entry.getSource().getHeight()));
          upload.addField("title_"+count, name);
        }
      }

      upload.addField("num_images", Integer.toString(count));
      upload.addField("notify_url", "");
      upload.addField("post_url", notifyUrl);

      // The whole reply is read into memory and wrapped as a 201 result to parse it as XML. The
      // root element's text is taken as the URL to open.
      byte content[] = FileUtils.readStream(upload.finish());
      Document document = new HttpResult(201, content).getDocument();
      String returnUrl = XmlUtils.getText(document.getDocumentElement());

      BrowserLauncher.open(returnUrl);
    }
    catch (Throwable t) {
    }
  }
}
