package w.a.d.queue;

import java.util.Vector;

/**
 * Blocking event queue.
 */
public class EventQueue {
   private Vector items;
   
   public EventQueue() {
      super();
      items = new Vector();
   }
   
   /**
    * Adds item to the tail of queue and wakes a waiting consumer.
    */
   public synchronized void enqueue(QueuedEvent event) {
      items.addElement(event);
      // One item per enqueue, so waking one waiting consumer is enough.
      notify();
   }
   
   /**
    * Gets first item in the queue. Waits for item to be posted.
    */
   public synchronized QueuedEvent dequeue() {
      // The size is rechecked after every wakeup, so spurious wakeups are harmless.
      while (true) {
         if (items.size() > 0) {
            QueuedEvent event = (QueuedEvent)items.elementAt(0);
            items.removeElementAt(0);
            return event;
         }
         else {
            // An interrupt ends the wait: the interrupt status is restored and null is returned.
            try { wait(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); return null; }
         }
      }            
   }
}
