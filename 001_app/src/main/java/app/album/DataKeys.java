/*
 * Holds the attribute and element names used to read and write records in the app's stores. The
 * string values, not the constant names, are what gets persisted, so changing a value stops
 * existing records from being read under it. Several constants share one string, such as
 * "deleted", "server_id", "user_id", "name" and "last_update", so they address the same attribute
 * wherever they are used on one record.
 */
package app.album;

public class DataKeys {
    public final static String typeKey = "type";
    public final static String loginKey = "login";
    public final static String hashedPasswordKey = "hashed_password";
    public final static String algorithmKey = "algorithm";
    public final static String saltKey = "salt";
    /**
     * These are the same strings as the entry keys below: AddressBook.addContact writes with these
     * and addContactDetails with the entry variants, and both land in the same attributes.
     */
    public final static String firstNameKey = "first_name";
    public final static String lastNameKey = "last_name";
    public final static String emailKey = "email";
    public final static String userPublicKeyKey = "user_public_key";
    public final static String userPrivateKeyKey = "user_private_key";
    public final static String userRevisionKey = "user_revision";
    public final static String userChecksumKey = "user_checksum";
    public final static String userSignatureKey = "user_signature";
    public final static String propertyPrefixKey = "property_";
    
    public final static String webspaceIdKey = "webspace_id";
    public final static String webspacePrivateIdKey = "webspace_private_id";
    public final static String creationDateKey = "creation_date";
    public final static String emailValidatedKey = "email_validated";
    public final static String passwordSavedKey = "password_saved";
    public final static String clientIdKey = "client_id";
    public final static String clientNameKey = "client_name";
    public final static String languageKey = "language";
    public final static String countryKey = "country";
    
    public final static String uidKey = "uid";
    public final static String imageKey = "image";
    public final static String thumbImageKey = "thumb_image";
    public final static String screenImageKey = "screen_image";

    /**
     * The album name, comment and date keys further down carry these same values.
     */
    public final static String nameKey = "name";
    public final static String commentKey = "comment";
    public final static String dateKey = "date";
    
    public final static String indexKey = "index";
    public final static String widthKey = "width";
    public final static String heightKey = "height";
    public final static String hrRevisionKey = "hr_revision";
    public final static String hrChecksumKey = "hr_checksum";
    public final static String byteSizeKey = "byte_size";
    public final static String infoRevisionKey = "info_revision";
    public final static String infoChecksumKey = "info_checksum";
    /**
     * Comment stores its server id under this name, and setServerId also copies a numeric value
     * into the "index" attribute.
     */
    public final static String serverIdKey = "server_id";
    public final static String originalExpirationKey = "original_expiration";
    public final static String originalChecksumKey = "original_checksum";
    public final static String deletedKey = "deleted";
    public final static String previewQualityKey = "preview_quality";
    
    //Album record keys
    public final static String albumNameKey = "name";
    public final static String albumCommentKey = "comment";
    public final static String albumWebspaceIdKey = "webspace_id";
    public final static String albumUserIdKey = "user_id";
    public final static String albumDateKey = "date";
    public final static String themeKey = "theme";
    public final static String placeKey = "place";
    public final static String soundtrackIdKey = "soundtrack_id";
    public final static String webSharedKey = "web_shared";
    public final static String commentsAllowedKey = "comments_allowed";
    public final static String revisionKey = "revision";
    public final static String checksumKey = "checksum";
    public final static String albumDeletedKey = "deleted";
    /**
     * PhotoLibrary writes this into both the library's album record and the album's own info
     * record, and uses its value as the album's directory name.
     */
    public final static String albumIdKey = "album_id";
    public final static String albumPwKey = "album_pw";
    public final static String albumPublicIdKey = "album_public_id";
    public final static String albumPublicPwKey = "album_public_pw";
    public final static String albumPwcheckKey = "album_pwcheck";
    public final static String albumBasenameKey = "album_basename";
    public final static String pwcheckKey = "pwcheck";
    
    public final static String photoCommentKey = "comment";
    public final static String photoUserIdKey = "user_id";
    
    //Comments record keys
    public final static String contentKey = "content";
    /**
     * Same string as indexKey, so both constants address one attribute.
     */
    public final static String commentIndexKey = "index";
    public final static String commentDateKey = "date";
    
    //User entry keys
    public final static String entryServerIdKey = "server_id";
    public final static String entryDeletedKey = "deleted";
    public final static String entryUidKey = "uid";
    /**
     * AddressBook's private addContact stores its serverId argument under this user_id attribute.
     */
    public final static String entryUserIdKey = "user_id";
    public final static String entryFirstNameKey = "first_name";
    public final static String entryLastNameKey = "last_name";
    public final static String entryEmailKey = "email";
    public final static String entryRevisionKey = "revision";
    public final static String entryChecksumKey = "checksum";
    
    public final static String serverIdFieldKey = "server_id";
    public final static String entryDeletedFlagKey = "deleted";
    
    /**
     * Element names. PhotoLibrary finds its settings table as the root child named by settingsKey,
     * and albumKey names both each album record and the file of each album's own store inside its
     * directory.
     */
    public final static String userKey = "user";
    public final static String settingsKey = "settings";
    public final static String albumKey = "album";
    public final static String photoKey = "photo";
    
    public final static String localIdKey = "local_id";
    public final static String serverKey = "server_id";
    public final static String photoNameKey = "name";
    public final static String originalPathKey = "original_path";
    public final static String uploadedKey = "uploaded";
    public final static String userIdKey = "user_id";
    
    public final static String knownFirstNameKey = "first_name";
    public final static String knownLastNameKey = "last_name";
    public final static String knownEmailKey = "email";
    public final static String lastUpdateKey = "last_update";
    /**
     * ClientRegistry writes "client_id", "user_id", "name" and "lastseen" as literals, so these
     * values must stay equal to those literals for both to address the same attributes.
     */
    public final static String knownClientIdKey = "client_id";
    public final static String knownUserIdKey = "user_id";
    public final static String knownNameKey = "name";
    public final static String lastSeenKey = "lastseen";
    
    public final static String clientLastUpdateKey = "last_update";
    public final static String clientClientIdKey = "client_id";
    public final static String clientChecksumKey = "checksum";
    
    public final static String percentKey = "percent";
    
    public final static String syncLastUpdateKey = "last_update";
}
