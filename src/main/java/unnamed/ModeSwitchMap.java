package unnamed;

/**
 * Assigns each tool location (ConnectionMode2) a case number starting at 1. Constants missing at runtime keep the
 * value 0.
 */
class ModeSwitchMap {

	// maps tool location constants to switch case labels
	static final int[] $SwitchMap$unnamed$ShellLocation = new int[ConnectionMode2.values().length];

	static {
		try {
			$SwitchMap$unnamed$ShellLocation[ConnectionMode2.BUNDLED.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$unnamed$ShellLocation[ConnectionMode2.ON_PATH.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
	}
}
