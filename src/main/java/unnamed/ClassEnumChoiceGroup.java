package unnamed;

import java.util.Arrays;
import java.util.function.Function;

import org.eclipse.swt.widgets.Composite;

/**
 * Offers all constants of an enum class as choices.
 */
public class ClassEnumChoiceGroup extends OptionCombo {

	/**
	 * enumClass must be an enum: otherwise getEnumConstants returns null and Arrays.asList throws.
	 * Choices follow declaration order.
	 */
	public ClassEnumChoiceGroup(Composite parent, Class enumClass, Enum currentValue, Function nameMapper) {
		super(parent, Arrays.asList(enumClass.getEnumConstants()), currentValue, nameMapper);
	}
}
