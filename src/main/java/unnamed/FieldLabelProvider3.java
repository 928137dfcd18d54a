/*
 * Column label provider that shows one field of a match summary, formatted by the table's row
 * sorter and then escaped.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;

class FieldLabelProvider3 extends ColumnLabelProvider {
    final DocumentTable owner;
    final FieldSpec fieldSpec;

    FieldLabelProvider3(DocumentTable owner, FieldSpec fieldSpec) {
        this.owner = owner;
        this.fieldSpec = fieldSpec;
    }

    @Override
    public String getText(Object element) {
		if (element instanceof MatchSummary) {
			MatchSummary summary = (MatchSummary) element;
			// The field is looked up by the name held in the column's field spec.
			Object fieldValue = summary.get(fieldSpec.fieldName);
			String text = owner.rowSorter.toDisplayString(fieldValue);
			return StringEscapers.JAVA_ESCAPER.escape(text);

		} else return "";
    }


}
