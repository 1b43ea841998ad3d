package print.service.api;

/**
 * Callback applied to a ServiceGroup during walk or walkAll.
 */
public interface Walker {
	void visit(ServiceGroup group);
}
