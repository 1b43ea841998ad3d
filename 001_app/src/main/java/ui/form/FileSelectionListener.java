package ui.form;

import java.io.File;

/**
 * onFileSelected fires on each chooser selection change; onFileChanged fires whenever
 * FileSelectorRow.setFile runs.
 */
public interface FileSelectionListener {
  
  /** Invoked when the selection in the chooser dialog changes. */
  public void onFileSelected(File file);
  
  /** Invoked after the user has accepted a new file in the dialog. */
  public void onFileChanged(File file);
}
