/*
 * Feeds tasks to a fixed pool of Worker threads from two Vectors guarded by the queue's own
 * monitor. The first submit or submitFirst starts all workers, and later ones notify one waiting
 * worker. take hands out urgent tasks before pending ones. setPaused and stop wake every waiting
 * worker; stop also joins them, so calling it from a worker thread would wait forever.
 */
package app.scheduler;

import java.util.Vector;

import app.events2.EventDispatcher;
import app.events2.Listener;

/**
 * The single-argument constructor creates one worker thread, named "name-0".
 * 
 */
public class TaskQueue implements Listener
{

    private Vector pending;
    private Vector urgent;
    private boolean running = true;
    public boolean paused = false;
    private boolean started = false;
    
    private Worker[] workers;

    public TaskQueue(String name)
    {
        this(name, 1);
    }
    /**
     * widgets is the worker count, e.g. ("net", 3) creates net-0, net-1 and net-2. Registering
     * with the dispatcher lets onPosted and onQueued shut the queue down.
     */
    public TaskQueue(String name, int widgets)
    {
        workers = new Worker[widgets];
        for(int i = 0; i < widgets; i++)
            workers[i] = new Worker(name + "-" + i, this);
        pending = new Vector();
        urgent = new Vector();
        EventDispatcher.getInstance().addListener(this);
    }

    public void setWorkerPriority(int priority)
    {
        for(int i = 0; i < workers.length; i++)
            workers[i].setPriority(priority);
    }

    public synchronized void submit(Task runnable)
    {
        pending.addElement(runnable);
        if(!started) {
            started = true;
            startWorkers();
        } else {
            // A single notify suffices because one new task needs one worker.
            notify();
        }
    }
    
    public synchronized void submitFirst(Task runnable)
    {
        // The task goes to the front of pending but still behind any urgent tasks.
        pending.insertElementAt(runnable, 0);
        if(!started) {
            started = true;
            startWorkers();
        } else {
            notify();
        }
    }    

    public synchronized void cancel(Task runnable)
    {
        // Only a task still waiting in pending is moved to urgent, where take picks it before any
        // pending task; a task already taken is unaffected.
        if(pending.contains(runnable))
        {
            pending.removeElement(runnable);
            urgent.addElement(runnable);
        }
    }

    public void startWorkers()
    {
        for(int i = 0; i < workers.length; i++)
        {
            workers[i].start();
        }
    }

    public Object getLock()
    {
        return this;
    }

    public boolean isRunning()
    {
        return running;
    }

    public boolean isPaused()
    {
        return paused;
    }

    public void setPaused(boolean paused)
    {
        this.paused = paused;
        synchronized(this)
        {
            notifyAll();
        }        
    }

    public synchronized void clear()
    {
        pending.removeAllElements();
        urgent.removeAllElements();
    }

    public synchronized Task take()
    {
        // The wait happens once, not in a loop. After any wakeup the method returns null if the
        // queue is stopped; otherwise it returns the first urgent task, else the first pending
        // one, or null when both lists are empty, which Worker skips.
        if(((urgent.size() == 0) && (pending.size() == 0) || paused) && running)
        {
            try
            {
                wait();
            }
            catch(InterruptedException ex)
            {
            }
        }
        if(!running)
        {
            return null;
        }
        Task runner = null;
        if(urgent.size() > 0)
        {
            runner = (Task) urgent.elementAt(0);
            removeTask(0, runner);
        }
        else if(pending.size() > 0)
        {
            runner = (Task) pending.elementAt(0);
            removeTask(0, runner);
        }
        return runner;
    }

    protected void removeTask(int index, Task runnable)
    {
        // index is not used; the task is removed by equality from both lists.
        urgent.removeElement(runnable);
        pending.removeElement(runnable);
    }

    public void stop()
    {
        // running is cleared before notifyAll so that woken workers see it and take returns null.
        running = false;
        synchronized(this)
        {
            notifyAll();
        }
        for(int i = 0; i < workers.length; i++)
        {
            try
            {
                workers[i].join();
            }
            catch(InterruptedException ex)
            {
            }
        }
    }

    public void onPosted()
    {
        stop();
    }

    public void onQueued()
    {
        // This wakes workers the same way stop does but returns without joining them.
        running = false;
        synchronized(this)
        {
            notifyAll();
        }
    }

    public boolean isBusy()
    {
        boolean workersBusy = false;
        // The list sizes are read without the lock; the queue counts as busy if anything is queued
        // or any worker is inside a step.
        if(pending.size() > 0 || urgent.size() > 0)
            return true;
        for(int i = 0; i < workers.length; i++)
        {
            if(workers[i].isBusy())
            {
                workersBusy = true;
                break;
            }
        }
        return workersBusy;
    }

    /**
     * Called by Worker after each task it took, including one that threw; empty here.
     */
    protected void onTaskDone(Task task)
    {

    }
    
    public int pendingCount()
    {
        // Counts both lists, so tasks moved by cancel are included.
        return pending.size() + urgent.size();
    }
}
