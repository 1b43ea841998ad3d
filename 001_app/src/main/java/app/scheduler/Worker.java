/*
 * A thread that repeatedly takes a task from its TaskQueue and calls step once, ignoring both the
 * result and any Throwable. busy is true only while a step runs, which TaskQueue.isBusy reads.
 * onTaskDone follows each task, and the loop ends once the queue stops running.
 */
package app.scheduler;

public class Worker extends Thread
{

    private TaskQueue queue;
    private boolean busy = false;
    
    public Worker(String name, TaskQueue queue)
    {
        super(name);
        this.queue = queue;
        // started by TaskQueue.startWorkers()
    }

    public void run()
    {
        while(true)
        {
            busy = false;
            
            Task r = queue.take();
            try
            {
                if(r != null && queue.isRunning())
                {
                    busy = true;
                    r.step();
                }
            }
            catch(Throwable t)
            {
                // task failures are ignored
            }
            
            if(r != null) {
                queue.onTaskDone(r);
            }
            
            if(!queue.isRunning())
            {
                break;
            }
        }
        busy = false;
    }

    public boolean isBusy()
    {
        return busy;
    }
}
