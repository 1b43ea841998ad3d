package app.timer;

import java.util.Vector;

/**
 * A single task that is placed on the low-rate timer thread,
 * and which in turns calls a group of tasks for processing
 * once a minute.
 */
public class BatchedTasks
	 implements Tickable
{

	/**
	 * Vector of partners.
	 */
	private Vector tasks;

	/**
	 * Indicates whether this has been added to the low-rate timer.
	 */
	private boolean scheduled;

	/**
	 * Used for thread safety.
	 */
	private Object lock;

	/**
	 * Variable holding the time the next run should occur.
	 */
	private long nextRunTime;

	/**
	 * Singleton instance of timer.
	 */
	private static BatchedTasks instance;


	/**
	 * Returns the timer instance.
	 *
	 * @return the timer instance
	 */
	public static synchronized BatchedTasks getInstance()
	{
		if (instance == null)
		{
			instance = new BatchedTasks();
		}
		return instance;
	}


	/**
	 * Constructor.
	 */
	private BatchedTasks()
	{
		this.scheduled = false;
		this.lock = new Object();
		this.tasks = new Vector();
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
				nextRunTime = System.currentTimeMillis() + (1000 * 60);
				LowRateTimer.getInstance().addTask(this);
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
	 * Cancels this task.
	 */
	public void cancel()
	{
		synchronized (lock)
		{
			LowRateTimer.getInstance().removeTask(this);
			scheduled = false;
		}
	}


	/**
	 * Iterates through the owned tasks and ticks each one in turn.
	 */
	public void tick()
	{
		if (System.currentTimeMillis() < nextRunTime)
		{
			// not this time
			return;
		}

		// compute next run time
		nextRunTime = System.currentTimeMillis() + (1000 * 60);

		// loop through each task in this batch
		int curTaskSize = tasks.size();
		int index = 0;

		Object curTask = null;

		while (index < tasks.size())
		{
			curTask = null;

			synchronized (tasks)
			{
				// check again; just in case the previous tick call removed
				// some tasks from the vector
				if (index < tasks.size())
				{
					curTask = tasks.elementAt(index);
				}
			}
			if (curTask != null)
			{
				try
				{
					((Tickable) curTask).tick();
				}
				catch (Throwable ex)
				{
					// no-one cares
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
		}

	}

}
