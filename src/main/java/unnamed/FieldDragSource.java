package unnamed;

import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.TextTransfer;

/**
 * Starts a drag with the row index in the text payload.
 */
class FieldDragSource extends DragSourceAdapter {

	final FilterPanel dialog;


	FieldDragSource ( FilterPanel dialog ) {
		this.dialog = dialog;
	}

	public void dragSetData ( DragSourceEvent e ) {

		// index of the dragged row, read again in the drop part
		String index = String.valueOf( dialog.fieldTable.getSelectionIndex() );

		// set the transfer data
        if ( TextTransfer.getInstance().isSupportedType( e.dataType ) ) {
        	// For example, dragging row 2 sends "$3T_shuffle$2", which the drop side parses back
        	// to 2.
        	e.data = "$3T_shuffle$" + index;
        }

	}

}
