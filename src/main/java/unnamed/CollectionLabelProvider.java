/*
 * Collection table rows show the element's toString text passed through JAVA_ESCAPER. A null
 * element gets an empty label.
 */
package unnamed;

class CollectionLabelProvider extends BaseLabelProvider {

	final CollectionPickerDialog dialog;

	CollectionLabelProvider(CollectionPickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public String getText(Object element) {
		if (element == null) {
			return "";
		}
		// Escaping affects only the shown text; the row's data stays the raw name that okPressed
		// reads back.
		return StringEscapers.JAVA_ESCAPER.escape(element.toString());
	}
}
