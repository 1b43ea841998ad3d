/*
 * A unit of work; the time-slice scheduler treats true as work done.
 */
package app.scheduler;

public interface Task
{
    public boolean step();
}
