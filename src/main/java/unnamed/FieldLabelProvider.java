/*
 * Field tree rows are labelled with the escaped name of a Field2 element. A null element or any
 * other type gets an empty label, so those rows show blank.
 */
package unnamed;

class FieldLabelProvider extends BaseLabelProvider {

	final FieldPickerDialog dialog;

	FieldLabelProvider(FieldPickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public String getText(Object element) {
		if (element == null) {
			return "";
		}
		if ((element instanceof Field2)) {
			return StringEscapers.JAVA_ESCAPER.escape(((Field2)element).getName());
		}
		return "";
	}
}
