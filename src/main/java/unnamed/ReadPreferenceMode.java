package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public enum ReadPreferenceMode
{
	PRIMARY("Primary"),
	/**
	 * These modes have an explicit camelCase lookup name, because lower-casing the display name
	 * would keep the space.
	 */
	PRIMARY_PREFERRED("Primary Preferred", "primaryPreferred"),
	SECONDARY("Secondary"),
	SECONDARY_PREFERRED("Secondary Preferred", "secondaryPreferred"),
	NEAREST("Nearest");

	public static final ReadPreferenceMode defaultPreference = PRIMARY;
	public static final List<ReadPreferenceMode> allPreferences = Arrays.asList(ReadPreferenceMode.values());
	/**
	 * Holds the display names, in declaration order.
	 */
	public static final List allPreferenceNames =
			Collections.unmodifiableList((List) allPreferences
					.stream()
					.map(ReadPreferenceMode::toString)
					.collect(Collectors.toList()));

	private final String name;
	private final String lookupName;

	//name is the display name, lookupName the setting value
	ReadPreferenceMode(String name, String lookupName)
	{
		this.name = name;
		this.lookupName = lookupName;
	}

	//Lookup name is the lower-cased display name
	ReadPreferenceMode(String readPrefMode)
	{
		// The lookup name is the lower-cased display name, for example "Primary" becomes
		// "primary".
		this(readPrefMode, readPrefMode.toLowerCase());
	}


	/**
	 * @param s display name or lookup name, ignoring case
	 * @return the matching mode, or the default one
	 */
	public static ReadPreferenceMode fromString(String s)
	{
		for (ReadPreferenceMode mode : ReadPreferenceMode.values())
		{
			// Both names are compared ignoring case; null matches nothing, so it yields PRIMARY.
			if (mode.name.equalsIgnoreCase(s) || mode.lookupName.equalsIgnoreCase(s))
			{
				return mode;
			}
		}

		return defaultPreference;
	}

	public String getLookupName() {
		return lookupName;
	}

	@Override
	public String toString()
	{
		return name;
	}
}
