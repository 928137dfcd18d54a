/*
 * Builds a histogram of the lengths of strings pulled from each value, and also counts strings
 * that are non-empty but hold only whitespace. The supplied function extracts the string, and the
 * superclass function turns that string into its length, so the bins hold lengths. The blank count
 * travels in a BlankStringSnapshot through snapshot and merge.
 */
package unnamed;

import java.util.function.Function;

import org.apache.commons.math3.exception.NullArgumentException;

public class BlankStringHistogram extends StatisticsChart {

    private long blankCount = 0;
    private Function blankValueFunction;

    public BlankStringHistogram(int id, Function function) {
        // The superclass function receives the string already extracted in addValue, not the raw
        // value.
        super(id, o -> ((String)o).length());
        if (function == null) {
            throw new NullArgumentException();
        }
        this.blankValueFunction = function;
        setTitle(null);
        setDescriptionFormat(null);
    }

    @Override
    public void addValue(Object value) {
        // The extractor must return a String; a null result fails with NullPointerException at the
        // length check.
        String s = (String) this.blankValueFunction.apply(value);
        // Non-empty strings made only of whitespace count as blank.
        if (s.length() != 0 && s.trim().length() == 0) {
            this.blankCount++;
        }
        super.addValue(s);
    }

    public long getBlankCount() {
        return blankCount;
    }

    @Override
    public AggregatorState snapshot() {
        BlankStringSnapshot b = new BlankStringSnapshot();
        super.saveToSnapshot(b);
        b.blankCount = this.blankCount;
        return b;
    }

    @Override
    public boolean merge(AggregatorState value) {
        if (!this.matches(value, BlankStringSnapshot.class)) {
            return false;
        }

        super.merge(value);
        // The restored count replaces the live count, so blanks counted before the merge are not
        // kept.
        this.blankCount = ((BlankStringSnapshot) value).blankCount;
        return true;
    }

    @Override
    public void acceptVisitor(ChartKindVisitor visitor) {
        visitor.visit(this);
    }
}
