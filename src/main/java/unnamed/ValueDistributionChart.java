/*
 * Counts true and false values and their total; snapshot copies the three counters into a
 * BooleanAggregatorState and merge adds a matching state's counters to these.
 */
package unnamed;

import java.util.function.Function;

import org.apache.commons.math3.exception.NullArgumentException;

public class ValueDistributionChart extends Histogram {

	private long trueCount = 0; 
	private long falseCount = 0;
	private long count = 0;
	private Function extractor;
	
	public ValueDistributionChart(int id, Function extractor) {
		super(id);
		if(extractor == null){
			throw new NullArgumentException();
		}
		this.extractor = extractor;
	}

	public long getTrueCount() {
		return trueCount;
	}

	public long getFalseCount() {
		return falseCount;
	}

	public void addValue(Object value) {
		// The value itself is cast to boolean, so it must be a non-null Boolean; null or another
		// type throws before any counter changes.
		boolean booleanValue = (boolean) value;
		// count rises on every call, so it equals trueCount plus falseCount as long as merged
		// states keep that sum too.
		count++;
		if (booleanValue) {
			trueCount++;
		} else {
			falseCount++;
		}
	}

	public AggregatorState snapshot() {
		BooleanAggregatorState state = new BooleanAggregatorState();
		this.copyIdTo(state);
		state.trueCount = this.trueCount;
		state.falseCount = this.falseCount;
		state.count = this.count;
		return state;
	}

	@Override
	public boolean merge(AggregatorState state) {
		if (!this.matches(state, BooleanAggregatorState.class)) {
			return false;
		}
		BooleanAggregatorState myState = (BooleanAggregatorState) state;
		this.trueCount += myState.trueCount;
		this.falseCount += myState.falseCount;
		this.count += myState.count;
		return true;
	}


	public void acceptVisitor(ChartKindVisitor visitor) {
		visitor.visit(this);
	}

	public double getCount() {
		return count;
	}
}
