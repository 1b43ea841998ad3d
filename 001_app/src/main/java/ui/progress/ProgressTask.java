/*
 * Contract polled by ProgressDialog: percent progress, completion and cancel request.
 */
package ui.progress;

public interface ProgressTask {
  
  /** Progress in range [0-100] */
  public int getProgress();
  
  public boolean isDone();

  public void cancel();
}
