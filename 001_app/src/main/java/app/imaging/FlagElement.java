package app.imaging;

/**
 * Flag element: a labelled flag.
 */
public class FlagElement implements Option {
   private String label;
   private boolean flag;

   /**
    * Creates the element.
    */
   public FlagElement(String label, boolean flag) {
      super();
      this.label = label;
      this.flag = flag;
   }

   /**
    * Gets label.
    */
   public String getLabel() {
      return label;
   }   
   
   /**
    * Gets flag value.
    */
   public boolean isFlag() {
      return flag;
   }
   
   /**
    * Sets flag value.
    */
   public void setFlag(boolean flag) {
      this.flag = flag;
   }
   
   public int getKind() {
      // Kind 2 keeps this flag apart from the point (4) and value (5) elements.
      return 2;
   }
}
