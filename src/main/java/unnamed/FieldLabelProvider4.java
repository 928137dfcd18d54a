/*
 * Labels each chosen field with its full path; elements that are not a Field2 get an empty label.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;

class FieldLabelProvider4 extends ColumnLabelProvider {

	@Override
	public String getText(Object element) {
		if (element instanceof Field2) {
			return ((Field2) element).getFullPath();
		}
		return "";
	}

	FieldLabelProvider4(ExportFieldsPage page) {
		this.page = page;
	}

	final ExportFieldsPage page;
}
