/*
 * Labels discovered-tree rows: a Field2 shows its name escaped by the Java string escaper, while
 * null or any other element shows empty text.
 */
package unnamed;

class FieldLabelProvider2 extends BaseLabelProvider {
	final FieldChooserDialog owner;

	FieldLabelProvider2(FieldChooserDialog dialog) {
		this.owner = dialog;
	}

	@Override
	public String getText(Object element) {
		if (element == null) {
			return "";
		} else {
			return element instanceof Field2 ? StringEscapers.JAVA_ESCAPER.escape(((Field2) element).getName())
					: "";
		}
	}
}
