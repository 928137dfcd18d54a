/*
 * Opens a field picker over the panel's schema and, once confirmed, adds each chosen field to the
 * index keys through the panel.
 */
package unnamed;

import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddFieldsListener extends SelectionAdapter {

	final FilterPanel dialog;


	AddFieldsListener ( FilterPanel dialog ) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected ( SelectionEvent e ) {
		FieldPickerDialog dialog = new FieldPickerDialog( this.dialog.getShell(), this.dialog.schema );
		// Cancel leaves the keys untouched. On OK the all-text-fields entry becomes key "$**" of
		// type "text", and every other field is added by its path as "ascending".
		if ( dialog.open() == Dialog.OK ) {
			List<Field2> fields = (List<Field2>) dialog.getSelectedFields();
			for ( Field2 field : fields ) {
				if ( field.getType() == BsonType.ALL_TEXT_FIELDS ) {
					this.dialog.updateFieldType( "$**", "text" );
				} else {
					this.dialog.updateFieldType( field.getPath(), "ascending" );
				}
			}
		}
	}

}
