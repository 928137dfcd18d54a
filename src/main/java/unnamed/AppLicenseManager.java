/*
 * Holds the application's license state in static fields and answers feature checks against it,
 * alongside helpers for build metadata, per-user data paths and startup settings. setLicenses
 * replaces the current and selected license together and then notifies the licenseChanged
 * observers, and refreshLicenses fills both from a LicenseManager2. getFeatureStatus decides
 * availability from the current license's edition, and decides whether a trial notice applies from
 * isUpgradeOffered and the selected edition. checkFeature and promptForFeature turn that status
 * into an exception or SWT dialogs. Path helpers resolve under the home directory's .3T folder,
 * and all of them except getLegacyAppDirectory create the directories they build on.
 */
package unnamed;

import com.google.common.base.Preconditions;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.function.Function;

import lombok.SneakyThrows;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

public class AppLicenseManager
{
	// Constants

	public static final String VERSION = "100.0.0";

	// Fields

	private static LicenseEdition currentLicense = LicenseEdition.NONE;
	/**
	 * License captured alongside the current one. Like currentLicense it starts as NONE, and
	 * setLicenses rejects null, so callers test isNone rather than null.
	 */
	private static LicenseEdition selectedLicense = LicenseEdition.NONE;
	/**
	 * Observers registered here are notified after every setLicenses call, once both license
	 * fields hold their new values.
	 */
	private static final ObservableSource licenseChanged = new ObservableSource();
	/**
	 * Initialised once when the class loads. During that call getManifestInfo still sees this
	 * field as null, so it reads the manifest, and later calls return the cached value.
	 */
	private static final VersionInfo manifestInfo = getManifestInfo();

	// Methods

	public static VersionInfo getManifestInfo()
	{
		if (manifestInfo != null)
			return manifestInfo;

		// Location of the code source that holds LicenseManager. When it is a JAR, its manifest
		// supplies the version data; otherwise placeholder values are generated.
		URL url = LicenseManager.class.getProtectionDomain().getCodeSource().getLocation();

		if (JarUtils.isJarFile(url))
		{
			try
			{
				VersionInfo result = new VersionInfo();

				try
				{
					result.readAttributes(JarUtils.openJarFile(url).getManifest()
							.getMainAttributes());
				}
				catch (SecurityException | IOException e)
				{
					// Manifest read failures are wrapped in an IOException that keeps the original
					// cause, and the outer catch turns that into a SecurityException.
					IOException ex = new IOException("Failed to read the metadata.");
					ex.initCause(e);
					throw ex;
				}

				return result;
			}
			catch (IOException e)
			{
				throw new SecurityException("Could not access JAR.");
			}
		}
		else
		{
			// Outside a JAR, the build time is the moment of this call and the long version is the
			// VERSION constant.
			Logger.warn("Skipped reading jar manifest.mf, generating debug values for testing only.");
			VersionInfo result = new VersionInfo();
			result.setBuildTime(new Date());
			result.setLongVersion(VERSION);
			Logger.warn(result.toString());
			return result;
		}
	}

	// ENVIRONMENT-DEPENDENT PATHS --------

	/**
	 * Where the application persists data.
	 */
	public static Path getAppDirectory()
	{
		String appDirectoryName = "studio-3t";
		if (appDirectoryName == null)
		{
			Logger.error("No app directory configured.");
			return null;
		}

		// Resolves to <home>/.3T/studio-3t. createDirectories returns the path once it exists; if
		// creation fails this returns null, which getAppFile and getAppRoamingFile pass on.
		Path appDirectoryBase = Paths.get(Services.getEnvironment().getHomeDirectory().getPath(), ".3T", appDirectoryName);
		try
		{
			return Services.getFileSystem().createDirectories(appDirectoryBase);
		}
		catch (IOException e)
		{
			Logger.error(e, "Unable to create app directory for .");
			return null;
		}
	}

	/** Where the application was persisting data for older editions. */
	public static Path getLegacyAppDirectory(Edition edition)
	{
		String appDirectoryName;
		// Maps each edition to its former directory name, and every edition other than ENTERPRISE
		// and PRO gets the default name. Unlike getAppDirectory, nothing is created here.
		switch (edition)
		{
		case ENTERPRISE: appDirectoryName = "mongochef-enterprise"; break;
		case PRO: appDirectoryName = "mongochef-pro"; break;
		default: appDirectoryName = "data-man-mongodb"; break;
		}

		if (appDirectoryName == null)
		{
			Logger.error("No legacy app directory configured for '" + edition + "'.");
			return null;
		}

		return Paths.get(Services.getEnvironment().getHomeDirectory().getPath(),
				".3T", appDirectoryName);
	}

	public static Path getAppFile(final String file)
	{
		final Path dir = getAppDirectory();
		if (dir == null)
			return null;
		// Only the directory is created; the file itself is neither created nor checked.
		return Paths.get(dir.toString(), file);
	}

	public static Path getAppRoamingFile(final String file)
	{
		Path appDir = getAppDirectory();
		if (appDir == null)
			return null;

		// The roaming folder sits inside the app directory and is created on each call before the
		// file path is built.
		Path roamingDir = Paths.get(appDir.toString(), "roaming");

		try
		{
			Services.getFileSystem().createDirectories(roamingDir);
		}
		catch (IOException e)
		{
			Logger.error(e, "Failed to create a dir: {0}", roamingDir);
			return null;
		}

		return Paths.get(roamingDir.toString(), file);
	}

	/** Returns the .3T directory in the user's home, creating it if needed. */
	public static Path getHomeDirectory2() {
		// Uses the absolute home path and creates .3T if it is missing; null means that creation
		// failed.
		final Path result = Paths.get(Services.getEnvironment().getHomeDirectory().getAbsolutePath(), ".3T");
		try {
			return Services.getFileSystem().createDirectories(result);
		} catch (IOException e) {
			Logger.error(e, "Failed to create a dir: {0}", result);
			return null;
		}
	}

	public static Path getHomeFile(final String file)
	{
		final Path home = getHomeDirectory2();
		if (home == null)
			return null;
		return Paths.get(home.toString(), file);
	}

	/** Constructs a directory path for persisting arbitrary user-roaming data to. */
	public static Path getHomeRoamingDirectory() {
		// Unlike getAppRoamingFile, this roaming folder sits directly under .3T rather than inside
		// the app directory.
		final Path result = Paths.get(Services.getEnvironment().getHomeDirectory().getAbsolutePath(), ".3T", "roaming");
		try {
			return Services.getFileSystem().createDirectories(result);
		} catch (IOException e) {
			Logger.error(e, "Failed to create a dir: {0}", result);
			return null;
		}
	}

	public static Path getHomeRoamingFile(final String file)
	{
		final Path dir = getHomeRoamingDirectory();
		if (dir == null)
			return null;

		return Paths.get(dir.toString(), file);
	}

	/** For user-facing texts. */
	public static String getName()
	{
		return "Studio 3T";
	}

	/** Loads the preconfigured system properties from extra.properties. */
	public static void loadExtraProperties() {
		// The home .3T file is applied first and the app directory's file second. For a key set in
		// both, the app directory's value wins because System.setProperty overwrites.
		final File[] search = new File[] {
				new File(getHomeDirectory2().toFile(), "extra.properties"),
				new File(getAppDirectory().toFile(), "extra.properties")
		};

		for (final File file : search) {
			// A missing file is skipped silently. A file that fails to read is logged, and the
			// loop goes on to the next one.
			if (!file.exists())
				continue;

			try {
				final Properties properties = new Properties();
				try (final InputStream is = new FileInputStream(file)) {
					properties.load(is);
				}

				properties.forEach((k, v) -> {
					// Properties loaded from a stream hold String keys and values, so these casts
					// succeed.
					System.setProperty((String) k, (String) v);
					Logger.info("Applying extra property '" + k + "' from file '" + file + "' with value '" + v + "'.");
				});
			} catch (IOException e) {
				Logger.error(e, "Unable to read extra properties from '" + file + "'.");
			}
		}
	}

	public static void setLicense(LicenseEdition license)
	{
		// Both fields get the same edition, so isUpgradeOffered is false: a trial current license
		// here means a trial selected license too.
		setLicenses(license, license);
	}

	public static void setLicenses(LicenseEdition current, LicenseEdition selected)
	{
		Preconditions.checkNotNull(current);
		Preconditions.checkNotNull(selected);

		// Both fields are assigned before the notification, so observers that read
		// getCurrentLicense and getSelectedLicense see the new pair.
		currentLicense = current;
		selectedLicense = selected;
		licenseChanged.notifyObservers();
	}

	/** Contains the currently validated feature set the app can access at the moment. */
	public static LicenseEdition getCurrentLicense()
	{
		return currentLicense;
	}

	/**
	 * If we currently have some other new license captured, then we return this license,
	 * otherwise we return the current application license.
	 */
	public static LicenseEdition getEffectiveLicense()
	{
		// Example: with a trial current license and a registered selected one, the registered one
		// is returned. With selected NONE, the current license is returned.
		LicenseEdition selected = getSelectedLicense();
		if (!selected.isNone())
			return selected;

		return getCurrentLicense();
	}

	/** The license captured alongside the current one; may be none. */
	public static LicenseEdition getSelectedLicense()
	{
		return selectedLicense;
	}

	/** The notification source. */
	public static ObservableSource getLicenseObservable()
	{
		return licenseChanged;
	}

	/** Returns true if we're currently running a trial while also holding a non-trial license for a lower edition. */
	public static boolean isUpgradeOffered()
	{
		LicenseEdition current = getCurrentLicense();
		LicenseEdition selected = getSelectedLicense();
		// All four conditions must hold, so an ENTERPRISE selected license never triggers the
		// offer.
		return current.isTrial()
				&& !selected.isNone() &&
				!selected.isTrial() &&
				selected.getEdition() != Edition.ENTERPRISE;
	}

	/** Throws an exception if the feature is not included in the currently active
	 * edition, handling feature flags and trial mode. */
	@SneakyThrows
	public static void checkFeature(Shell parentShell, LicensedFeature feature,
	Function<String, ? extends Exception> exceptionFactory)
	{
		// SneakyThrows lets the factory's exception be thrown even when it is a checked exception,
		// without a throws clause. The factory receives the status's unavailable text.
		LicenseStatus featureStatus = getFeatureStatus(feature);
		if (!featureStatus.isAvailable) throw exceptionFactory.apply(featureStatus.unavailableMessage);
		// Reached only when the feature is available. The trial notice is shown, and the call
		// still returns normally.
		if (featureStatus.showTrialDialog) showUpgradeDialog(parentShell, feature,
				featureStatus.trialTitle, featureStatus.trialMessage);
	}

	public static void showUpgradeDialog(Shell parentShell, LicensedFeature feature, String title, String message)
	{
		// Ampersands are doubled because SWT treats a single & in dialog text as a mnemonic
		// marker. Result 0 is the first button, Find out more, which opens the product comparison
		// page; any other result does nothing further.
		int result = Dialogs.openRememberedMessageWithTwoButtons(parentShell, title, message.replace("&", "&&"),
				2, feature.getDisplayName(), "Find out more...", "Continue", false, -1);
		if (result == 0)
		{
			Program.launch(Brand.COMPARE_PRODUCTS.getUrl());
		}
	}

	/** Returns true if the requested feature is available for the current user. */
	public static boolean isFeatureAvailable(LicensedFeature feature)
	{
		LicenseStatus status = getFeatureStatus(feature);
		return status.isAvailable;
	}

	/**
	 * Shows a dialog that prompts the user to acquire the required license for the
	 * requested feature.
	 *
	 * @return {@code true} if the feature is available, {@code false} if the feature is not available.
	 */
	public static boolean requireFeature(Shell parentShell, LicensedFeature feature)
	{
		return promptForFeature(parentShell, feature, false);
	}

	public static boolean promptForFeature(Shell parentShell, LicensedFeature feature, boolean trialFeaturesAsSuccess)
	{
		LicenseStatus status = getFeatureStatus(feature);
		// When the feature is unavailable and trialFeaturesAsSuccess is true, false is returned
		// before any dialog.
		if (!status.isAvailable)
		{
			// no dialog is shown in this case
			if (trialFeaturesAsSuccess) return false;

			String message = status.unavailableMessage.replace("&", "&&");

			// When LicenseManager2 reports usable, a third button, Renew Trial, is offered.
			if (new LicenseManager2().isUsable())
			{
				int result = Dialogs.openMessageWithThreeButtons(parentShell, status.title, message + "\n\nYou may also try our " +
					"enterprise license for another 14-days to get instant access to this feature by clicking on \"Renew Trial\"!",
					1, "Renew Trial...", "Find out more...", "Close", false);

				// A successful trial activation reloads the licenses and checks again, so the
				// result reflects whether the renewed license covers the feature. A cancelled
				// activation falls through to return false.
				if (result == 0 &&
					new TrialLicenseActivation(feature).open())
				{
					refreshLicenses();
					return getFeatureStatus(feature).isAvailable;
				}
				else if (result == 1)
				{
					// Button 1, Find out more, opens the products page. Close and any other result
					// just lead to returning false.
					Program.launch(Brand.PRODUCTS.getUrl());
				}
			}
			else if (
				Dialogs.openMessageWithTwoButtons(parentShell, status.title,
					message,
					1, "Find out more...", "Close", false) == 0)
			{
				Program.launch(Brand.PRODUCTS.getUrl());
			}

			return false;
		}
		else
		{
			// An available feature may still show the trial notice; true is returned either way.
			if (status.showTrialDialog)
			{
				showUpgradeDialog(parentShell, feature, status.trialTitle, status.trialMessage);
			}

			return true;
		}
	}

	/** Creates the application icons in various resolutions and adds them to the list. */
	public static void addAppIcons(List<Image> images) {
		String folderName = "windows";

		// Icons come from the mac folder on macOS and from the windows folder on every other
		// platform.
		if (Platform2.isMac()) {
			folderName = "mac";
		}

		for (String filename : new String[] {"16.png", "24.png", "32.png", "40.png",
		"48.png", "128.png", "256.png"}) {
			// Each createImage allocates a new SWT Image that the list's owner must dispose. Each
			// call appends seven sizes after any existing entries.
			images.add(ImageDescriptor.createFromFile(AppLicenseManager.class, String.format("/t3/dataman/icons/%s/%s", folderName, filename)).createImage());
		}
	}

	/** Determines whether the feature is available and whether a trial notice should be shown,
	 * along with the texts to show in either case. */
	public static LicenseStatus getFeatureStatus(LicensedFeature feature)
	{
		// Example: if editions A, B and C offer the feature, these give "A, B and C" and "A, B or
		// C". The texts are built whether or not they are shown.
		String listOfEditionNames = feature.joinEditionNames("and");
		String editionOrList = feature.joinEditionNames("or");

		String unavailableMessage = feature.getDisplayName() + " is only available in " + listOfEditionNames + ".\n\n"
			+ "If you wish to continue using this feature, click below on \"Find out more\" to go to our "
			+ "licensing portal and select " + editionOrList + " for your upgrade.";
		String title = feature.getDisplayName();
		String trialMessage = feature.getDisplayName() + " is part of " + listOfEditionNames + ".\n\n"
			+ "If you wish to continue to use this feature after your free trial has ended, please select " + editionOrList
			+ " when you buy your licence.\n\n"
			+ "For full details of Studio 3T editions and licensing "
			+ "options, click below on \"Find out more\".";
		String trialTitle = feature.getDisplayName();

		boolean isAvailable;
		boolean showTrialDialog;

		// Availability depends only on the edition of the current license.
		if (!getCurrentLicense().getEdition().hasFeature(feature))
		{
			isAvailable = false;
			showTrialDialog = false;
		}
		else
		{
			isAvailable = true;
			// Example: a trial current license whose edition has the feature, plus a registered
			// non-enterprise selected license whose edition lacks it, gives available with a trial
			// notice. If the selected edition also has the feature, no notice is shown.
			showTrialDialog = isUpgradeOffered() && ! getSelectedLicense().getEdition().hasFeature(feature);
		}

		return new LicenseStatus(isAvailable, showTrialDialog,
				title, unavailableMessage, trialTitle, trialMessage);
	}

	/** Returns the moment the build has been created.. */
	public static Date getBuildDate() {
		// Reads the manifest data cached at class load. Outside a JAR, this is the moment that
		// data was generated.
		return AppLicenseManager.manifestInfo.getBuildTime();
	}

	public static Version getProductInfo()
	{
		// Builds a Version from the major, minor and patch parts of the manifest data, which is
		// cached, so the repeated calls read the same object.
		return new Version(getManifestInfo().getMajorVersion(), getManifestInfo().getMinorVersion(), getManifestInfo().getPatchVersion());
	}

	public static boolean refreshLicenses()
	{
		LicenseManager2 manager = new LicenseManager2();

		LicenseEdition license = manager.getEffectiveLicense();
		// An inactive effective license returns false and leaves both stored licenses unchanged,
		// with no notification.
		if (!license.getStatus().isActive()) return false;

		LicenseEdition nonCommercial = manager.getRegisteredLicense();
		// The registered license becomes the selected one. If it is inactive, the non-commercial
		// license replaces it only when that one is active; otherwise the inactive registered
		// license is stored as selected.
		if (!nonCommercial.getStatus().isActive())
		{
			LicenseEdition fallback = manager.getNonCommercialLicense();
			if (fallback.getStatus().isActive())
				nonCommercial = fallback;
		}

		setLicenses(license, nonCommercial);
		return true;
	}

	public static Instant getInstallationInstant() {
		try {
			// The stored value is in epoch seconds, under a key for each product version. A
			// missing or unparsable value, or any other failure, yields the current moment.
			return Instant.ofEpochSecond(Long.valueOf(Long.parseLong(new PreferencesSettings(Edition.ENTERPRISE).getValue("installation-date-" + getProductInfo().currentVersionString()))));
		} catch (Exception e) {
			return Instant.now();
		}
	}

	public static void saveInstallationDate() {
		try {
			// Writes back the stored instant, or now if none is stored, in whole seconds: 5999
			// milliseconds become 5. A later call reads the stored value first, so the first saved
			// value is kept.
			new PreferencesSettings(Edition.ENTERPRISE).setValue("installation-date-" + getProductInfo().currentVersionString(), Long.toString(getInstallationInstant().toEpochMilli() / 1000));
		} catch (IOException e) {
			Logger.error(e, "Could not set installation date.");
		}
	}

	// LIFECYCLE -----------------------------

	public static void startServices() {
		// The settings are marked active before load is called.
		AppSettings.getInstance().setActive(true);
		AppSettings.getInstance().load();
	}
}
