package unnamed;

/**
 * Passes toolbar selection on to the view listener as the SchemaNode stored in the item's user
 * data.
 */
class NavigatorEventHandler implements ToolbarObserver {
	final ViewListener viewListener;
	final ResultView owner;

	NavigatorEventHandler( ResultView owner, ViewListener viewListener) {
		this.owner = owner;
		this.viewListener = viewListener;
	}

	@Override
	public void onSelectionChanged() {
		if ( viewListener != null) {
			// Assumes an item is selected; get() throws if the selection is empty.
			viewListener.onItemSelected( (SchemaNode) owner.navigator.getSelectedItem().get().getUserData());
		}
	}

	@Override
	public void onLayoutChanged() {
	}
}
