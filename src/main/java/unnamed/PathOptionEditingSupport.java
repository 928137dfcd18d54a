/*
 * Offers a two-entry combo for FieldSpec rows of a table and writes the chosen PathMatchType back
 * to the row.
 */
package unnamed;

import org.eclipse.jface.viewers.TableViewer;

/**
 * Chooses how a compare or ignored field rule is matched: by absolute path or at any occurrence.
 */
public class PathOptionEditingSupport extends ComboEditingSupport {

  private static final PathMatchType[] VALUES = {PathMatchType.ABSOLUTE_PATH, PathMatchType.ANY_OCCURRENCE};

  public PathOptionEditingSupport(TableViewer viewer) {
    super(viewer);
  }

  @Override
  protected boolean canEdit(Object element) {
    return element instanceof FieldSpec;
  }

  @Override
  protected Object[] getValues() {
    return VALUES;
  }

  @Override
  protected Integer toIndex(Object element) {
    // Gives the position of the row's type in VALUES; a type not in the array, or null, falls back
    // to 0.
    PathMatchType type = ((FieldSpec) element).matchType;
    for (int i = 0; i < VALUES.length; i++) {
      if (VALUES[i] == type) {
        return i;
      }
    }
    return 0;
  }

  @Override
  protected void applyValue(Object element, Object value) {
    ((FieldSpec) element).matchType = (PathMatchType) value;
    // Refreshes the row so its label shows the new type.
    getViewer().update(element, null);
  }
}
