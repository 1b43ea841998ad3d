package app.core.util.launch;

/**
 * The program that Bootstrap keeps to one running copy.
 */
public interface LaunchCallback {

	/**
	 * Starts (or brings forward) the program with the arguments of a later start.
	 */
	public boolean startKernel(String[] argv);

	/**
	 * Shuts the running program down.
	 */
	public boolean stopKernel();
}
