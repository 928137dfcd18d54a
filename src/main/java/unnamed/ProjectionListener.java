/*
 * Callbacks a ProjectionRow fires for removal, field text edits and include/exclude changes.
 */
package unnamed;

public interface ProjectionListener {

	void onRemove(ProjectionRow row);

	void onFieldChanged(ProjectionRow row);

	void onModeChanged(ProjectionRow row, final boolean include, final boolean renderWarning);
}
