/*
 * Wraps the XML answer to a user profile request and reads each field from it on demand. Text
 * fields come through XmlUtils, and numbers and flags through the ApiResponse helpers.
 */
package app.web.api;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import app.xml.XmlUtils;

/**
 * The user's profile as FetchUser reads it. Only Document-built instances have a root.
 */
public class UserInfoResult extends ApiResponse {

	/**
	 * Stays null for results built from a status code alone.
	 */
	private Element root;

	public UserInfoResult(int status) {
		super(status);
	}

	public UserInfoResult(Document document) {
		super(STATUS_OK);
		// Only the document element is kept; each getter looks its tag up again on every call, so
		// nothing is parsed up front.
		root = document.getDocumentElement();
	}

	public String getUserId() {
		return XmlUtils.getTagText(root, "userid");
	}

	public String getPrivateId() {
		return XmlUtils.getTagText(root, "privateid");
	}

	public String getFirstName() {
		return XmlUtils.getTagText(root, "firstname");
	}

	public String getLastName() {
		return XmlUtils.getTagText(root, "lastname");
	}

	public String getEmail() {
		return XmlUtils.getTagText(root, "email");
	}

	public String getLanguage() {
		return XmlUtils.getTagText(root, "lang");
	}

	public int getRevision() {
		return getIntValue(root, "revision", 0);
	}

	public long getChecksum() {
		return getLongValue(root, "checksum", 0);
	}

	/**
	 * The address book's checksum, as AddressBookUpdate stores it.
	 */
	public long getPhotoRevision() {
		return getLongValue(root, "addressbook_checksum", 0);
	}

	public boolean isEmailValidated() {
		return getBooleanValue(root, "email_validated", false);
	}

}
