/*
 * Holds the web space base URLs, each read once from VersionProperties when the class is first
 * initialized. Because the fields are static final, a later change to the properties does not
 * reach these constants.
 */
package app.web.api;

import app.desktop.VersionProperties;

public class ApiUrls {

    /**
     * Request classes append paths such as api/albums/ straight onto this value with no separator,
     * so it has to end with a slash for those paths to come out right.
     */
    public static final String apiBaseUrl = VersionProperties.getInstance().getProperty("webspace.baseurl.api");
    public static final String secureBaseUrl = VersionProperties.getInstance().getProperty("webspace.baseurl.secure");

    public static final String previewsBaseUrl = VersionProperties.getInstance().getProperty("webspace.baseurl.previews");
    public static final String previewsUpBaseUrl = VersionProperties.getInstance().getProperty("webspace.baseurl.previewsup");

    public static final String originalsBaseUrl = VersionProperties.getInstance().getProperty("webspace.baseurl.originals");
    public static final String originalsUpBaseUrl = VersionProperties.getInstance().getProperty("webspace.baseurl.originalsup");

    public static final String soundtracksBaseUrl = VersionProperties.getInstance().getProperty("webspace.baseurl.soundtracks");
    public static final String soundtracksUpBaseUrl = VersionProperties.getInstance().getProperty("webspace.baseurl.soundtracksup");

    public static final String thumbnailsBaseUrl = VersionProperties.getInstance().getProperty("webspace.baseurl.thumbnails");
    public static final String thumbnailsUpBaseUrl = VersionProperties.getInstance().getProperty("webspace.baseurl.thumbnailsup");

    public static final String albumThumbnailsUpBaseUrl = VersionProperties.getInstance().getProperty("webspace.baseurl.albumthumbnailsup");

}
