/*
 * Holds no state; its only constructor just calls Object's constructor.
 */
package w.a.d.queue;

public class QueueBase {

   public QueueBase() {
      super();
   }
}
