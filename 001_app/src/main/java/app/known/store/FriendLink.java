package app.known.store;

/**
 * A {@link FriendLink} connects a {@link KnownUser} friend with a
 * selection flag, as kept by a local user.
 *
 * <p>Each {@code FriendLink} has two attributes:</p>
 * <ul>
 *   <li>{@link #getUser()} - the known user on the friend side of
 *       the relationship.</li>
 *   <li>{@link #isSelected()} - whether the friend is selected.</li>
 * </ul>
 */
public class FriendLink
{

	/**
	 * setSelected is the only method that changes the link after construction.
	 */
	private KnownUser user;

	private boolean selected;

	/**
	 * Creates a link to a known user with the given selection flag.
	 *
	 * @param user     the known user on the friend side of the relationship.
	 * @param selected true when the friend is selected.
	 */
    public FriendLink(KnownUser user, boolean selected)
    {
        this.user = user;
        this.selected = selected;
    }

	/**
	 * Returns the friend of the relationship.
	 *
	 * @return the known user at the friend end of this link.
	 */
	public KnownUser getUser()
	{
	    return user;
	}

	/**
	 * Reports whether this friend is selected.
	 *
	 * @return true when the friend is selected.
	 */
	public boolean isSelected()
	{
	    return selected;
	}

	/**
	 * Updates the selection flag. Returns true if the value actually changed,
	 * letting the owner decide whether to mark dirty.
	 */
    protected boolean setSelected(boolean selected)
    {
        // Returns false for an unchanged value, so callers mark the store dirty only on a real
        // change.
        if(this.selected != selected) {
            this.selected = selected;
            return true;
        }
        return false;
    }

}
