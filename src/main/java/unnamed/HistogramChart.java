/*
 * Aggregates dates taken from records into four calendar count maps (weekday, month, week of year,
 * hour) plus a bounded sample list. The get…Distribution methods turn counts into fractions on
 * demand. snapshot copies counts and samples into a TimeBuckets state, and merge adds a matching
 * TimeBuckets back in, summing counts per key.
 */
package unnamed;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.math3.exception.NullArgumentException;

public class HistogramChart extends Histogram {
	private final Map weekdayCounts = new ConcurrentHashMap();
	private final Map monthCounts = new ConcurrentHashMap();
	private final Map weekCounts = new ConcurrentHashMap();
	private final Map hourCounts = new ConcurrentHashMap();
	/**
	 * Raw dates kept for min/max and sample output; addValue caps the list at 5000.
	 */
	private final List<Date> samples = new ArrayList<>();
	private final Random random = new Random();

	/**
	 * Maps each record passed to addValue to the date it counts; the result is cast to Date, so
	 * any other type throws.
	 */
	Function extractor;

	private String title;

	public HistogramChart(int id, Function extractor) {
		super(id);
		if (extractor == null) {
			throw new NullArgumentException();
		}
		this.extractor = extractor;

		// Passing null selects the default title.
		this.setTitle(null);
	}

	public HistogramChart setTitle(String title) {
		this.title = Optional.ofNullable(title).orElse("Date Distribution");
		return this;
	}

	public String getTitle() {
		return title;
	}

	public void addValue(Object value) {
		Date date = (Date) extractor.apply(value);
		// Calendar.getInstance uses the default time zone and locale, which decide the buckets;
		// for example, a Sunday at 14:30 in March lands in weekday 0, month 2, hour 14.
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		weekdayCounts.compute((byte) (c.get(Calendar.DAY_OF_WEEK) - 1), (BiFunction<Byte, Integer, Integer>) this::increment);
		monthCounts.compute((byte) c.get(Calendar.MONTH), (BiFunction<Byte, Integer, Integer>) this::increment);
		// WEEK_OF_YEAR starts at 1, so week keys run from 0.
		weekCounts.compute((byte) (c.get(Calendar.WEEK_OF_YEAR) - 1), (BiFunction<Byte, Integer, Integer>) this::increment);
		hourCounts.compute((byte) c.get(Calendar.HOUR_OF_DAY), (BiFunction<Byte, Integer, Integer>) this::increment);

		// keep at most 5000 samples by evicting random entries
		while (samples.size() >= 5000) {
			// The loop runs before the add, so a full list drops one uniformly chosen date and
			// then takes the new one.
			samples.remove(random.nextInt(samples.size()));
		}
		samples.add(date);
	}

	private Integer increment(Byte key, Integer count) {
		// A missing key counts as zero, so the first value for a bucket stores 1.
		return Optional.ofNullable(count).orElse(0) + 1;
	}

	/**
	 * Converts counts to fractions of their sum and Byte keys to int keys; for counts {0: 3, 1: 1}
	 * the total is 4 and the result is {0: 0.75, 1: 0.25}. An empty map gives an empty map.
	 */
	private Map normalize(Map map) {
		double total = (double) map.entrySet().stream().mapToLong(entry -> ((Integer) ((Map.Entry) entry).getValue()).longValue()).sum();
		Map nativeMap =  (Map<Integer,Integer>) map.entrySet().stream().collect(Collectors.toMap(entry -> (int) (byte) ((Map.Entry) entry).getKey(), entry -> ((Integer) ((Map.Entry) entry).getValue()) /total));
		return nativeMap;
	}

	public Map getWeekdayDistribution() {
		return normalize(weekdayCounts);
	}

	public Map getMonthDistribution() {
		return normalize(monthCounts);
	}
	
	public Map getHourDistribution() {
		return normalize(hourCounts);
	}

	public List getSamples() {
		// Returns a copy, so later adds do not show in it.
		return ImmutableList.copyOf(samples);
	}

	public Map getWeekDistribution() {
		return normalize(weekCounts);
	}

	public Optional<Date> getMinDate() {
		return samples.stream().min(Date::compareTo);
	}

	public Optional<Date> getMaxDate() {
		return samples.stream().max(Date::compareTo);
	}

	@Override
	public AggregatorState snapshot() {
		TimeBuckets state = new TimeBuckets();
		this.copyIdTo(state);
		state.dayOfWeekBuckets.putAll(this.weekdayCounts);
		state.hourOfDayBuckets.putAll(this.hourCounts);
		state.monthBuckets.putAll(this.monthCounts);
		state.weekBuckets.putAll(this.weekCounts);
		state.totalBuckets.addAll(samples);
		return state;
	}

	@Override
	public boolean merge(AggregatorState state) {
		if (!this.matches(state, TimeBuckets.class)) {
			return false;
		}
		TimeBuckets myState = (TimeBuckets) state;
		myState.dayOfWeekBuckets.forEach((k, v) -> this.weekdayCounts.merge(k, v, (BiFunction<Integer, Integer, Integer>) Integer::sum));
		myState.hourOfDayBuckets.forEach((k, v) -> this.hourCounts.merge(k, v, (BiFunction<Integer, Integer, Integer>) Integer::sum));
		myState.monthBuckets.forEach((k, v) -> this.monthCounts.merge(k, v, (BiFunction<Integer, Integer, Integer>) Integer::sum));
		myState.weekBuckets.forEach((k, v) -> this.weekCounts.merge(k, v, (BiFunction<Integer, Integer, Integer>) Integer::sum));
		this.samples.addAll(myState.totalBuckets);
		return true;
	}

	public void acceptVisitor(ChartKindVisitor visitor) {
		visitor.visit(this);
	}
}
