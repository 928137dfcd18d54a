package unnamed;

/**
 * One bin of a value histogram: the interval [lowerBound, upperBound), the values inside it and
 * the running total up to and including it.
 */
public class Bin {
	public final long countInBucket;
	public final long countInTotal;
	public final double lowerBound;
	public final double upperBound;

	public Bin(long countInBucket, long countInTotal, double lowerBound, double upperBound) {
		this.countInBucket = countInBucket;
		this.countInTotal = countInTotal;
		this.lowerBound = lowerBound;
		this.upperBound = upperBound;
	}

	/** A bin from a saved histogram bucket. */
	public Bin(Object bucket) {
		// The bucket must be a HistogramBucket, or this throws ClassCastException. Buckets holding
		// 3 and 5 values give totals 3 and 8.
		this(((HistogramBucket) bucket).countInBucket, ((HistogramBucket) bucket).countInTotal,
				((HistogramBucket) bucket).lowerBound, ((HistogramBucket) bucket).upperBound);
	}
}
