/*
 * Abstract text format for one value type: it parses text to a value and formats a value to text.
 * bindText connects a text's edits and focus changes to the onTextChanged, activate and deactivate
 * hooks, which do nothing unless overridden. formatNumber prints numbers with English symbols and
 * no exponent.
 */
package unnamed;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.eclipse.swt.widgets.Text;

public abstract class ValueEditor {

    /**
     * English symbols keep "." as the decimal separator whatever the default locale is.
     */
    public static final DecimalFormatSymbols decimalSymbols = DecimalFormatSymbols.getInstance(Locale.ENGLISH);

    public abstract Object getValue(String value);

    public abstract String formatValue(Object value);

    public void bindText(Text text) {
        text.addModifyListener(new TextModifyListener(this));
        text.addFocusListener(new TextFocusListener(this));
    }

    public void onTextChanged() {
        // do nothing
    }

    public void deactivate() {
        // do nothing
    }

    public void activate() {
        // do nothing
    }

    protected final String formatNumber(Number value, boolean showDecimalMark) {
        // With showDecimalMark, 3 prints as "3.0"; without it, "3"; 2.5 prints as "2.5" either
        // way.
        DecimalFormat formatter = new DecimalFormat("#.", decimalSymbols); //$NON-NLS-1$
        formatter.setMinimumFractionDigits(showDecimalMark ? 1 : 0);
        formatter.setDecimalSeparatorAlwaysShown(false);
        // 340 fraction digits let very small doubles print in full instead of being rounded to
        // zero.
        formatter.setMaximumFractionDigits(340);
        return formatter.format(value);
    }
}
