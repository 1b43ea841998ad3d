package app.search;

/**
 * Told by a {@link SearchThread}, on the search thread, when its hits change and when it ends.
 */
public interface SearchListener {

   void onResultsChanged(SearchThread search);

   void onSearchFinished(SearchThread search);
}
