package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Metric field defines key from server status document
 * that will be added as a separate line to the chart.
 * Also this holds time series of data if this is the latest
 * server status sample.
 */
class MetricField {

    final String name;
    final String key;
    boolean enabled = true;
    /**
     * When true, the chart plots the difference from the previous sample instead of the raw value.
     */
    final boolean delta;
    /**
     * Chart series for this field, filled and trimmed to MAX_SAMPLES by MetricChart.addSample.
     */
    final List<ChartEntry> points = new ArrayList<>();

    MetricField(String name, String key, boolean delta) {
        this.name = name;
        this.key = key;
        this.delta = delta;
    }
}
