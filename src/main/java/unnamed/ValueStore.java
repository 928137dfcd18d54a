package unnamed;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.bson.BSONObject;

/**
 * Collects the values a histogram is given: numbers for the statistics and bins, any values for
 * the most frequent ones.
 */
public class ValueStore {

	private final List<Double> numbers = new ArrayList<>();
	private final Map<Object, Long> frequencies = new HashMap<>();
	/**
	 * count is raised by both add methods, so when numbers and other values are mixed it is the
	 * total of both.
	 */
	private long count = 0;
	private long zeroCount = 0;
	private double sum = 0;
	/**
	 * NaN means no number yet; the getters report 0 then.
	 */
	private double min = Double.NaN;
	private double max = Double.NaN;

	/** Adds a number to the statistics; null is ignored. */
	public void add(Number value) {
		if (value == null) {
			return;
		}
		double d = value.doubleValue();
		count++;
		sum += d;
		// -0.0 also counts, since it compares equal to 0.
		if (d == 0) {
			zeroCount++;
		}
		min = Double.isNaN(min) ? d : Math.min(min, d);
		max = Double.isNaN(max) ? d : Math.max(max, d);
		numbers.add(d);
	}

	/** Counts one occurrence of the value. Documents and arrays are counted by their JSON text. */
	public void add(Object value) {
		// Documents, maps and arrays are keyed by their text, so equal contents count together.
		// Other values rely on their own equals.
		Object key = (value instanceof BSONObject || value instanceof Map || value instanceof Iterable)
				? String.valueOf(value) : value;
		count++;
		frequencies.merge(key, 1L, Long::sum);
	}

	public long getCount() {
		return count;
	}

	public double getMinValue() {
		return Double.isNaN(min) ? 0 : min;
	}

	public double getMaxValue() {
		return Double.isNaN(max) ? 0 : max;
	}

	public double getAverage() {
		// Divided by the numbers added, not by count, which also includes add(Object) calls.
		return numbers.isEmpty() ? 0 : sum / numbers.size();
	}

	/** The number of values that were zero, e.g. empty strings in a length histogram. */
	public long getUnderflowCount() {
		return zeroCount;
	}

	/**
	 * Splits [min, max] into binCount bins of equal width; the last bin also holds max. Empty when
	 * no numbers were added.
	 */
	public Optional<List<Bin>> bins(int binCount) {
		if (numbers.isEmpty() || binCount <= 0) {
			return Optional.empty();
		}
		double low = getMinValue();
		double high = getMaxValue();
		// Example: min 0, max 10 and 5 bins give width 2 and the bins [0,2), [2,4) ... [8,10].
		// When all numbers are equal, there is one bin of width 1 starting at that value.
		double width = high > low ? (high - low) / binCount : 1;
		int bins = high > low ? binCount : 1;
		long[] counts = new long[bins];
		for (double d : numbers) {
			int i = (int) ((d - low) / width);
			// Clamping puts max, whose index equals bins, into the last bin and keeps rounding
			// from going below 0.
			counts[Math.max(0, Math.min(bins - 1, i))]++;
		}
		List<Bin> result = new ArrayList<>();
		long total = 0;
		for (int i = 0; i < bins; i++) {
			total += counts[i];
			// The second value is the running total of counts up to and including this bin.
			result.add(new Bin(counts[i], total, low + i * width, low + (i + 1) * width));
		}
		return Optional.of(result);
	}

	/** The limit most frequent values with their counts, most frequent first. */
	public List<Map.Entry<Object, Long>> topValues(int limit) {
		List<Map.Entry<Object, Long>> entries = new ArrayList<>(frequencies.entrySet());
		// Ties have no defined order, since HashMap iteration order is unspecified.
		entries.sort(Map.Entry.<Object, Long>comparingByValue(Comparator.reverseOrder()));
		List<Map.Entry<Object, Long>> result = new ArrayList<>();
		// A limit above the number of distinct values returns all of them; a negative limit throws
		// IndexOutOfBoundsException.
		for (Map.Entry<Object, Long> e : entries.subList(0, Math.min(limit, entries.size()))) {
			// Copied into ValueCount, so the result does not refer to the map's entries.
			result.add(new ValueCount(e.getKey(), e.getValue()));
		}
		return result;
	}

	/** A value and how often it occurred. */
	public static class ValueCount implements Map.Entry<Object, Long> {
		public Object value;
		public long count;

		public ValueCount(Object value, long count) {
			this.value = value;
			this.count = count;
		}

		@Override
		public Object getKey() {
			return value;
		}

		@Override
		public Long getValue() {
			return count;
		}

		@Override
		public Long setValue(Long value) {
			throw new UnsupportedOperationException();
		}
	}
}
