package app.known.store;

/**
 * A {@link KnownUser} holds the profile details of a user known
 * to the {@link KnownStore}: id, first and last name, public key
 * and a revision number. Newer revisions replace older data.
 */

public class KnownUser
{

    private String id;

    private String firstName;

    private String lastName;

    private byte[] publicKey;

    /**
     * -1 when unknown. An update with any revision of 0 or more replaces such a record.
     */
    private int revision;

    /**
     * Creates a user record; the revision is {@code -1}
     * when it is not known.
     */
    public KnownUser(String id, String firstName, String lastName, byte[] publicKey, int revision)
    {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        // Keeps the caller's array itself, so later changes to that array show through
        // getPublicKey.
        this.publicKey = publicKey;
        this.revision = revision;
    }

    /**
     * Returns the user's identifier.
	 */
    public String getId()
    {
        return id;
    }

    /**
     * Returns the profile's stored first name.
     *
     * @see #update(String, String, String, byte[], int)
     */
    public String getFirstName()
    {
        return firstName;
    }

    /**
     * Returns the profile's stored last name.
     *
     * @see #update(String, String, String, byte[], int)
     */
    public String getLastName()
    {
        return lastName;
    }

    /**
     * Returns the raw public key bytes; an empty array
     * means there is no usable key.
     */
    public byte[] getPublicKey()
    {
        // The stored array is returned directly, not a copy.
        return publicKey;
    }

    /**
     * Returns the revision counter used to detect stale
     * updates.
     *
     * @return the revision number, or {@code -1} if unknown.
     */
    public int getRevision()
    {
        return revision;
    }

    /**
     * Updates all fields if the given revision is newer than
     * the stored one. Returns true if the data was updated.
     */
    protected boolean update(String id, String firstName, String lastName, byte[] publicKey, int revision)
    {
        // Only strictly newer revisions apply. An equal revision is ignored, so resending the same
        // profile returns false and does not mark the store dirty.
        if(this.revision < revision) {
            this.id = id;
            this.firstName = firstName;
            this.lastName = lastName;
            this.publicKey = publicKey;
            this.revision = revision;
            return true;
        }
        return false;
    }

}
