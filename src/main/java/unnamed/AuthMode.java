/*
 * Two SSH authentication modes, each with a display label; toString and parse convert to and from
 * a stored text form.
 */
package unnamed;

public enum AuthMode {
	PASSWORD("Password"),
	PRIVATE_KEY("Private Key");

	private final String label;

	AuthMode(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		switch (this) {
			case PRIVATE_KEY:
				return "privateKey";
			default:
				return "password";
		}
	}

	/**
	 * Case-insensitive: "privateKey" or "private_key" give PRIVATE_KEY, and any other text gives
	 * PASSWORD; null throws NullPointerException from toLowerCase.
	 */
	public static AuthMode parse(String value) {
		switch (value.toLowerCase()) {
			case "privatekey":
			case "private_key":
				return PRIVATE_KEY;
			case "password":
			default:
				return PASSWORD;
		}
	}

	public String getLabel() {
		return label;
	}
}
