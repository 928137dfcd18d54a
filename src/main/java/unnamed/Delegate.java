package unnamed;

import java.nio.file.Path;
import java.util.Set;

/**
 * A MongoDB command-line tool (mongodump, mongorestore, mongo shell): which options its "--help"
 * lists, where its executable is, and the properties found when it was detected.
 */
public interface Delegate {

	/**
	 * Whether the option appears in the tool's --help listing.
	 */
	boolean isOptionSupported(String option);

	Set getSupportedOptions();

	Path getExecutablePath();

	Object getProperty(String property);

	/**
	 * The names getProperty is asked with.
	 */
	Set getPropertyNames();
}
