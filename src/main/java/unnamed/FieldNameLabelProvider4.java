/*
 * Labels discovered-tree entries with the field's name passed through StringEscapers.JAVA_ESCAPER;
 * null and non-Field2 elements get an empty string.
 */
package unnamed;

class FieldNameLabelProvider4 extends BaseLabelProvider {

	@Override
	public String getText(Object element) {
		if (element == null) {
			return "";
		}
		if (element instanceof Field2) {
			return StringEscapers.JAVA_ESCAPER.escape(((Field2) element).getName());
		}
		return "";
	}

	FieldNameLabelProvider4(ExportFieldsPage page) {
		this.page = page;
	}

	final ExportFieldsPage page;
}
