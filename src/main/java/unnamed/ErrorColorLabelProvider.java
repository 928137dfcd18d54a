/*
 * Marks field-name cells whose name has an entry in the owner's errorMessages. Such cells are
 * drawn red and get the error text as tooltip; others fall back to the parent provider.
 */
package unnamed;

import org.eclipse.swt.graphics.Color;

public class ErrorColorLabelProvider extends
        FieldNameLabelProvider {

    protected final Color errorColor = ColorCache.getColor(250, 10, 10);

    final DatabaseRegistry owner;

    protected ErrorColorLabelProvider(DatabaseRegistry owner) {
        this.owner = owner;
    }

    @Override
    public Color getForeground(Object element) {
        // The lookup key is the mapped field name, not the SQL column name, so it matches the
        // names reported by the preview query.
        String key = ((MappedColumn) element).getFieldName();

        if (owner.errorMessages.containsKey(key)) {
            return errorColor;
        }

        return super.getForeground(element);
    }

    @Override
    public String getToolTipText(Object element) {
        String key = ((MappedColumn) element).getFieldName();

        String error = (String) owner.errorMessages.get(key);

        if (error != null) return error;

        return super.getToolTipText(element);
    }
}
