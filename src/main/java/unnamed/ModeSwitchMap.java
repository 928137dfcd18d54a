package unnamed;

/**
 * Assigns each ShellLocation a case number starting at 1. Constants missing at runtime keep the
 * value 0.
 */
class ModeSwitchMap {

	// maps ShellLocation constants to switch case labels
	static final int[] $SwitchMap$unnamed$ShellLocation = new int[ShellLocation.values().length];

	static {
		try {
			$SwitchMap$unnamed$ShellLocation[ShellLocation.BUNDLED.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$unnamed$ShellLocation[ShellLocation.ON_PATH.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
	}
}
