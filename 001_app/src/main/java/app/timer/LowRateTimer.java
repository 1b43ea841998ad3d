package app.timer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.DateFormat;
import java.util.Date;
import java.util.Vector;

import app.util.AppConfig;

/**
 * Timer that extends Thread. Calls tickable interfaces every
 * second.
 */
public class LowRateTimer extends Thread
{

	/**
	 * Vector of partners.
	 */
	private Vector tasks;

	/**
	 * Indicates whether the thread has been started.
	 */
	private boolean scheduled;

	/**
	 * Used for thread safety.
	 */
	private Object lock;

	/**
	 * Flag set to true to stop the timer.
	 */
	private boolean stopped;

	/**
	 * The time at which the last tick happened.
	 */
	private long lastTickTime;

	/**
	 * Reference to the task that is currently running (if there is one)
	 * so that we can report on why this timer blocked if it does block.
	 */
	private Object currentTask;

	/**
	 * Singleton instance of timer.
	 */
	private static LowRateTimer instance;


	/**
	 * Returns the timer instance.
	 *
	 * @return the timer instance
	 */
	public static synchronized LowRateTimer getInstance()
	{
		if (instance == null)
		{
			instance = new LowRateTimer();
		}
		return instance;
	}


	/**
	 * Constructor.
	 */
	private LowRateTimer()
	{
		super("LowRateTimer");
		this.scheduled = false;
		this.lock = new Object();
		this.tasks = new Vector();
		this.stopped = false;
		this.setPriority(Thread.MIN_PRIORITY);

		new TimerWatchdog();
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
			if (!scheduled)
			{
				this.start();
				scheduled = true;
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

		if (scheduled)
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
	 * Returns the current task to see if this timer has blocked.
	 *
	 * @return the current task
	 */
	protected Object getCurrentTask()
	{
		return currentTask;
	}


	/**
	 * Returns true if the thread is potentially blocked.
	 *
	 * @return true iff the thread appears to be blocked
	 */
	public boolean isBlocked()
	{
		return (this.lastTickTime > 0)
			&& ((System.currentTimeMillis() - this.lastTickTime) > (1000 * 60 * 10));
	}


	/**
	 * Entry point for this thread.
	 */
	public void run()
	{
		while (!stopped)
		{
			try
			{
				Thread.sleep(1000);
			}
			catch (InterruptedException ex)
			{
			}

			long now = System.currentTimeMillis();
			if ((lastTickTime != 0) && ((now - lastTickTime) > 3000))
			{

			}
			lastTickTime = now;

			int curTaskSize = tasks.size();
			int index = 0;
			while (index < tasks.size())
			{
				Tickable curTask = null;
				synchronized (tasks)
				{
					// check again; just in case the previous tick call removed
					// some tasks from the vector
					if (index < tasks.size())
					{
						curTask = (Tickable) tasks.elementAt(index);
					}
				}
				if (curTask != null)
				{
					long timeBefore = System.currentTimeMillis();
					this.currentTask = curTask;
					try
					{
						curTask.tick();
					}
					catch (Throwable ex)
					{
						// no-one cares
					}
					this.currentTask = null;
					long timeAfter = System.currentTimeMillis();
					long timeDiff = timeAfter - timeBefore;
					if (timeDiff > 200)
					{
					}
				}

				if (tasks.size() < curTaskSize)
				{
					// a task has been removed, so do the loop again
					// without incrementing the index
					curTaskSize = tasks.size();
				}
				else
				{
					// increment the index
					index++;
				}

				if (stopped)
				{
					break;
				}
			}
		}
	}


	/**
	 * Creates a report on what may have caused this thread to
	 * lock up.
	 */
	public void reportBlocked()
	{
		try
		{
			int index = 0;
			File saveFile = null;
			do
			{
				saveFile = new File(AppConfig.getInstance().getDataDirectory(), "timer-blocked-" + (index++) + ".log");
			}
			while (saveFile.exists());
			FileOutputStream fos = new FileOutputStream(saveFile);
			PrintStream ps = new PrintStream(fos);

			ps.println("timer blocked reported at: " + DateFormat.getDateTimeInstance().format(new Date(System.currentTimeMillis())));
			Object task = getCurrentTask();
			if (task == null)
			{
				ps.println("timer blocked by: null");
			}
			else
			{
				ps.println("timer blocked by: " + task.getClass());
			}
			ps.flush();
			ps.close();
			fos.close();
		}
		catch (Throwable t)
		{
			// don't care - there's nothing to do
		}
	}

}
