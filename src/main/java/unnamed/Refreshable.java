/*
 * Single callback that takes and returns nothing; implementers decide what refreshing means.
 */
package unnamed;

public interface Refreshable {

	public void refresh();
}
