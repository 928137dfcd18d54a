/*
 * Label source that draws MorePlaceholder rows itself and forwards every other row to the wrapped
 * source. A placeholder gets its own text and tooltip, and null for image, both colours and font.
 */
package unnamed;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

class PlaceholderLabelProvider
  implements CellLabelSource
{
  PlaceholderLabelProvider(PlaceholderAwareProvider outer, CellLabelSource delegate)
  {
    this.outer = outer;
    this.delegate = delegate;
  }
  
  @Override
  public String getText(Object element)
  {
    if ((element instanceof MorePlaceholder))
    {
      MorePlaceholder placeholder = (MorePlaceholder)element;
      // For example, 25 hidden rows gives "(25 more...)".
      return "(" + placeholder.getHiddenCount() + " more...)";
    }
    return this.delegate.getText(element);
  }
  
  @Override
  public Image getImage(Object element)
  {
    if ((element instanceof MorePlaceholder)) {
      return null;
    }
    return this.delegate.getImage(element);
  }
  
  @Override
  public Color getBackground(Object element)
  {
    if ((element instanceof MorePlaceholder)) {
      return null;
    }
    return this.delegate.getBackground(element);
  }
  
  @Override
  public Color getForeground(Object element)
  {
    if ((element instanceof MorePlaceholder)) {
      return null;
    }
    return this.delegate.getForeground(element);
  }
  
  @Override
  public Font getFont(Object element)
  {
    if ((element instanceof MorePlaceholder)) {
      return null;
    }
    return this.delegate.getFont(element);
  }
  
  @Override
  public String getToolTipText(Object element)
  {
    if ((element instanceof MorePlaceholder)) {
      // A fixed tooltip for every placeholder, whatever its count.
      return "Double-click to view more";
    }
    return this.delegate.getToolTipText(element);
  }
  
  final CellLabelSource delegate;
  final PlaceholderAwareProvider outer;
}
