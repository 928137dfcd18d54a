package unnamed;

import com.thoughtworks.xstream.XStream;

import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

public class SettingsFile {

	private static final XStream xstream = XmlCodecFactory.createXStream();
	
	
	/**
	 * Writes without error dialogs.
	 */
	public static boolean saveSettings(Path file, Map settings) {
		return saveSettings(file, settings, null);
	}
	
	/**
	 * Persists the application settings to the specified file
	 * @param file
	 * @param settings the objects containing the stored state of the current application
	 * @return true if the preferences file was successfully written, else false
	 */
	public static boolean saveSettings(Path file, Map settings, Shell shell) {

		// Settings go into a single zip entry named "3t.settings", which loadSettings reads back
		// by the same name.
		try (ZipOutputStream out =
				new ZipOutputStream(new BufferedOutputStream(Files.newOutputStream(file)))) {
			out.putNextEntry(new ZipEntry("3t.settings"));
			xstream.toXML(settings, out);
			return true;
		} catch (final Exception e) {
			Logger.error("Could not write settings to file " + file);
			Logger.error(e);
			if (shell != null) {
				Dialogs.showError(shell, "Error", "Couldn't write settings file", e);
			}
			// Failures are logged and optionally shown, never thrown.
			return false;
		}
	}

	/**
	 * Reads the application settings from the specified file
	 * @param file
	 * @return the object containing the stored state of the application, or null if none
	 */
	@SuppressWarnings("unchecked")
	public static Map loadSettings(Path file, Shell shell) {

		// A missing file means no saved settings rather than an error.
		if (! Files.exists(file)) return null;

		try (
				ZipFile zip = new ZipFile(file.toFile())
				) {
			// If the entry is absent this is null, and the following read fails into the catch,
			// returning null.
			ZipEntry prefs = zip.getEntry("3t.settings");

			try (InputStream in = zip.getInputStream(prefs)) {
				// Whatever XStream decodes is cast to Map; a different stored type ends in the
				// catch as well.
				return (Map) xstream.fromXML(in);
			}

		} catch (final Exception e) {
			Logger.error("Could not read settings from " + file);
			Logger.error(e);
			if (shell != null) {
				Dialogs.showError(shell, "Error", "Couldn't read settings file", e);
			}
			return null;
		}
	}
}
