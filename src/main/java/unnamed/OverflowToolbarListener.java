package unnamed;

/**
 * Rebuilds the owning toolbar whenever an item is added or removed; other notifications keep the
 * default no-op.
 */
class OverflowToolbarListener implements ToolbarObserver {
	final OverflowToolbar owner;

	OverflowToolbarListener( OverflowToolbar owner ) {
		this.owner = owner;
	}

	@Override
	public void onItemAdded() {
		owner.rebuild();
	}

	@Override
	public void onItemRemoved() {
		owner.rebuild();
	}
}
