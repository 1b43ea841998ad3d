/*
 * No-argument callback taken by ServiceFactory.addListener and ServiceFactory.removeListener.
 */
package print.service.api;

public interface Runnable2 {
	void run();
}
