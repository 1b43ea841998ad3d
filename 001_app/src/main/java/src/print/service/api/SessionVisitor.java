package print.service.api;

/**
 * Told of every change of a ServiceSession; registered with ServiceSession.addListener.
 */
public interface SessionVisitor {
	void onCommentsChanged(ServiceSession session);
}
