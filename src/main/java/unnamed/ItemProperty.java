/*
 * Immutable pairing of a grid image item with its filter property. The constructor rejects a null
 * item or a null property through Preconditions before storing either one.
 */
package unnamed;

import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;

public final class ItemProperty {
   private final GridImageItem item;
   private final FilterProperty property;

   public ItemProperty(GridImageItem item, FilterProperty property) {
      Preconditions.checkParameterNotNull(item, "item");
      Preconditions.checkParameterNotNull(property, "property");
      this.item = item;
      this.property = property;
   }

   public final GridImageItem getItem() {
      return this.item;
   }

   public final FilterProperty getProperty() {
      return this.property;
   }
}
