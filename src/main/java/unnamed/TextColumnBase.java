/*
 * Base label provider that paints excluded (FALSE) items light gray and leaves every other item at
 * the default color.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Color;

public class TextColumnBase extends ColumnLabelProvider {

    public TextColumnBase() {
        super();
    }

    @Override
    public Color getForeground(Object element) {
        NamedItem currentItem = (NamedItem) element;

        if (currentItem.getCheckState().equals(TriState.FALSE)) {
            // The gray is fetched from ColorCache on each call rather than created here.
            return ColorCache.getColor(200, 200, 200);
        } else {
            return super.getForeground(element);
        }
    }
}
