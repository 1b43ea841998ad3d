package app.update.sync;

/**
 * Told whenever the unseen comments of an UpdateManager change.
 */
public interface ManagerListener {

    void onManagerChanged(UpdateManager manager);
}
