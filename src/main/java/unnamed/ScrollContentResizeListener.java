package unnamed;

/**
 * Keeps the scroll content width in step with the builder whenever the scroll area is resized.
 */
class ScrollContentResizeListener extends org.eclipse.swt.events.ControlAdapter {
	final QueryBuilderComposite owner;

ScrollContentResizeListener(QueryBuilderComposite owner) {
	super();
	this.owner = owner;
}

// When the area is resized, make sure to call resizeContent
public void controlResized(org.eclipse.swt.events.ControlEvent e) {
	owner.resizeContent();
}
}
