/*
 * Holds one histogram bucket: two counts and the two bounds.
 */
package unnamed;

public class HistogramBucket
{
	public long countInBucket;
	public long countInTotal;
	public double lowerBound;
	public double upperBound;
}
