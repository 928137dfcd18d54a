/*
 * Cell editing support for an item's collection name. A committed value becomes the item's target
 * collection, the viewer row is redrawn, and then each host listener, cast to
 * ElementChangeListener, is notified.
 */
package unnamed;

public class EditableNameColumn extends TextEditingSupport {

	final ListenerHost host;

	public EditableNameColumn(ListenerHost host) {
		super(host.viewer);
		this.host = host;
	}

	@Override
	protected Object getValue(Object element) {
		return ((NamedItem) element).getCollectionName();
	}

	@Override
	protected void setValue(Object element, Object value) {
		((NamedItem) element).setTargetCollection(TextUtils.asString(value));
		host.viewer.update(element, null);
		host.listeners.forEach(l -> ((ElementChangeListener) l).onElementChanged((NamedItem) element));
	}
}
