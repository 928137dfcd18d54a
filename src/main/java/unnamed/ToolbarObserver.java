package unnamed;

/**
 * Callbacks from a toolbar model. Each is a no-op by default, so listeners override only what they
 * need.
 */
public interface ToolbarObserver {
	public default void onItemAdded() {
		
	}
	
	public default void onLayoutChanged() {
		
	}
	
	public default void onItemRemoved() {
		
	}

	public default void onSelectionChanged() {

	}
}
