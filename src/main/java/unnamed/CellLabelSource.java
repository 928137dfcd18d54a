package unnamed;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

/**
 * Interface to extract cell content from a opaque data object.
 */
public interface CellLabelSource {
    /**
     * A null result from any method makes the label provider use its default value.
     */
    String getText(Object element);

    Image getImage(Object element);

    Color getBackground(Object element);

    Color getForeground(Object element);

    Font getFont(Object element);

    String getToolTipText(Object element);
}
