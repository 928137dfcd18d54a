/*
 * Cell editing support that shows and edits an item's database name. A committed value becomes the
 * item's target database, the viewer row is redrawn, and then each host listener, cast to
 * ElementChangeListener, is notified.
 */
package unnamed;

public class CollectionNameColumn extends TextEditingSupport {

	final ListenerHost host;

	public CollectionNameColumn(ListenerHost host) {
		super(host.viewer);
		this.host = host;
	}

	@Override
	protected Object getValue(Object element) {
		return ((NamedItem) element).getDatabaseName();
	}

	@Override
	protected void setValue(Object element, Object value) {
		((NamedItem) element).setTargetDatabase(TextUtils.asString(value));
		host.viewer.update(element, null);
		host.listeners.forEach(l -> ((ElementChangeListener) l).onElementChanged((NamedItem) element));
	}
}
