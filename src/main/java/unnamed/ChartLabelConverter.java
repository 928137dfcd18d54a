/*
 * Adapts a formatter function to JavaFX's StringConverter so Double values can be shown as text:
 * toString passes the value to the function and casts the function's result to String.
 */
package unnamed;

import java.util.function.Function;

import javafx.util.StringConverter;

import org.apache.commons.lang3.NotImplementedException;

class ChartLabelConverter extends StringConverter<Double> {
    final Function formatter;
    final ChartPanel owner;

    ChartLabelConverter(ChartPanel settings, Function formatter) {
        this.owner = settings;
        this.formatter = formatter;
    }

    @Override
    public String toString(Double value) {
        return (String) this.formatter.apply(value);
    }

    @Override
    public Double fromString(String text) {
        throw new NotImplementedException("Not implemented.");
    }
}
