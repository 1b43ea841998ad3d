/*
 * Runs on its own thread once started, stepping every registered task once per pass. add and
 * shutdown notify lock to wake the thread while it waits on an empty list, and shutdown then joins
 * it.
 */
package app.scheduler;

import java.util.Vector;

/**
 * Pretty simple scheduler based on round-robin tasks that return false if no
 * work or true if work. We try to block if no work but can be notified if a
 * task is added.
 * 
 */
public class TimeSliceScheduler extends Thread
{

    private Vector tasks;
    private Object lock = new Object();
    private boolean running = true;
    private int sliceCount = 0;
    private int sliceMillis = 1000;

    public TimeSliceScheduler()
    {
        super("Time Slice Scheduler");
        this.tasks = new Vector();
    }

    public void setSliceMillis(int millis)
    {
        this.sliceMillis = millis;
    }
    
    public void add(Task task)
    {
        // The contains check means a task added twice is stepped only once per pass.
        if(!tasks.contains(task))
            tasks.addElement(task);
        synchronized(lock)
        {
            lock.notify();
        }
    }

    public void remove(Task task)
    {
        tasks.removeElement(task);
    }

    public void shutdown()
    {
        running = false;
        synchronized(lock)
        {
            lock.notify();
        }
        try
        {
            join();
        }
        catch(InterruptedException e)
        {
        }
    }

    public void run()
    {
        while(true)
        {
            if(tasks.size() == 0 && running)
            {
                synchronized(lock)
                {
                    // The count is checked again while holding lock, so a task added between the
                    // outer check and this point is run instead of waited on.
                    if(tasks.size() == 0)
                        try
                        {
                            lock.wait(); // wait for new input
                        }
                        catch(InterruptedException e)
                        {
                        }
                    continue;
                }
            }
            boolean executed = false;
            for(int index = 0; index < tasks.size(); index++)
            {
                Task task = null;
                synchronized(tasks)
                {
                    // remove may shrink the Vector after the loop test. In that case task stays
                    // null and the exception from calling step is swallowed below.
                    if(index < tasks.size())
                        task = (Task)tasks.elementAt(index);
                }
                
                try 
                {
                    executed |= task.step();
                } 
                catch(Throwable t)
                {                    
                }
                if(!running)
                    return;
            }
            // Only a pass where no task reported work sleeps. With the default 1000 ms, a shutdown
            // during that sleep takes up to about a second to return from join.
            if(!executed)
            {
                // Only sleep if no task reported work
                try {
                    Thread.sleep(sliceMillis);
                } catch(InterruptedException e) { }
            }
            if(!running)
            {
                return;
            }
        }
    }

}
