package unnamed;

import com.google.common.collect.ImmutableMap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.SneakyThrows;

import org.apache.commons.io.FileUtils;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

/**
 * Utility class for storing and retrieving a list of 'Connection' entites to disk.
 * Includes upgrading from older versions automatically.
 */
public abstract class VersionedFileStore {
    /** The current up-to-date version of the connection manger file. */
    public static final int CURRENT_VERSION = 19;

    /**
     * Shared by every subclass, so the dialog appears at most once per process even when several
     * stores find newer files.
     */
    private static boolean upgradeWarningShown = false;
    /**
     * Maps a store class to false once that class has been checked; an absent class counts as not
     * yet warned.
     */
    private static Map upgradeWarnedClasses = new HashMap();

    protected final Shell shell;

    private final Pattern fileNamePattern;
    private final String fileNameFormat;
    /** Set when the last call to loadConnections could not read the file. */
    private boolean loadFailed = false;

    /** Creates a new Connection store utility.
     * @param shell a shell for error messages, e.g. when a file is correupted
     * @param appname the part of the file name before the version number
     * @param fileNameSuffix the part of the file name after the version number
     */
    public VersionedFileStore(Shell shell, String appname, String fileNameSuffix) {
        this.shell = shell;
        // Quoting keeps the dots in the name literal; with "SQLconnections.v" and ".list",
        // "SQLconnections.v23.list" matches and group 1 is "23".
        this.fileNamePattern = Pattern.compile(Pattern.quote(appname) + "(\\d+)" + Pattern.quote(fileNameSuffix));
        // Builds the same names the pattern matches, e.g. version 19 gives
        // "SQLconnections.v19.list".
        this.fileNameFormat = appname + "%d" + fileNameSuffix;
    }

    /** Retrieves the shell associated to this store used for displaying error messages. */
    protected Shell getShell() {
        return shell;
    }

    /** Returns any legacy files that should be checked when the current file does not exist.
     *
     * <p>The first legacy file that exists is read.</p>
     *
     * @return a map of legacy files to try, the key is the file path, the value is the codec to decode it.
     */
    protected Map getLegacyFiles() {
        return ImmutableMap.of();
    }

    /** Returns the codec to read and write record lists for this application.
     *  @see VersionedFileStore#readFile(Path, RecordCodec)
     *  @see #saveConnections(Collection)
     */
    protected abstract RecordCodec getCodec();

    /** Returns the (translated) text for a dialog warning the user that this version is outdated. */
    protected abstract String getUpgradeMessage();

    /** Shows, at most once per process, a warning that a file of a later version of this
     * application exists and the later version should be used.
     */
    protected void showUpgradeWarning() {
        // Every failure is caught below, so loading connections never fails because of this check.
        try {
            Path newerFile = AppLicenseManager.getHomeRoamingFile(findNewerFileName());
            if (newerFile == null || !Files.exists(newerFile))
                return;                              // No newer file found
            if (!((Boolean) upgradeWarnedClasses.getOrDefault(getClass(), true)))
                return;                              // Already warned for this class

            // Upgradable version exists and user hasn't been warned before, warn them
            if (!upgradeWarningShown) {
                MessageDialog.openWarning(
                        this.shell,
                        "Upgrading this application is encouraged",
                        getUpgradeMessage());
            }

            // The class is marked even when the dialog was skipped because another store already
            // showed it.
            upgradeWarningShown = true;
            upgradeWarnedClasses.put(getClass(), false); // don't warn again

        } catch (Exception e) {
            // Ignored, the warning is optional
        }
    }

    /** Returns the file name of the newest version found that is later than the current one, or null. */
    private String findNewerFileName() {
        int newestVersion = 0;
        File configRoamingFolder = AppLicenseManager.getHomeRoamingFile("").toFile();

        // Lists every file in the roaming folder without recursing; names that do not match the
        // pattern are skipped.
        for (File file: FileUtils.listFiles(configRoamingFolder, null, false)) {
            Matcher matcher = fileNamePattern.matcher(file.getName());
            if (!matcher.matches())
                continue;

            try {
                // Starts from 0, so only a version above CURRENT_VERSION produces a name below.
                newestVersion = Math.max(newestVersion, Integer.parseInt(matcher.group(1)));
            } catch (Exception e) {
                // Version number does not fit into an int, ignore the file
            }
        }

        if (newestVersion > CURRENT_VERSION)
            return fileNameForVersion(newestVersion);
        else
            return null;
    }

    private String fileNameForVersion(int version) {
        return String.format(fileNameFormat, version);
    }

    private String currentFileName() {
        return fileNameForVersion(CURRENT_VERSION);
    }

    /** Loads all connections from disk.
    *
    * <p>Connections are loaded from the file of the current version in the roaming folder
    * provided by AppLicenseManager. If it does not exist, the first existing legacy file
    * is read and its content saved in the current version.
    */
    public List loadConnections() {
        loadFailed = false;
        try {
            showUpgradeWarning();

            // Pairs the current file with the codec that reads it, so a legacy entry can take its
            // place below.
            Map.Entry mainConfigFile = new AbstractMap.SimpleEntry(AppLicenseManager.getHomeRoamingFile(currentFileName()), getCodec());
            boolean versionFileExists = mainConfigFile.getKey() != null && Files.exists((Path) mainConfigFile.getKey());
            // Check if correct version exists, open the first existing legacy file if not
            if (!versionFileExists) {
                for (Map.Entry legacyFile : (Set<Map.Entry>) getLegacyFiles().entrySet()) {
                    try {
                        // Replaced before the existence test, so when no legacy file exists the
                        // last one remains and the check below returns an empty list.
                        mainConfigFile = legacyFile;
                        if (Files.exists((Path) mainConfigFile.getKey()))
                            break;
                    } catch (InvalidPathException e) {
                        Logger.warn(e, "Invalid legacy filename '" + legacyFile.getKey() + "'.");
                    }
                }

                if (mainConfigFile.getKey() == null || !Files.exists((Path) mainConfigFile.getKey()))
                    return new ArrayList();             // No file exists, empty list
            }

            // Returns whatever the codec parses; ConnectionFile yields null for an unreadable
            // file, and that null is passed on to the caller.
            List list = readFile((Path) mainConfigFile.getKey(), (RecordCodec) mainConfigFile.getValue());
            // Migrates legacy content into the current version's file, so the next load reads that
            // file directly.
            if (!versionFileExists)
                this.saveConnections(list);
            return list;

        } catch (Exception e) {
            // Errors are reported in a dialog and an empty list is returned instead of throwing.
            Dialogs.showErrorWithException(getShell(), "Error", "Couldn't read connection list", e);
            loadFailed = true;
            return new ArrayList();
        }
    }

    /** Reads a configuration file from disk.
     *
     * @param fileName absolute name of the file
     * @param codec the codec to parse it with
     * @return a list of connection entries
     */
    @SneakyThrows
    public List readFile(Path fileName, RecordCodec codec) {
       // Read errors escape unchecked through @SneakyThrows; loadConnections catches them.
       return codec.parse(FileUtils.readFileToByteArray(fileName.toFile()));
    }

    /** Stores a new collection of connections to disk.
     *
     * <p>Only one collection of connections is stored, each call overwrites the entries in it.</p>
     * @param connections a collection to use for persisting the Connection list
    */
    public void saveConnections(Collection connections) {
        try {
            Path configFilename = AppLicenseManager.getHomeRoamingFile(currentFileName());
            // Serialized before the file is opened, because opening it truncates the existing
            // content; a serialization failure leaves the old file intact.
            byte[] content = getCodec().serialize(connections);
            try (BufferedOutputStream output = new BufferedOutputStream(Files.newOutputStream(configFilename))) {
                output.write(content);
            } catch (IOException e) {
                Logger.error(e, "Error saving connections to disk. Connections file may have been corrupted: " + configFilename);
                // Rethrown only to reach the dialog below; callers of saveConnections never see an
                // exception.
                throw e;
            }
        } catch (Exception e) {
            Dialogs.showErrorWithException(getShell(), "Error", "Couldn't store connection list", e);
        }
    }

    /** Loads a set of connections, calls the provided consumer and persists the new list.
     *
     * @param saver a consumer in charge of editing the connection list
     */
    public void editConnections(Consumer saver) {
        ConnectionMap connections = new ConnectionMap(this);

        List loaded = loadConnections();
        if (loadFailed)
            return;                                  // Keep the unreadable file instead of overwriting it
        if (loaded == null) {
            MessageDialog.openError(getShell(), "Error", "Couldn't read connection list");
            return;
        }

        ((List<ConfigProvider>) loaded).forEach(connection -> {
            // Keyed by id, so a later connection with a duplicate id replaces the earlier value.
            ConfigProvider previous = (ConfigProvider) connections.put(connection.getId(), connection);
        });

        saver.accept(connections);
        // Saves the map's values in map order, including entries the consumer inserted or removed.
        saveConnections(connections.values());
    }
}
