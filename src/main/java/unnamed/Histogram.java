/*
 * Base of chart aggregators: values enter through addValue, snapshot exports state tagged with the
 * id, and merge accepts only a state of the expected class carrying the same id.
 */
package unnamed;

public abstract class Histogram {
	protected final int id;

	protected Histogram(int id) {
		this.id = id;
	}

	public abstract void addValue(Object value);

	public abstract AggregatorState snapshot();

	protected final void copyIdTo(AggregatorState state) {
		state.id = id;
	}

	public abstract boolean merge(AggregatorState state);

	protected boolean matches(AggregatorState source, Class clazz) {
		if (!clazz.isAssignableFrom(source.getClass())) {
			return false;
		}
		return source.id == id;
	}

	public abstract void acceptVisitor(ChartKindVisitor visitor);
}
