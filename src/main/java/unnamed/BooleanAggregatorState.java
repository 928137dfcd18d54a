package unnamed;

/**
 * Saved state of a boolean value distribution: how many values were true, false and seen in all.
 */
public class BooleanAggregatorState extends AggregatorState {
	public long trueCount;
	public long falseCount;
	/**
	 * The total of values seen, kept apart from the true and false counts.
	 */
	public long count;

	public BooleanAggregatorState() {
	}
}
