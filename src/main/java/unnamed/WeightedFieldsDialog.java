/*
 * Field picker titled for choosing weighted fields.
 */
package unnamed;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class WeightedFieldsDialog extends FieldPickerDialog {

	public WeightedFieldsDialog ( Shell parent, DocumentNode schema ) {
		super( parent, schema );
		this.setTitle( "Choose Weighted Field(s)" );
	}
	
	@Override
	protected Control createDialogArea ( final Composite parent ) {

		Control area = super.createDialogArea( parent );
		// The label is changed after the base area is built, giving it the weighted-field wording.
		fieldTreeLabel.setText( "Or choose fields for which you want to set a weight" );

		return area;
	}

}
