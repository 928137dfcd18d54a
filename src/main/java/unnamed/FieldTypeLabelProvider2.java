/*
 * Fills the type column of the mapping table from the type shares collected for each field's
 * column. The cell shows the first share, while the tooltip lists every share with its value.
 */
package unnamed;

import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public class FieldTypeLabelProvider2 extends ColumnLabelProvider {

    final ColumnMappingTable context;

    public FieldTypeLabelProvider2(ColumnMappingTable context) {
        this.context = context;
    }

    @Override
    public String getText(Object element) {
        Field2 model = (Field2) element;

        // Only the first share is shown, as its type followed by the number from formatNumber in
        // parentheses; an empty list shows "[No Data]" instead.
        return context.sourceModel.getColumn(model).getTypeShares()
                .stream()
                .findFirst()
                .map(x -> x.getKey() + " (" + TextUtils.formatNumber(x.getValue()) + ")")
                .orElse("[No Data]");
    }

    @Override
    public String getToolTipText(Object element) {
        Field2 model = (Field2) element;
        List<Map.Entry<BsonType, Double>> entries = context.sourceModel.getColumn(model).getTypeShares();

        // With no shares, the tooltip explains that no values were seen and points to scanning
        // more documents, instead of listing a distribution.
        if (entries.isEmpty()) {
            return "We did not encounter any values for the field at '"
                    + TextUtils.abbreviate(model.getPath(), 80)
                    + "'.\nYou can try to scan for additional documents on the previous page, "
                    + "which may give you a better idea about the types of this field.";
        }

        StringBuilder builder = new StringBuilder();

        builder.append("The field at '" + TextUtils.abbreviate(model.getPath(), 80)
                + "' has the following type distribution:");

        // List every collected type together with its value
        entries.forEach(entry -> builder.append("\n    " + entry.getKey() + ": " + TextUtils.formatNumber(entry.getValue())));
        // Each type was placed on its own indented line above, and a blank line now separates that
        // list from the closing note.
        builder.append("\n\n");
        builder.append("Note that this overview might not include all values in the database and thus may be incomplete.");

        return builder.toString();
    }
}
