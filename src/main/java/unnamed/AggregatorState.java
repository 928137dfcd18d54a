/*
 * Base for merge snapshots; the id ties each snapshot to its chart.
 */
package unnamed;

public abstract class AggregatorState {
	public int id;
}
