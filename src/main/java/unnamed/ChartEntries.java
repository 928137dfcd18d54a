package unnamed;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.apache.commons.math3.exception.NullArgumentException;
import org.eclipse.swt.graphics.RGB;

/**
 * Represents an unassociated array of data points.
 */
public class ChartEntries {
    private final List<ChartEntry> entries;
    private Optional<String> label = Optional.empty();
    private RGB color;

    // region CONSTRUCTORS

    private ChartEntries(Iterable<ChartEntry> entries) {
        // Copies the input into a mutable list so sort and reverse do not touch the caller's
        // collection.
        this.entries = Lists.newArrayList(entries);
    }

    /**
     * Initializes a new instance from a set of entry tuples.
     *
     * @param tuples A set of key-value tuples.
     */
    public static ChartEntries fromEntries(Iterable<Map.Entry<String, Double>> tuples) {

        return ChartEntries.of(
                StreamSupport.stream(tuples.spliterator(), false)
                .map(e -> {
                    String k = e.getKey();
                    Double v = e.getValue();
                    if (v == null)
                        throw new NullArgumentException();
                    return new ChartEntry(k, v);
                })
                .collect(Collectors.toList()));
    }


    /**
     * Initializes a new instance populated with a specific set of chart entries.
     */
    public static ChartEntries of(Iterable<ChartEntry> items) {
        return new ChartEntries(items);
    }

    /**
     * Applies a label to all entries in this set.
     *
     * @param label The label value.
     * @return The current instance, adjusted.
     */
    public ChartEntries withLabel(String label) {
        this.label = Optional.ofNullable(label);
        return this;
    }

    /**
     * Assigns a pre-defined color value to all entries in this group.
     * @param color The {@link RGB} color of the entire group.
     * @return The current instance, adjusted.
     */
    public ChartEntries withColor(RGB color) {
        this.color = color;
        return this;
    }

    /**
     * Retrieves the color profile of the current instance.
     * @return A reference to the color profile.
     */
    public Optional<RGB> getColor() { return Optional.ofNullable(this.color); }


    /**
     * Retrieves the chart entries contained within this set.
     *
     * @return An unmodifiable, indexed set of chart entries.
     */
    public List<ChartEntry> getEntries() {
        return Collections.unmodifiableList(this.entries);
    }

    /**
     * Retrieves the optional label for the entire set.
     *
     * @return A reference to the set's label.
     */
    public Optional<String> getLabel() {
        return this.label;
    }

    /**
     * Splits up the current instance into separate, single entry groups.  For each group, the color and label of the
     * parent is inherited.
     *
     * @return A set of split fragment groups.
     */
    public List<ChartEntries> toSingleEntryGroups() {
        return this.entries.stream()
                .map(e -> ChartEntries.of(Lists.newArrayList(e))
                        .withColor(e.getColorOptional().orElse(this.getColor().orElse(null)))
                        .withLabel(this.getLabel().orElse(null)))
                .collect(Collectors.toList());
    }

    // endregion

    /**
     * Sorts the entries based on a specific comparer function.
     */
    public void sort(Comparator<ChartEntry> comparer) {
        this.entries.sort(comparer);
    }

    /**
     * Reverses all entries in the current group.
     */
    public void reverse() {

        // To reverse the list, we simply make a copy of the original array then iterate over the copy in reverse order
        // and update our instance with the new order.
        List<ChartEntry> copy = Lists.newArrayList(this.entries);
        this.entries.clear();
        this.entries.addAll(Lists.reverse(copy));
    }
}
