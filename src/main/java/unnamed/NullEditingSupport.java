/*
 * Editor source for a column that cannot be edited: canEdit is always false, no editor or value is
 * supplied, and setValue ignores its input. ViewColumn falls back to it when no editor source is
 * set.
 */
package unnamed;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Composite;

class NullEditingSupport implements CellEditorSource {
   final ViewColumn column;

   NullEditingSupport(final ViewColumn column) {
      this.column = column;
   }

   @Override
   public CellEditor createEditor(final Object element, final Composite parent) {
      return null;
   }

   @Override
   public boolean canEdit(final Object element) {
      return false;
   }

   @Override
   public Object getValue(final Object element) {
      return null;
   }

   @Override
   public void setValue(final Object element, final Object value) {
   }
}
