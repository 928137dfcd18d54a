package unnamed;

import java.util.Map;
import java.util.Optional;

import org.eclipse.swt.graphics.RGB;

/**
 * Represents a single data point in a chart.
 */
public class ChartEntry implements Map.Entry {
    private Object key;
    private double value;
    private RGB color;
    private Object userData;

    /**
     * Initializes a new (empty) instance.
     */
    public ChartEntry() {
    }

    /**
     * Initializes a populated chart entry.
     * @param key The horizontal axis value.
     * @param value The vertical axis value.
     */
    public ChartEntry(Object key, double value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public Object getKey() {
        return this.key;
    }

	@Override
    public Double getValue() {
        return this.value;
    }

    /**
     * Updates the value of this instance with a new value.
     */
    public Double updateValue(Double value) {
        this.value = value;
        return value;
    }

    /**
     * Defines the color of this specific chart entry.
     *
     * @param color An {@link RGB} value.
     */
    public void setColor(RGB color) {
        this.color = color;
    }

    /**
     * Retrieves a reference to the color profile of this instance.
     */
    public Optional<RGB> getColorOptional() {
        return Optional.ofNullable(this.color);
    }

    /**
     * Changes the key of this instance.
     * @param key The new key.
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Assigns arbitrary user data to this instance.
     */
    public ChartEntry withUserData(Object data) {
        this.userData = data;
        return this;
    }

    public Object getUserData() {
        return this.userData;
    }


	@Override
    public Object setValue(Object value) {
        // Throws ClassCastException for any value that is not a Double.
        return this.updateValue((Double)value);
    }
}
