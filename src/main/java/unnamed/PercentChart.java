/*
 * Counts how often each extracted key occurs, keeping per-key totals in a concurrent map. snapshot
 * copies them into a BinarySubtypeAggregatorState and merge sums a matching state's counts back
 * in; getCounts returns the same counts with int keys.
 */
package unnamed;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.math3.exception.NullArgumentException;

public class PercentChart extends Histogram {

	private final ConcurrentHashMap counts = new ConcurrentHashMap();
	/**
	 * Maps each record to the key it counts; getCounts casts keys to byte, so the key must be a
	 * Byte.
	 */
	Function extractor;

	private String description;

	private String title;

	public PercentChart(int id, Function extractor) {
		super(id);
		if (extractor == null) {
			throw new NullArgumentException();
		}
		this.extractor = extractor;

		this.setTitle(null);
		this.setDescription(null);
	}

	public PercentChart setTitle(String title) {
		this.title = Optional.ofNullable(title).orElse("Binary Subtypes");
		return this;
	}

	public PercentChart setDescription(String description) {
		// Null selects the default template, which has two %s placeholders.
		this.description = Optional.ofNullable(description).orElse("The binary subtype `%s` occurs with %s probability.");
		return this;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public void addValue(Object value) {
		// compute makes the read-and-increment for one key atomic in the ConcurrentHashMap; a new
		// key starts at 1.
		counts.compute(extractor.apply(value), (BiFunction<Byte, Long, Long>) (key, count) -> Optional.ofNullable(count).orElse((long)0) + 1);
	}

	public AggregatorState snapshot() {
		BinarySubtypeAggregatorState state = new BinarySubtypeAggregatorState();
		this.copyIdTo(state);
		state.counts.putAll(this.counts);
		return state;
	}
	
	public Map getCounts(){
		// Builds a new map, so changes to it do not reach the counts.
		Map nativeCounts = (Map<Integer,Long>) counts.entrySet().stream().collect(Collectors.toMap(entry-> (int)(byte) ((Map.Entry) entry).getKey(),entry-> ((Map.Entry) entry).getValue()));
		return nativeCounts;
	}

	@Override
	public boolean merge(AggregatorState state) {
		if (!this.matches(state, BinarySubtypeAggregatorState.class)) {
			return false;
		}
		BinarySubtypeAggregatorState myState = (BinarySubtypeAggregatorState) state;
		myState.counts.forEach((key, count) -> this.counts.merge(key, count, (BiFunction<Long, Long, Long>) Long::sum));
		return true;
	}

	public void acceptVisitor(ChartKindVisitor visitor) {
		visitor.visit(this);
	}
}
