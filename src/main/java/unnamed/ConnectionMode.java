/*
 * Maps connection modes to a canonical name plus aliases, so fromString accepts "multi",
 * "replicaset" or "shard" for MULTI, in any case. Unknown text yields defaultMode. toString
 * returns only the canonical name.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public enum ConnectionMode
{
	DIRECT("direct"), MULTI("multi", "replicaset", "shard");

	public static ConnectionMode defaultMode = ConnectionMode.DIRECT;
	private final String name;
	private final Set names;
	private ConnectionMode(String name, String ... otherNames) {
		this.name = name;
		Set namesTemp = new HashSet(Arrays.asList(otherNames));
		// The canonical name is added to the alias set, so fromString matches it as well.
		namesTemp.add(name);

		names = Collections.unmodifiableSet(namesTemp);
	}

	@Override
	public String toString() 
	{
		return name;
	}

	/**
	 * @param s value of ConnectionMode from {@link ConnectionMode#toString()} or one of its other names
	 */
	public static ConnectionMode fromString(String s)
	{
		final String sl = s.toLowerCase();
		for (ConnectionMode mode : ConnectionMode.values()) {
			if (mode.names.contains(sl)) {
				return mode;
			}
		}

		return defaultMode;
	}
};
