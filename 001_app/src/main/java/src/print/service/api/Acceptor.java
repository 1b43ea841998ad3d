/*
 * Callback interface whose accept method receives an Endpoint; registered through
 * Endpoint.addListener.
 */
package print.service.api;

public interface Acceptor {
	void accept(Endpoint endpoint);
}
