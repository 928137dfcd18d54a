/*
 * Collects numbers extracted from each value and reports min, max, average, underflow count, count
 * and ten bins over them. Live values go into a ValueStore, and once merge has loaded a
 * NumericStats snapshot each statistic is read from an override instead. Bins are computed on
 * first request and then cached, and saveToSnapshot writes whatever the getters return.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.math3.exception.NullArgumentException;

public class StatisticsChart extends Histogram {
    private static final int DEFAULT_BIN_COUNT = 10;
    /**
     * Stays null until getBins or merge sets it; after that it is never recomputed.
     */
    private Optional bins = null;
    /**
     * The transient fields are skipped by Java serialization; only the others are written.
     */
    private transient ValueStore values = new ValueStore();
    private transient Function valueFunction;
    private transient String descriptionFormat;
    private transient String title;
    // Values restored from a snapshot take precedence over the live statistics.
    private Optional minValueOverride = Optional.empty();
    private Optional maxValueOverride = Optional.empty();
    private Optional averageOverride = Optional.empty();
    private Optional underflowCountOverride = Optional.empty();
    private Optional countOverride = Optional.empty();
    private String valueName;

    public StatisticsChart(int id, Function valueFunction) {
        super(id);
        if (valueFunction == null) {
            // A null extractor is refused here rather than failing at the first addValue.
            throw new NullArgumentException();
        }
        this.valueFunction = valueFunction;
        setTitle(null);
        setValueName(null);
        setDescriptionFormat(null);
    }

    public StatisticsChart setTitle(String title) {
        // Each setter maps null to a default, so the constructor's null calls install the
        // defaults, and each returns this so calls can be chained as NodeFactory does.
        this.title = Optional.ofNullable(title).orElse("Value Histogram");
        return this;
    }

    public StatisticsChart setValueName(String valueName) {
        this.valueName = Optional.ofNullable(valueName).orElse("Value");
        return this;
    }

    public StatisticsChart setDescriptionFormat(String descriptionFormat) {
        this.descriptionFormat = Optional.ofNullable(descriptionFormat)
                .orElse("On average, %s of the entries have a value inside the interval [%s, %s).");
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
        // The extractor must return a Number, otherwise the cast throws ClassCastException.
        Number extractedValue = (Number) valueFunction.apply(value);
        this.values.add(extractedValue);
    }

    public Optional getBins() {
        // Values added after the first call still change count and average but not the cached
        // bins.
        this.bins = Optional.ofNullable(bins).orElse(this.values.bins(DEFAULT_BIN_COUNT));
        return bins;
    }

    @Override
    public AggregatorState snapshot() {
        NumericStats s = new NumericStats();
        this.saveToSnapshot(s);
        return s;
    }

    @Override
    public boolean merge(AggregatorState value) {
        if (!this.matches(value, NumericStats.class)) {
            return false;
        }

        NumericStats s = (NumericStats) value;
        // A snapshot without samples leaves bins as an empty Optional, so getBins then returns no
        // bins.
        this.bins = Optional.ofNullable(s.samples)
                .map(h -> h.stream().map(Bin::new).collect(Collectors.toList()));
        // Reads the fields back with the same shifted mapping: sum holds the minimum, min the
        // maximum, max the average and sumOfSquares the underflow count.
        this.minValueOverride = Optional.of(s.sum);
        this.maxValueOverride = Optional.of(s.min);
        this.averageOverride = Optional.of(s.max);
        this.underflowCountOverride = Optional.of(s.sumOfSquares);
        this.countOverride = Optional.of(s.count);
        return true;
    }

    protected final void saveToSnapshot(NumericStats s) {
        super.copyIdTo(s);
        // Missing bins become an empty list, and each Bin is copied field by field into a
        // HistogramBucket.
        s.samples = ((List<Bin>) getBins().orElse(new ArrayList<>()))
                .stream()
                .map(x -> {
                    HistogramBucket bucket = new HistogramBucket();
                    bucket.countInBucket = x.countInBucket;
                    bucket.countInTotal = x.countInTotal;
                    bucket.lowerBound = x.lowerBound;
                    bucket.upperBound = x.upperBound;
                    return bucket;
                }).collect(Collectors.toList());
        // The snapshot field names do not match their contents; keep this mapping in step with
        // merge.
        s.sum = this.getMinValue();
        s.min = this.getMaxValue();
        s.max = this.getAverage();
        s.sumOfSquares = this.getUnderflowCount();
        s.count = this.getCount();

    }

    public double getMinValue() {
        // Once merge has run, values added later no longer change this or the other overridden
        // statistics.
        return (double) this.minValueOverride.orElse(this.values.getMinValue());
    }

    public double getMaxValue() {
        return (double) this.maxValueOverride.orElse(this.values.getMaxValue());
    }

    public long getUnderflowCount() {
        return (long) this.underflowCountOverride.orElse(this.values.getUnderflowCount());
    }

    public double getAverage() {
        return (double) this.averageOverride.orElse(this.values.getAverage());
    }

    public long getCount() {
        return (long) this.countOverride.orElse(this.values.getCount());
    }

    @Override
    public void acceptVisitor(ChartKindVisitor visitor) {
        visitor.visit(this);
    }

    public String getValueName() {
        return valueName;
    }
}
