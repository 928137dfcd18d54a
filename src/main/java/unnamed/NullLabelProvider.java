/*
 * Label source that supplies nothing: text, image, both colors, font and tooltip are null for
 * every element. ViewColumn returns one from getLabelSource until setLabelSource is given a
 * non-null provider.
 */
package unnamed;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

class NullLabelProvider implements CellLabelSource {
   final ViewColumn column;

   NullLabelProvider(final ViewColumn column) {
      this.column = column;
   }

   @Override
   public String getText(final Object element) {
      return null;
   }

   @Override
   public Image getImage(final Object element) {
      return null;
   }

   @Override
   public Color getBackground(final Object element) {
      return null;
   }

   @Override
   public Color getForeground(final Object element) {
      return null;
   }

   @Override
   public Font getFont(final Object element) {
      return null;
   }

   @Override
   public String getToolTipText(final Object element) {
      return null;
   }
}
