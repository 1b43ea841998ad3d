package app.timer;

import java.util.Vector;

/**
 * Timer that extends Thread. Calls tickable interfaces every 50
 * milliseconds.
 */
public class FastTimer extends Thread
{

	/**
	 * Vector of partners.
	 */
	private Vector tasks;

	/**
	 * Indicates whether the thread has been started.
	 */
	private boolean started;

	/**
	 * Used for thread safety.
	 */
	private Object lock;

	/**
	 * Flag set to true to stop the timer.
	 */
	private boolean stopped;

	/**
	 * Singleton instance of timer.
	 */
	private static FastTimer instance;


	/**
	 * Returns the timer instance.
	 *
	 * @return the timer instance
	 */
	public static synchronized FastTimer getInstance()
	{
		if (instance == null)
		{
			instance = new FastTimer();
		}
		return instance;
	}


	/**
	 * Constructor.
	 */
	private FastTimer()
	{
		super("Timer");
		this.started = false;
		this.lock = new Object();
		this.tasks = new Vector();
		this.stopped = false;
		this.setPriority(Thread.MIN_PRIORITY);
	}


	/**
	 * Adds a tickable task to the timer.
	 *
	 * @param task the task to be added
	 */
	public void addTask(Tickable task)
	{
		if (!tasks.contains(task))
		{
			tasks.addElement(task);
		}

		synchronized (lock)
		{
			if (!started)
			{
				this.start();
				started = true;
			}
		}

	}


	/**
	 * Removes a task.
	 *
	 * @param task the task to be removed
	 */
	public void removeTask(Tickable task)
	{
		tasks.removeElement(task);
	}


	/**
	 * Terminates the timer. This method waits for the thread to
	 * shutdown cleanly before returning.
	 */
	public void shutdown()
	{
		stopped = true;

		if (started)
		{
			try
			{
				join();
			}
			catch (InterruptedException ex)
			{
				// no-one cares
			}
		}
	}


	/**
	 * Entry point for this thread.
	 */
	public void run()
	{
		while (!stopped)
		{
			for (int i = 0; i < tasks.size(); i++)
			{
				Tickable curPartner = null;
				synchronized (tasks)
				{
					// check again; just in case the previous tick call removed
					// some tasks from the vector
					if (i < tasks.size())
					{
						curPartner = (Tickable) tasks.elementAt(i);
					}
				}
				if (curPartner != null)
				{
					try
					{
						curPartner.tick();
					}
					catch (Throwable ex)
					{
						// no-one cares
					}
				}
				if (stopped)
				{
					break;
				}
			}

			try
			{
				Thread.sleep(50);
			}
			catch (InterruptedException ex)
			{
				// no-one cares
			}
		}
	}

}
