package app.search;

import print.service.api.Order;
import print.service.api.Product;

/**
 * Wrapper to allow the storage of search results in a general purpose,
 * score-based fashion, represent a result of a search as an order, or
 * as a print-entry.
 */
public class SearchHit {
   /**
    * This is the percentage from SearchThread. It can exceed 100 when terms occur more often than
    * there are words.
    */
   private int score;
   /**
    * Each constructor sets exactly one of document and entry and leaves the other null, so
    * hasDocument and hasEntry tell the kinds apart.
    */
   private Order document;
   private Product entry;

   /**
    * Create a result for a search that refers to an order.
    * @param result   The server-object that has been found.
    * @param score    The score awarded for this result.
    */
   public SearchHit(Order result, int score) {
      this.document = result;
      this.score = score;
   }

   /**
    * Create a result for a search that refers to a print-entry.
    * @param result   The server-object that has been found.
    * @param score    The score awarded for this result.
    */
   public SearchHit(Product result, int score) {
      this.entry = result;
      this.score = score;
   }

   /**
    * Check if the wrapper holds a search document.
    * @return true     If the search result is for an order.
    */
   public boolean hasDocument() {
      // Both checks are false when the constructor was given a null result.
      return document != null;
   }

   /**
    * Check if the wrapper holds a search entry.
    * @return true     If the search result is for a print-entry.
    */
   public boolean hasEntry() {
      return entry != null;
   }

   /**
    * Obtain the actual search result (if it is an order).
    * @return           The found order (or null).
    */
   public Order getDocument() {
      return document;
   }

   /**
    * Obtain the actual search result (if it is a print-entry).
    * @return           The found print-entry (or null).
    */
   public Product getEntry() {
      return entry;
   }

   /**
    * Obtain the search score awarded to this hit. In a result vector,
    * the hits get sorted by descending score.
    * @return           The score mark.
    */
   public int getScore() {
      return score;
   }
}
