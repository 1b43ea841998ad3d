package app.imaging;

/**
 * Value element: a labelled value.
 */
public class ValueElement implements Option {
   private String label;
   private Object value;

   /**
    * Creates the element.
    */
   public ValueElement(String label, Object value) {
      super();
      this.label = label;
      this.value = value;
   }

   /**
    * Gets label.
    */
   public String getLabel() {
      return label;
   }   
   
   /**
    * Gets value.
    */
   public Object getValue() {
      return value;
   }
   
   /**
    * Sets value.
    */
   public void setValue(Object value) {
      // Stored as given, with no type check; null is accepted.
      this.value = value;
   }
   
   public int getKind() {
      // Differs from PointElement's 4 and FlagElement's 2, so callers can tell the elements apart.
      return 5;
   }
}
