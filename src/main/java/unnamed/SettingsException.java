/*
 * Checked exception for settings failures, with an optional cause.
 */
package unnamed;

public class SettingsException extends Exception {
	public SettingsException(String message) {
		super(message);
	}

	public SettingsException(String message, Throwable e) {
		super(message, e);
	}
}
