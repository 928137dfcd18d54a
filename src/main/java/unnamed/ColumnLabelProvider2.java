package unnamed;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

/**
 * Base for the label sources of table columns: every property is null (the table's default) until
 * a subclass overrides it.
 */
public abstract class ColumnLabelProvider2 implements CellLabelSource {

  /**
   * Every method ignores its element, so this base works for any row type.
   */
  @Override
  public String getText(Object element) {
    return null;
  }

  @Override
  public Image getImage(Object element) {
    return null;
  }

  @Override
  public Color getBackground(Object element) {
    return null;
  }

  @Override
  public Color getForeground(Object element) {
    return null;
  }

  @Override
  public Font getFont(Object element) {
    return null;
  }

  @Override
  public String getToolTipText(Object element) {
    return null;
  }
}
