/*
 * Counts values extracted from each input and reports up to ten of the most frequent, along with
 * the total count. Values go into a ValueStore; getTopValues fills a cache from it on first use,
 * and snapshot writes the cache and count into a TopValuesState. merge replaces the cache and
 * count from such a state, after which the live store no longer decides them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

import org.apache.commons.math3.exception.NullArgumentException;

public class TitledDataSet extends Histogram {
    public static final int TOP_LIMIT = 10;
    private ValueStore values = new ValueStore();
    Function valueFunction;
    private String descriptionFormat;
    private String title;
    private Optional countOverride = Optional.empty();
    private final List topValues = new ArrayList();

    public TitledDataSet(int id, Function valueFunction) {
        super(id);
        if (valueFunction == null) {
            throw new NullArgumentException();
        }
        this.valueFunction = valueFunction;
        setTitle(null);
        setDescriptionFormat(null);
    }

    public TitledDataSet setTitle(String title) {
        this.title = Optional.ofNullable(title).orElse("Top Values");
        return this;
    }

    public TitledDataSet setDescriptionFormat(String descriptionFormat) {
        this.descriptionFormat = Optional.ofNullable(descriptionFormat)
                .orElse("The value `%s` occurs with %s probability.");
        return this;
    }

    public String getTitle() {
        return title;
    }

    public String getDescriptionFormat() {
        return descriptionFormat;
    }

    @Override
    public void addValue(Object value) {
        // The extractor result is stored as is, so its equality decides which values count as the
        // same.
        Object extractedValue = this.valueFunction.apply(value);
        this.values.add(extractedValue);
    }

    public List getTopValues() {
        // Computed once and cached; a restored snapshot fills the cache directly.
        if (this.topValues.isEmpty()) {
            this.topValues.addAll(this.values.topValues(TOP_LIMIT));
        }
        // Callers get a read-only view that still reflects later changes to the cache.
        return Collections.unmodifiableList(this.topValues);
    }

    public long getCount() {
        return (long) this.countOverride.orElse(this.values.getCount());
    }

    @Override
    public AggregatorState snapshot() {
        TopValuesState t = new TopValuesState();
        super.copyIdTo(t);
        t.topValues.addAll(this.getTopValues());
        t.count = this.getCount();
        return t;
    }

    @Override
    public boolean merge(AggregatorState value) {
        if (!this.matches(value, TopValuesState.class)) {
            return false;
        }

        TopValuesState snapshot = (TopValuesState) value;
        // Clearing first keeps the old top values from mixing with the restored ones.
        this.topValues.clear();
        this.topValues.addAll(snapshot.topValues);
        this.countOverride = Optional.of(snapshot.count);
        return true;
    }

    @Override
    public void acceptVisitor(ChartKindVisitor visitor) {
        visitor.visit(this);
    }
}
