/*
 * Handles drops that reorder key fields in the field viewer. drop records the field under the
 * cursor and the drop position, and the base adapter then calls performDrop. performDrop reads the
 * dragged row index from a shuffle-prefixed string and asks the index model to move that key
 * beside the target.
 */
package unnamed;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TransferData;

class FieldDropTarget extends ViewerDropAdapter {

	final FilterPanel dialog;

	/**
	 * Written by drop and read by performDrop; neither field is reset between drops.
	 */
	private Field2 target = null;
	private int location = -1;


	FieldDropTarget ( FilterPanel dialog, Viewer viewer ) {
		super( viewer );
		this.dialog = dialog;
	}

	@Override
	public void drop ( DropTargetEvent event ) {
		// Target and location are captured here because performDrop receives only the dragged
		// data.
		Object object = determineTarget( event );
		if ( object != null && object instanceof Field2 ) {
			this.location = determineLocation( event );
			this.target = (Field2) object;
		}
		super.drop ( event );
	}

	@Override
	public boolean performDrop ( Object data ) {

		if ( target == null ) {
			return false;
		}

		if ( data == null || ! ( data instanceof String ) ) {
			return false;
		}

		if ( location == LOCATION_NONE ) {
			// no valid drop location
			return false;
		}

		boolean after = true;
		// A drop onto a row counts like a drop before it, so the moved field lands ahead of the
		// target.
		if ( location == LOCATION_BEFORE || location == LOCATION_ON ) {
			// insert before the target
			after = false;
		}

		String command = (String) data;
		if ( command.startsWith( "$3T_shuffle$" ) ) {
			// re-positioning an existing field to a new location
			int from = 0;
			try {
				// For example, the prefix followed by "2" gives from = 2. A suffix that is not a
				// number rejects the drop.
				from = Integer.parseInt( command.substring( "$3T_shuffle$".length() ) );
			} catch ( NumberFormatException n ) {
				return false;
			}
			// The index must name an existing key, so it must lie between 0 and the key count
			// minus one.
			if ( from < 0 || from >= dialog.indexModel.getKeyFields().size() ) {
				return false;
			}
			dialog.indexModel.moveKeyBeside( target, from, after );
			dialog.fieldViewer.refresh( true );
			return true;
		}

		// Strings without the shuffle prefix are not accepted.
		return false;

	}

	@Override
	public boolean validateDrop ( Object target, int operation, TransferData transferType ) {
		if ( target == null ) return false;
		return true;
	}

}
