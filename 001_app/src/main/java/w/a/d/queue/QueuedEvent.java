package w.a.d.queue;

/**
 * Queued event.
 */
public class QueuedEvent {

   /**
    * Default constructor.
    */
   public QueuedEvent() {
      // Has no fields, so instances of this class differ only by identity.
      super();
   }
}
