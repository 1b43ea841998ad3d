package print.service.api;

/**
 * Callback applied to a ServiceSession; registered with addVisitor.
 */
public interface SessionVisitor {
	void visit(ServiceSession session);
}
