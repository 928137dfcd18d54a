/*
 * Labels the type column: a field shows its type string from the formatter, and any other element
 * shows an empty string. Highlighted fields get a yellow system background, and fields with a
 * ColorProvider extension get its colour as foreground.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public class TypeLabelProvider extends ColumnLabelProvider {

    protected Display display;
    protected ValueCodec2 formatter;


    public TypeLabelProvider(Display display, ValueCodec2 formatter) {
        this.display = display;
        this.formatter = formatter;
    }


    @Override
    public String getText(Object element) {
        if (element == null || !(element instanceof Field2)) {
            return "";
        }
        return formatter.getTypeString((Field2) element);
    }


    @Override
    public Color getBackground(Object element) {
        if (element != null && element instanceof Field2) {
            if (((Field2) element).isHighlighted()) {
                return display.getSystemColor(SWT.COLOR_YELLOW);
            }
            return super.getBackground(element);
        }
        return super.getBackground(element);
    }


    @Override
    public Color getForeground(Object element) {
        if (element != null && element instanceof Field2) {
            // A field without a ColorProvider gets null, which JFace treats as the control's
            // default foreground.
            return ((Field2) element).getExtension(ColorProvider.class)
                    .map(ColorProvider::getColor)
                    .orElse(null);
        }
        return super.getBackground(element);
    }
}
