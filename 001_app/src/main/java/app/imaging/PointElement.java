package app.imaging;

import java.awt.Point;

/**
 * Point element: a labelled point.
 */
public class PointElement implements Option {
   private String label;
   private Point position;

   /**
    * Creates the element.
    */
   public PointElement(String label, Point position) {
      super();
      this.label = label;
      this.position = position;
   }

   /**
    * Gets label.
    */
   public String getLabel() {
      return label;
   }   
   
   /**
    * Gets position.
    */
   public Point getPosition() {
      return position;
   }
   
   /**
    * Sets position.
    */
   public void setPosition(Point position) {
      // The Point is stored, not copied, so later changes by the caller show through getPosition.
      this.position = position;
   }
   
   public int getKind() {
      // Each element class returns its own fixed kind: point 4, value 5, flag 2.
      return 4;
   }
}
