package app.search;

import java.util.Enumeration;
import java.util.Vector;

import app.util.StringSplitter;
import print.service.api.FileItem;
import print.service.api.Order;
import print.service.api.Product;
import print.service.api.ServiceInfo;
import print.service.api.ServiceRegistry;

/**
 * Background thread that searches the entries of a registry and their orders
 * for a set of terms, collecting the hits sorted by descending score.
 */
public class SearchThread extends Thread {
   private boolean matchRecords = true;
   private boolean matchEntries = true;
   /** Match mode: all terms must be found and the score must be positive. */
   public static final int MATCH_ANY_ORDER_1 = 1;
   /** Match mode: any positive score qualifies. */
   public static final int MATCH_ALL_TERMS = 2;
   /**
    * This stays null until the first addTerm. With no terms no hit is ever added, and only the
    * finish callback is made.
    */
   private Vector terms;
   /**
    * The default mode admits any positive score, whether or not every term was found.
    */
   private int matchMode = MATCH_ALL_TERMS;
   private ServiceRegistry source;
   private SearchListener listener;
   private Vector results;

   /**
    * Create a new search thread that is to wrap up the catalog searching
    * into a pipeline.
    * @param source     The catalog to apply the search on.
    * @param listener   A listener object to use when the search finishes.
    */
   public SearchThread(ServiceRegistry source, SearchListener listener) {
      super("Search");
      this.source = source;
      this.listener = listener;
      results = new Vector();
   }

   /**
    * Obtain the search hits from this search. Use after the search has finished.
    * @return the vector of search hits, sorted by descending score.
    */
   public Vector getResults() {
      // This returns the live vector that run() keeps inserting into. Vector's own locking covers
      // each single call only.
      return results;
   }

   /**
    * Assign any of the search modes {@link #MATCH_ANY_ORDER_1},
    * {@link #MATCH_ALL_TERMS} to determine the qualification for an order or
    * print-entry to be included into the search hits.
    * 
    * @param mode
    *           The selected match mode.
    */
   public void setMatchMode(int mode) {
      this.matchMode = mode;
   }

   /**
    * Assign a boolean to indicate whether order records should be included in
    * the search.
    * 
    * @param value
    *           If true, the search will cover order records, and eventually
    *           returned as search hits.
    */
   public void setMatchRecords(boolean value) {
      this.matchRecords = value;
   }

   /**
    * Assign a boolean to indicate whether print entries should be included in
    * the search.
    * 
    * @param value
    *           If true, the search will cover print entries, and eventually
    *           returned as search hits.
    */
   public void setMatchEntries(boolean value) {
      this.matchEntries = value;
   }

   /**
    * Add a single search term to the vector of terms to evaluate during the
    * search.
    * 
    * @param term
    *           The string term to use for term occurence counting.
    */
   public void addTerm(String term) {
      if (terms == null) terms = new Vector();
      terms.addElement(term);
   }

   /**
    * Run the search. Iterate all available search content and match it
    * against the search terms. Insert the orders and/or print-entries into the
    * search hit list and eventually notify the listener when the search
    * finishes.
    */
   public void run() {
      // Entries are visited in the registry's enumeration order, and each entry is checked before
      // its orders.
      Enumeration products = source.getAlbums();
      while (products.hasMoreElements()) {
         Product product = (Product) products.nextElement();
         if (matchEntries) matchEntry(product);
         if (matchRecords) {
            Enumeration e = product.getPhotos();
            while (e.hasMoreElements()) {
               Order doc = (Order) e.nextElement();
               matchRecord(doc);
            }
         }
      }
      // The finish callback runs on this thread after all inserts. Its exceptions are swallowed so
      // the thread ends normally.
      if (listener != null) try {
         listener.onSearchFinished(this);
      }
      catch (Throwable t) {
      }
   }

   /**
    * Perform the matching of all associated search terms against the print
    * entry attributes. If the terms match, add a hit into the internal vector.
    * 
    * @param entry
    *           The catalog entry to apply search on.
    */
   private void matchEntry(Product entry) {
      ServiceInfo model = entry.getInfo();
      if (terms != null && terms.size() > 0) {
         Vector texts = new Vector();
         texts.addElement(model.getName());
         texts.addElement(model.getComment());
         texts.addElement(model.getPlace());
         texts.addElement(model.getTheme());
         texts.addElement(model.getOwnerFirstName());
         texts.addElement(model.getOwnerLastName());
         FileItem pi = model.getSoundtrack();
         if (pi != null) texts.addElement(pi.getName());
         // The number is matched as decimal text, so the term "12" matches a value of 312.
         texts.addElement(Integer.toString(model.getYear()));
         int[] score = new int[2];
         scoreTerms(texts, terms, score);
         switch (matchMode) {
         case MATCH_ANY_ORDER_1:
            // score[0] equal to MATCH_ANY_ORDER_1 means every term was found somewhere in the
            // texts.
            if (score[0] == MATCH_ANY_ORDER_1 && score[1] > 0) {
               insertEntryResult(entry, score[1]);
            }
            break;
         case MATCH_ALL_TERMS:
            if (score[1] > 0) insertEntryResult(entry, score[1]);
            break;
         }
      }
   }

   /**
    * Perform the matching of all associated search terms against the document
    * record attributes. If the terms match, add a hit into the internal
    * vector.
    * 
    * @param doc
    *           The document to apply search on.
    */
   private void matchRecord(Order doc) {
      if (terms != null && terms.size() > 0) {
         Vector texts = new Vector();
         texts.addElement(doc.getName());
         texts.addElement(doc.getComment());
         texts.addElement(Integer.toString(doc.getYear()));
         int[] score = new int[2];
         scoreTerms(texts, terms, score);
         switch (matchMode) {
         case MATCH_ANY_ORDER_1:
            if (score[0] == MATCH_ANY_ORDER_1 && score[1] > 0) {
               insertRecordResult(doc, score[1]);
            }
            break;
         case MATCH_ALL_TERMS:
            if (score[1] > 0) insertRecordResult(doc, score[1]);
            break;
         }
      }
   }

   private void discardVector(Vector texts) {
   }

   /**
    * Perform the term matching for the specified vector of strings, against a
    * vector of comparison terms.
    * 
    * @param content
    *           Text content block to be comparing to the terms.
    * @param terms
    *           Terms to do the comparison with.
    * @param returnValue
    *           Vector to place the match result into. Index 0 has 1 if all the
    *           terms have been found, otherwise the value is 2. Index 1 has a
    *           score value in percent: the number of term occurrences relative
    *           to the number of words in the content block.
    */
   private void scoreTerms(Vector content, Vector terms, int[] returnValue) {
      boolean[] termFound = new boolean[terms.size()];
      int maxScore = 0;
      int score = 0;
      for (int c = 0; c < content.size(); c++) {
         // Both sides are lower-cased, so matching ignores case. Terms also match inside words,
         // e.g. "box" in "boxes".
         String line = content.elementAt(c).toString().toLowerCase();
         Vector words = StringSplitter.split(line, ' ');
         // The denominator counts the words of all texts, including texts that contain no term.
         maxScore += words.size();
         for (int t = 0; t < terms.size(); t++) {
            String term = terms.elementAt(t).toString().toLowerCase();
            int pos = term.length() > 0 ? line.indexOf(term, 0) : -1;
            while (pos >= 0) {
               termFound[t] = true;
               score++;
               // The search resumes one character after the previous match, so overlapping matches
               // count: "aa" occurs twice in "aaa".
               pos = line.indexOf(term, pos + 1);
            }
         }
      }
      int textFound = 0;
      for (int i = 0; i < termFound.length; i++) {
         if (termFound[i]) textFound++;
      }
      // A term added twice has two flags that are set together, and its occurrences are counted
      // twice.
      if (textFound == terms.size()) {
         returnValue[0] = MATCH_ANY_ORDER_1;
      }
      else returnValue[0] = MATCH_ALL_TERMS;
      // Example: texts "red box" and "blue" with the term "box" give 3 words and 1 occurrence, so
      // 1 * 100 / 3 = 33 by integer division. "a" in "banana" gives 300.
      if (maxScore > 0) returnValue[1] = score * 100 / maxScore;
      else returnValue[1] = 0;
   }

   /**
    * Insert a print-entry search hit into the results, sorted by descending
    * search score (i.e. leftmost=highest), and notify the search result
    * listener about the changed content.
    * 
    * @param entry
    *           The print-entry to create a search result entry out of.
    * @param score
    *           The search score given to the entry.
    */
   private void insertEntryResult(Product entry, int score) {
      // Linear scan, so each insert costs time proportional to the current number of hits.
      for (int i = 0; i < results.size(); i++) {
         SearchHit hit = (SearchHit) results.elementAt(i);
         // Strict less-than places a new hit after all hits with an equal score, so ties keep
         // arrival order.
         if (hit.getScore() < score) {
            results.insertElementAt(new SearchHit(entry, score), i);
            // The listener is told after every single insert, on the search thread.
            notifyListener();
            return;
         }
      }
      results.addElement(new SearchHit(entry, score));
      notifyListener();
   }

   /**
    * Insert an order record search hit into the results, sorted by descending
    * search score (i.e. leftmost=highest), and notify the search result
    * listener about the changed content.
    * 
    * @param order
    *           The order object to create a search result entry out of.
    * @param score
    *           The search score given to the entry.
    */
   private void insertRecordResult(Order order, int score) {
      for (int i = 0; i < results.size(); i++) {
         SearchHit hit = (SearchHit) results.elementAt(i);
         if (hit.getScore() < score) {
            results.insertElementAt(new SearchHit(order, score), i);
            notifyListener();
            return;
         }
      }
      results.addElement(new SearchHit(order, score));
      notifyListener();
   }

   /**
    * In case a listener has been declared for this thread, inform it that the
    * results have changed. Ignore any exceptions that may occur in the
    * process.
    */
   private void notifyListener() {
      try {
         if (listener != null){ 
            listener.onResultsChanged(this);
         }
      }
      catch (Throwable t) {
      }
   }
}
