/*
 * Callbacks a dialog presenter sends to its listeners; each defaults to doing nothing.
 */
package unnamed;

import java.util.List;

public interface DialogListener {

	default void onQueryChanged() {
	}

	default void onSelectionChanged() {
	}

	default void onAccept(Object sel) {
	}

	default void onResults(List<?> results) {
	}

	default void onClose() {
	}

}
