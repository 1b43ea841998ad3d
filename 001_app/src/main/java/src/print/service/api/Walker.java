package print.service.api;

/**
 * Told of every change of a ServiceGroup; registered with ServiceGroup.addListener.
 */
public interface Walker {
	void onContactsChanged(ServiceGroup group);
}
