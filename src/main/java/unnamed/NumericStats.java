/*
 * Running numeric aggregate state. copyInto writes every field, including the inherited id, into
 * another instance.
 */
package unnamed;

import java.util.List;

public class NumericStats extends AggregatorState
{
	public double sum;
	public double min;
	public double max;
	public long sumOfSquares;
	public long count;
	public List samples;

	final void copyInto( final NumericStats ns )
	{
		ns.sum = sum;
		ns.min = min;
		ns.max = max;
		ns.sumOfSquares = sumOfSquares;
		ns.count = count;
		ns.id = id;
		// This assigns the same list reference, so both objects share one samples list.
		ns.samples = samples;
	}
}
