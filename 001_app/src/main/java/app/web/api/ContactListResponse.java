/*
 * Parses an XML contact list into Contact objects held in a Hashtable keyed by contact ID. Unlike
 * the comment and photo lists, each field is copied out of its element once, in the constructor. A
 * Contact is therefore a plain value holder that no longer depends on the DOM. Replies built from
 * a status code alone leave contacts null.
 */
package app.web.api;

import java.util.Hashtable;

import app.xml.XmlUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ContactListResponse extends ApiResponse {

    private Document document;
    private Element root;
    private Hashtable contacts;   // key: contact ID

    public ContactListResponse(int statusCode) {
        super(statusCode);
    }

    public ContactListResponse(Document document) {
        super(STATUS_OK);
        this.document = document;
        this.root = document.getDocumentElement();
        this.contacts = new Hashtable();
        this.parseContacts();
    }

    private void parseContacts() {
        // Matches contact elements at any depth; each one becomes one entry, and a later element
        // with the same ID replaces the earlier one.
        NodeList contactNodes = this.root.getElementsByTagName("contact");
        for (int n=0; n<contactNodes.getLength(); n++) {
            if (contactNodes.item(n) instanceof Element) {
                Element contactElement = (Element) contactNodes.item(n);
                // Hashtable rejects null keys, so a contact whose contactid text comes back null
                // makes put throw, and the constructor fails.
                String contactId = XmlUtils.getTagText(contactElement, "contactid");
                String userId = XmlUtils.getTagText(contactElement, "koffeeuserid");
                String firstName = XmlUtils.getTagText(contactElement, "firstname");
                String lastName = XmlUtils.getTagText(contactElement, "lastname");
                String email = XmlUtils.getTagText(contactElement, "email");
                // Only deleted text 1 marks a contact as deleted; a missing or non-numeric
                // revision becomes 0.
                boolean deleted = getBooleanValue(contactElement, "deleted", false);
                int revision = getIntValue(contactElement, "revision", 0);
                Contact contact = new Contact(contactId, userId, firstName, lastName, email, deleted, revision);
                this.contacts.put(contactId, contact);
            }
        }
    }

    /**
     * Hashtable order is not document order, so callers that need a sequence must sort the values
     * themselves.
     */
    public Hashtable getContacts() {
        return this.contacts;
    }

    public class Contact {
        private String contactId;
        private String userId;
        private String firstName;
        private String lastName;
        private String email;
        private boolean deleted;
        private int revision;

        public Contact(String contactId, String userId, String firstName, String lastName, String email, boolean deleted, int revision) {
            this.contactId = contactId;
            this.userId = userId;
            this.firstName = firstName;
            this.lastName = lastName;
            this.email = email;
            this.deleted = deleted;
            this.revision = revision;
        }

        public String getContactId() {
            return this.contactId;
        }

        public String getUserId() {
            return this.userId;
        }

        public String getFirstName() {
            return this.firstName;
        }

        public String getLastName() {
            return this.lastName;
        }

        public String getEmail() {
            return this.email;
        }

        public boolean isDeleted() {
            return this.deleted;
        }

        public int getRevision() {
            return this.revision;
        }
    }


}
