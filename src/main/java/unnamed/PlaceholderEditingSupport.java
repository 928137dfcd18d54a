/*
 * Editor source that keeps MorePlaceholder rows out of editing and forwards every other row to the
 * wrapped source. The outer provider supplies the table whose expandVisibleRows is called.
 */
package unnamed;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Composite;

class PlaceholderEditingSupport
  implements CellEditorSource
{
  PlaceholderEditingSupport(PlaceholderAwareProvider outer, CellEditorSource delegate)
  {
    this.outer = outer;
    this.delegate = delegate;
  }
  
  @Override
  public CellEditor createEditor(Object element, Composite parent)
  {
    if ((element instanceof MorePlaceholder)) {
      // A placeholder gets no editor.
      return null;
    }
    return this.delegate.createEditor(element, parent);
  }
  
  @Override
  public boolean canEdit(Object element)
  {
    if ((element instanceof MorePlaceholder))
    {
      // editing the placeholder row reveals more rows instead
      this.outer.owner.expandVisibleRows();
      return false;
    }
    return this.delegate.canEdit(element);
  }
  
  @Override
  public Object getValue(Object element)
  {
    if ((element instanceof MorePlaceholder)) {
      // Placeholders have no value to edit.
      return null;
    }
    return this.delegate.getValue(element);
  }
  
  @Override
  public void setValue(Object element, Object value)
  {
    // Writes to a placeholder are dropped rather than forwarded.
    if (!(element instanceof MorePlaceholder)) {
      this.delegate.setValue(element, value);
    }
  }
  
  final CellEditorSource delegate;
  final PlaceholderAwareProvider outer;
}
