package unnamed;

import java.util.List;
import java.util.Optional;

public interface ToolbarModel {
	List getItems();

	Optional getSelectedItem();

	void addListener( ToolbarObserver listener );
	
	/**
	 * Maximum number of items shown at once.
	 */
	public default int getMaxItems() {
		return 6;
	}
	
	void select(ToolbarItem item);
}
