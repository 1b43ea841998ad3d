package app.update.sync;

/**
 * Told whenever the new photos held by a SourceManager change.
 */
public interface SourceListener {

    void onSourceChanged(SourceManager manager);
}
