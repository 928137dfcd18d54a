/*
 * Labels the value column: a field shows the formatter's getTypeName text cut to at most 256
 * characters, and a document list shows its size. Highlighted fields get a yellow background,
 * fields with a ColorProvider get that foreground, and ObjectId fields get a tooltip from the
 * formatter.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public class ValueLabelProvider extends ColumnLabelProvider {

    /**
     * Limit on the displayed text of one field; longer text is shortened by TextUtils.abbreviate.
     */
    private static final int MAX_STRING_LENGTH = 256;

    protected Display display;
    protected ValueCodec2 formatter;


    public ValueLabelProvider(Display display, ValueCodec2 formatter) {
        this.display = display;
        this.formatter = formatter;
    }


    @Override
    public Color getForeground(Object element) {
        if (element != null && element instanceof Field2) {
            // Null when the field has no ColorProvider, so the viewer keeps its default
            // foreground.
            return ((Field2) element)
                    .getExtension(ColorProvider.class)
                    .map(ColorProvider::getColor)
                    .orElse(null);
        }
        return super.getBackground(element);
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
    public String getText(Object element) {
        if (element == null) {
            return "";
        }
        if (element instanceof Field2) {
            return TextUtils.abbreviate(formatter.getTypeName((Field2) element), MAX_STRING_LENGTH);
        }
        if (element instanceof DocumentList) {
            // A list holding 12 documents is labelled "12 documents"; the same plural wording is
            // used for every size, including 1.
            return String.valueOf(((DocumentList) element).size()) + " documents";
        }
        return "";
    }


    @Override
    public String getToolTipText(Object element) {
        // Non-field elements, including null, get the inherited tooltip.
        if (element == null || !(element instanceof Field2)) {
            return super.getToolTipText(element);
        }
        Field2 field = (Field2) element;
        if (field.getType() == BsonType.OBJECT_ID) {
            return formatter.formatNull(field.getValue());
        }
        return super.getToolTipText(element);
    }
}
