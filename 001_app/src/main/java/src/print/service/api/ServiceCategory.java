package print.service.api;

/**
 * Category with id, title, description and a long position value.
 */
public interface ServiceCategory {
	String getId();

	String getTitle();

	String getDescription();

	String getName();

	void update(String name, String count, String hint);

	long getPosition();

	void setPosition(long angle);
}
