/*
 * Feeds the field grid: each grid row is one named CSV column, and the three grid columns show its
 * name, its type name and whether it is included. The arrays come from refreshTable, so row i
 * stands for the i-th named field, not the i-th original column. setDataValue writes an edit into
 * its own arrays and pushes both arrays back into settings through the page, which maps each row
 * to its original column through fieldList. After a type change it checks the preview rows for
 * conversion failures, and after every edit it regenerates the JSON preview.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.math3.util.Pair;
import org.eclipse.nebula.widgets.nattable.data.IDataProvider;
import org.pmw.tinylog.Logger;

class PreviewDataProvider implements IDataProvider {
    private ArrayList values;

    private BsonType[] columnTypes;
    private Boolean[] emptyFlags;
    final DataGridPanel page;

    public
    PreviewDataProvider(DataGridPanel page, ArrayList v, BsonType[] types,
        Boolean[] eFlags)
    {
        this.page = page;
        values = v;
        columnTypes = types;
        emptyFlags = eFlags;
    }

    public int getColumnCount()
    {
        // Always three columns, matching the three header labels.
        return 3;
    }

    public int getRowCount()
    {
        return values.size();
    }

    public Object getDataValue(int columnIndex, int rowIndex)
    {
        switch (columnIndex)
        {
        case 0: return values.get(rowIndex);
        case 1: return ValueType.fromValueType(columnTypes[rowIndex]).name;
        // The stored flag means excluded, so the checkbox shows its negation: true is displayed as
        // not included.
        case 2: return !emptyFlags[rowIndex];
        default: return null;
        }
    }

    public void setDataValue(int columnIndex, int rowIndex, Object type)
    {
        switch (columnIndex)
        {
        case 0:
            values.set(rowIndex, (String)type);
            break;
        case 1:
            // The edited text is upper-cased and looked up by ValueType constant name; a text with
            // no matching constant makes valueOf throw IllegalArgumentException.
            columnTypes[rowIndex] = ValueType.valueOf(((String) type).toUpperCase()).valueType;
            break;
        case 2:
            // Negated back, so the stored flag keeps meaning excluded.
            emptyFlags[rowIndex] = !(Boolean) type;
            break;
        }
        // Both arrays are pushed on every edit, including name edits, so settings always match the
        // grid.
        page.applyEmptyFlags(page.settings, emptyFlags, page.fieldList);
        page.applyColumnTypes(page.settings, columnTypes, page.fieldList);

        // check conversion when the type column changed
        if (columnIndex == 1) {
            Pair<Integer, Integer> result2 = null;
            try {
                // rowIndex is passed to countConversions as the column index.
                result2 = page.countConversions(rowIndex);
            } catch (IOException ioe) {
                Logger.error(ioe);
                // The I/O error is rethrown unchecked, since setDataValue cannot throw
                // IOException.
                throw new IllegalStateException("Internal error: checkConversion threw IO exception");
            }
            if (result2 == null) {
                Logger.error("checkConversion method failed {0}, {1}", new Object[]{page.columnNames, Arrays.toString(page.settings.fieldSpecs)});
                throw new IllegalStateException("Internal error: checkConversion returned null");
            }
            // The warning shows only when at least one non-empty value failed to convert; the new
            // type is kept either way.
            if ((result2 != null) && (result2.getSecond() > 0)) {
                // there were failures
                Dialogs.openInformation(page.getShell(),"Warning",
                    "Could not convert all " + page.previewRowCount +
                        " preview values " +
                        "to the configured " + type + " type.\n\nNumber of successful conversions: " +
                        result2.getFirst() + "\n" +
                        "Number of unsuccessful conversions: " + result2.getSecond() + "\n\n" +
                        "Values that cannot be converted will be left as String type.");
            }
        }
        // The preview is rebuilt after every edit, not only after type changes.
        page.updatePreview(page.previewRowCount);
    }
}
