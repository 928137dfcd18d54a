/*
 * Keeps a rolling window of at most MAX_SAMPLES raw status documents and, for each configured
 * field, a rolling series of chart points. addSample stores the new document, then for every field
 * reads a dot-separated numeric path from it and, for delta fields, subtracts the same path read
 * from the previous document. Each point's x value is whole seconds elapsed since the chart was
 * constructed, and a missing value is plotted as zero. The two formatters are only stored here for
 * callers to use, and reset clears the field series but keeps the stored documents.
 */
package unnamed;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Function;

import org.bson.Document;
import org.pmw.tinylog.Logger;

/**
 * When we feed charts from lower-level element
 * then the chart should know what are the conversions for a particular
 * metric field and provide list of automatically updated fields.
 */
class MetricChart {

    // Maximum number of samples kept for each metric
    public static final int MAX_SAMPLES = 150;
    final int id;
    final String title;
    final String description;
    final List<MetricField> fields;
    final List<Document> samples;
    /**
     * Time origin for every x value; points are placed in seconds elapsed since this chart object
     * was created.
     */
    final long startNanos = System.nanoTime();
    final Instant startTime = Instant.now();
    /**
     * Only used to space the backfilled points that a field gets when its series is shorter than
     * MAX_SAMPLES.
     */
    long sampleIntervalSeconds = 1;
    final Function<Number,String> xFormatter;
    final Function<Number,String> yFormatter;

    MetricChart(int id, String title, String description, List<MetricField> fields) {
        // Default formatting: the x formatter converts the number to a double before formatting,
        // while the y formatter passes it through unchanged.
        this(id, title, description, fields, n -> {
            double ll = n.doubleValue();
            return TextUtils.formatNumber(ll);
        }, n -> TextUtils.formatNumber(n));
    }

    MetricChart(int id, String title, String description, List<MetricField> fields,
                Function<Number,String> xFormatter, Function<Number,String> yFormatter) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.fields = fields;
        this.samples = new ArrayList<>(MAX_SAMPLES);
        this.xFormatter = xFormatter;
        this.yFormatter = yFormatter;
    }

    void addSample(Document serverStatus) {
        samples.add(serverStatus);
        if (samples.size() > MAX_SAMPLES) {
            samples.remove(0);
        }
        final Long now = System.nanoTime();
        fields.forEach(field -> {
            // Find current sample
            Document d = samples.get(samples.size() - 1);
            Number value = extractValue(field.key, d);
            if (value == null) {
                Logger.debug("Null value for '" + field.key + ".");
            }
            // Now is this a delta value chart?
            if (field.delta && value != null) {
                // A delta needs two documents, so the very first sample yields null and is drawn
                // as 0; a missing previous value also gives null.
                if (samples.size() < 2) {
                    value = null;
                } else {
                    d = samples.get(samples.size() - 2);
                    Number last = extractValue(field.key, d);
                    value = last == null ? null : value.doubleValue() - last.doubleValue();
                }
            }
            // Now insert new value
            List<ChartEntry> values = field.points;
            // Backfill for a short series, using the current value and a time step of
            // sampleIntervalSeconds. Example: elapsed 10 s, interval 1 s, empty series gives x =
            // 10-150 = -140 up to x = 9. The real point at 10 is then appended, and the trim drops
            // -140, leaving -139..10.
            while (values.size() < MAX_SAMPLES) {
                values.add(new ChartEntry(TimeUnit.SECONDS.convert(
                        now - startNanos, TimeUnit.NANOSECONDS) - (MAX_SAMPLES-values.size())*sampleIntervalSeconds,
                        value == null ? 0 : value.doubleValue())
                        .withUserData(field));
            }
            values.add(new ChartEntry(TimeUnit.SECONDS.convert(now - startNanos, TimeUnit.NANOSECONDS),
                    value == null ? 0 : value.doubleValue()).withUserData(field));
            while (values.size() > MAX_SAMPLES) {
                values.remove(0);
            }
        });
    }

    private Number extractValue(String path, Document d) {
        if (path == null) {
            return null;
        }
        // Every part before the last must resolve to a nested Document; a non-Document or
        // non-Number value throws ClassCastException, which the catch below turns into null.
        String[] parts = path.split("\\.");
        if (parts.length <= 0) {
            return null;
        }
        try {
            Document t = d;
            for (int i = 0; i < parts.length - 1; i++) {
                if (t == null) return null;
                t = (Document) t.get(parts[i]);
            }
            if (t == null) return null;
            return (Number) t.get(parts[parts.length - 1]);
        } catch (Throwable ex) {
            Logger.debug(ex,"Failed to extract value.");
            return null;
        }
    }

    public void setSampleInterval(long amount, TimeUnit timeUnit) {
        // TimeUnit.convert truncates, so an interval under one second, such as 500 ms, becomes 0
        // and backfilled points all get the same time.
        this.sampleIntervalSeconds = TimeUnit.SECONDS.convert(amount, timeUnit);
    }

    public void reset() {
        // Stored documents stay, so the next addSample finds empty series and backfills them again
        // from the current value.
        fields.forEach(f -> f.points.clear());
    }
}
