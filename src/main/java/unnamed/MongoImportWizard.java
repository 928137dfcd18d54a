/*
 * Drives a wizard that imports into one MongoDB server connection from JSON, CSV, SQL, another
 * collection, or a mongodump folder or archive. The constructor binds a per-scope settings node,
 * starts loading collection names for every database, and registers the format choices and
 * mongorestore options. addPages later creates the pages and maps each format to its source page.
 * The format field steers every switch: which source object createImportSource builds, which page
 * supplies the BSON source and gzip flag, and which rules apply in canRestoreUsers and
 * canReplayOplog. The option classes call back into those checks and into the delegate to decide
 * which flags are offered.
 */
package unnamed;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

@SuppressWarnings("WeakerAccess")
public class MongoImportWizard extends WizardBase {

    /**
     * Target server; its database names seed databaseCollections, and its settings give the window
     * title and the password check in performFinish.
     */
    final ServerConnection  connection;

    /**
     * Page fields stay null until addPages assigns them, so constructor code and option checks
     * must not touch them before then.
     */
    ImportFormatPage         importFormatPage;
    ArchiveFilePage          archiveFilePage;
    DumpFolderPage           dumpFolderPage;
    JsonSourcePage           jsonSourcePage;
    RestoreOptionsPage       restoreOptionsPage;
    DatabaseSelectionPage    databaseSelectionPage;
    CollectionSourcePage     collectionSourcePage;
    ImportPreviewPage        importPreviewPage;
    ImportSummaryPage        importSummaryPage;
    CsvFilePage              csvFilePage;
    CsvOptionsPage           csvOptionsPage;
    CsvFormatPage            csvFormatPage;
    SqlTableSourcePage       sqlTableSourcePage;
    SqlColumnsPage           sqlColumnsPage;


    final ConnectionManager3 connectionManager;

    final ConnectionListController connectionListController;
    final Supplier                 supplier;
    /**
     * Stays null until assigned elsewhere; while null, RestoreOption and RestoreTimestampOption
     * report every flag as unsupported.
     */
    Delegate                       delegate           = null;

    /**
     * Database name to collection names, both in insertion order. Filled either right away or from
     * the loader callback on another thread, so every write locks on the map itself.
     */
    final Map<String, Set<String>> databaseCollections = new LinkedHashMap<>();

    /**
     * scope and subject together name the settings node, as "scope.subject", that this wizard
     * reads and writes.
     */
    final String scope;
    final String subject;

    private PropertyStore propertyStore;

    final ValueCodec2 valueCodec;

    public MongoImportWizard (ServerConnection   connection,
                               Supplier supplier,
                               ConnectionListController connectionListController,
                               ConnectionManager3 connectionManager,
                               ValueCodec2 valueCodec,
                               String               scope,
                               String               subject)
    {
        // Must run before initOptions, because each RestoreOption constructor calls
        // getWizardSettings, and the override returns this field. super is used because the
        // override would still return null here.
        this.propertyStore = super.getWizardSettings().getNode("ImportWizard").getNode(scope + "." + subject);

        setWindowTitle("Import to " + connection.getSettings().getName());

        this.connectionListController = Objects.requireNonNull(connectionListController);
        this.connectionManager    = Objects.requireNonNull(connectionManager);
        this.valueCodec           = valueCodec;

        this.connection        =  connection;
        this.supplier             =  supplier;
        this.scope                = scope;
        this.subject              = subject;

        // An empty set is put in first so that the callback, whenever it fires, always finds an
        // entry for this database to add to.
        connection.getDatabaseNames()
            .forEach(db -> {
                databaseCollections.put(db, new LinkedHashSet<>());
                List<String> collectionNames = connection.loadCollectionNames(db, true,
                    err -> {
                        // On success, reads the loaded names back through getCollectionNames and
                        // merges them under the lock. Merging into a set means names delivered
                        // both synchronously and asynchronously are not duplicated.
                        if (err == null) {
                            synchronized (databaseCollections) {
                                ((Set<String>)databaseCollections.get(db)).addAll(connection.getCollectionNames(db, true));
                            }

                            // Before the wizard window exists there is no shell, and no refresh is
                            // scheduled. The preview page will read the map when it is built.
                            Shell shell = getShell();
                            if (shell != null) {
                                // The callback may run off the UI thread, and SWT widgets may only
                                // be touched on the display thread, so the refresh is posted
                                // there.
                                shell.getDisplay().asyncExec(() -> {
                                    // ensure that the preview page gets refreshed to get newly populated names
                                    if (importPreviewPage != null
                                     && importPreviewPage.isVisible()) {
                                        importPreviewPage.refresh();
                                    }
                                });
                            }
                        } else {
                            Logger.warn("get collection names, error: {0}", err);
                        }
                    });
                // mixed sync and async operation... if result is available, we'll put it all here (sync)
                // if not, we'll put it later (async)
                if (collectionNames != null) {
                    synchronized (databaseCollections) {
                        ((Set<String>)databaseCollections.get(db)).addAll(collectionNames);
                    }
                } else {
                    Logger.warn("No collections found for database {0}. Will do asynchronously", db);
                }
            });

        // Formats must be registered before options; both lists keep insertion order, which
        // becomes the display order.
        initFormats();
        initOptions();
    }

    /**
     * Each RadioOption ties a format to its label and help text; adding one changes only the
     * choice list, not the pages or createImportSource.
     */
    protected void initFormats() {
        formats.add(new RadioOption(ImportFormat.JSON_MONGO_SHELL,
                "JSON - mongo shell / DataForge / mongoexport",
                "JSON formatted files\n\n"
                + "Import collections from JSON formatted files created with DataForge or 'mongoexport' compatible tools"));

        formats.add(new RadioOption(ImportFormat.CSV,
                "CSV",
                "Comma Separated Values\n\nImport a collection from a CSV formatted file created with DataForge or other applications like MS Excel"
           + ".\n\nYou will be able to preview the imported data as well as configure the import process."));

        formats.add(new RadioOption(ImportFormat.SQL_LIVE_TABLE,
                              "SQL Database",
                              "Import data from SQL Server\n\n" +
                              "Import data from a live SQL database."));

        formats.add(new RadioOption(ImportFormat.BSON_FOLDER,
                "BSON - mongodump folder",
                "mongodump folder\n\n"
                        + "Import databases and collections from a mongodump-type folder created with DataForge or MongoDB's 'mongodump' command-line tool.\n\n"
                        + "This import mode will use a 'mongorestore' executable to perform the import. It expects a dump root folder with a subfolder for each database. "
                        + "In each database folder, there should be two files per collection:\n\n"
                        + "  - collection.bson and collection.metadata.json\n"
                        + "        or\n"
                        + "  - collection.bson.gz and collection.metadata.json.gz if compression was used.\n\n"
                        + "Additionally, there can be an 'oplog.bson' file in the root folder (generated with 'mongodump --oplog')."));
        
        formats.add(new RadioOption(ImportFormat.BSON_ARCHIVE,
                "BSON - mongodump archive",
                "mongodump archive\n\n"
                        + "Import databases and collections from a mongodump archive file created with DataForge or MongoDB's 'mongodump --archive' command line tool.\n\n"
                        + "This import mode will use a 'mongorestore' executable to perform the import.\n\n"
                        + "Please note that this file format is opaque and does not support browsing its contents. "
                        + "You can still, however, select to only restore a single database or collection (if present in the export)."));

        formats.add(new RadioOption(ImportFormat.COLLECTION,
                              "Another Collection",
                              "Import data from another collection\n\n" +
                              "In addition to the more simple 'Copy Collection' feature in the connection tree, it allows you to specify how duplicates are handled."));
    }

    /**
     * Fills three ordered groups: general flags, user restore, and oplog flags. It keeps direct
     * references to stopOnErrorOption, restoreUsersOption and oplogReplayOption. Users and replay
     * each check the other's selection in isSupported, so at most one of them is offered at a
     * time.
     */
    protected void initOptions() {
        addGeneralOption(new RestoreOption(this,
            "--drop",
            "Drop collection before import",
            "Before restoring the collections from the dumped backup, drops the collections from "
            + "the target database. --drop does not drop collections that are not in the backup.\n\n"
            + "When the restore includes the admin database, mongorestore with --drop removes all "
            + "user credentials and replaces them with the users defined in the dump file."
            + " Therefore, in systems with authorization enabled, "
            + "mongorestore must be able to authenticate to an existing user and to a user defined in the dump file."
            + " If mongorestore can\u2019t authenticate to a user defined in the dump file, "
            + "the restoration process will fail, leaving an empty database.\n",
            false));

        addGeneralOption(new RestoreOption(this,
                "--keepIndexVersion",
                "Don't update index version",
                "Prevents mongorestore from upgrading the index to the latest version during the restoration process.",
                false));

        addGeneralOption(new RestoreOption(this,
                "--noIndexRestore",
                "Don't restore indexes",
                "Prevents mongorestore from restoring and building indexes as specified in the corresponding mongodump output",
                false));

        addGeneralOption(new RestoreOption(this,
                "--noOptionsRestore",
                "Don't restore collection options",
                "Prevents mongorestore from setting the collection options, such as those specified by the "
                + "collMod database command, on restored collections.\n",
                false));

        addGeneralOption(new RestoreOption(this,
                "--maintainInsertionOrder",
                "Preserve order of documents during restoration",
                "If specified, mongorestore inserts the documents in the order of their appearance in "
                + "the input source, otherwise mongorestore may perform the insertions in an arbitrary order.",
                false));

        addGeneralOption(stopOnErrorOption = new RestoreOption(this,
                "--stopOnError",
                "Stop restoring if an error is encountered on insert",
                "Forces mongorestore to halt the restore when it encounters an error.",
                false));

        addGeneralOption(new RestoreOption(this,
                "--bypassDocumentValidation",
                "Bypass document validation during the operation",
                "New in mongorestore version 3.2.1.\n\n"
                + "Enables mongorestore to bypass document validation during the operation. "
                + "This lets you insert documents that do not meet the validation requirements.",
                false));

        addUsersOption(restoreUsersOption = new RestoreUsersOption(this,
            "--restoreDbUsersAndRoles",
            "Restore user and role definitions for selected databases",
            "Restore user and role definitions for all fully selected databases if the dump "
            + "was created with the --dumpDbUsersAndRoles flag.\n\n"
            + "This option is incompatible with --oplogReplay.",
                false));

        // Not added to the general group; it joins the oplog group further down, together with the
        // limit option.
        oplogReplayOption = new OplogReplayOption(this,
                "--oplogReplay",
                "Replay oplog for point-in-time restore",
                "After restoring the database dump, replays the oplog entries from the oplog.bson "
                + "file located in the top level of the dump directory. This will restore the database "
                + "to the point-in-time backup captured with the mongodump --oplog command.\n\n"
                + "This option is incompatible with --restoreDbUsersAndRoles.",
                false);

        RestoreTimestampOption restoreTimestampOption = new OplogLimitOption(this,
            "--oplogLimit",
            "Only include oplog entries before the provided Timestamp",
            "Prevents mongorestore from applying oplog entries with timestamp newer than or equal"
            + " to <timestamp>. Specify <timestamp> values in the form of <seconds>[:<ordinal>], "
            + "where <seconds> is the seconds since the UNIX epoch, and <ordinal> represents a "
            + "counter of operations in the oplog that occurred in the specified second.\n\n"
            + "You must use --oplogLimit in conjunction with the --oplogReplay option.",
                false);

        // Returns "" when the value is valid, otherwise the message to show. Examples:
        // "1500000000:3" gives [1500000000, 3] and passes; "0" fails on seconds; "12:0" fails on
        // ordinal; "1:2:3" has three parts; ":5" and "x" throw NumberFormatException, as do
        // numbers beyond int range.
        restoreTimestampOption.setValidator(value -> {
            value = value.trim();
            // Needed because String.split drops trailing empty parts: "5:" would split to ["5"]
            // and pass as seconds alone.
            if (value.endsWith(":")) {
                return "--oplogLimit: must be in the form <seconds> or <seconds>:<ordinal>";
            }

            value = value.trim();
            List<String> parts = Arrays.asList(value.split(":"));
            try {
                List<Integer> numbers = parts.stream()
                    .map(Integer::valueOf)
                    .collect(Collectors.toList());

                if (numbers.size() <= 0 || numbers.size() > 2) {
                    return "--oplogLimit: must be in the form <seconds> or <seconds>:<ordinal>";
                }
                if (numbers.get(0) <= 0) {
                    return "--oplogLimit: <seconds> since UNIX epoch must be greater than 0";
                }
                if (numbers.size() > 1 && numbers.get(1) <= 0) {
                    return "--oplogLimit: <ordinal> must be greater than 0";
                }
            } catch (NumberFormatException ex) {
                return "--oplogLimit: must be in the form <seconds> or <seconds>:<ordinal>";
            }
            return "";
        });


        // Only here do the replay and limit options enter oplogOptions, so getSelectedOplogOptions
        // yields --oplogReplay before --oplogLimit.
        addOplogOption(oplogReplayOption);
        addOplogOption(restoreTimestampOption);
    }

    /**
     * @return  the path of the selected BSON source file, or "" if the current format has no BSON source
     */
    protected String getBsonSourcePath() {
        DocumentSource source = getBsonSource();
        if (source == null) {
            return "";
        } else {
            // Both BSON pages are expected to give a file-backed source; any other kind is treated
            // as a programming error rather than silently shown.
            if (source instanceof FileTarget) {
                return ((FileTarget)source).getPath().toString();
            } else {
                throw new IllegalStateException("bson source should be a file");
            }
        }
    }

    /**
     *  Returns the BSON source selected for the current format, or null if the format has none.
     */
    protected DocumentSource getBsonSource() {

        switch (format) {
            case BSON_FOLDER:
                return dumpFolderPage.getSource();

            case BSON_ARCHIVE:
                return archiveFilePage.getSource();

            default:
                return null;
        }
    }

    /**
     * Archive, folder, CSV and JSON sources are new objects that capture the wizard's current
     * state. Collection and SQL sources are built by their pages. An unknown format without the
     * json flag throws.
     */
    public ImportSource createImportSource() {
        switch (format) {
            case BSON_ARCHIVE:
                return new ArchiveImportSource(this);
            case BSON_FOLDER:
                return new FolderImportSource(this);

            case CSV:
                return new CsvSource(this);

            case COLLECTION:
                return collectionSourcePage.createImportTask();

            case SQL_LIVE_TABLE:
                return sqlColumnsPage.createImportOptions();

            default:
                if (format.json) return new JsonSource(this);
                throw new IllegalStateException("unexpected import category: " + format);
        }
    }


    /**
     * Selected general flags in registration order. --gzip is appended only for archive or folder
     * imports whose page reports compressed input. The list is collected into an ArrayList so that
     * the flag can be appended.
     */
    final List<OptionValue> getSelectedGeneralOptions() {
        List<OptionValue> options = generalOptions.values().stream()
                .filter(OptionField::getSelected)
                .map(OptionField::toOptionValue)
                .collect(Collectors.toCollection(ArrayList::new));

        boolean gzip = false;
        switch (format) {
            case BSON_ARCHIVE:
                gzip = archiveFilePage.isGzipped();
                break;
            case BSON_FOLDER:
                gzip = dumpFolderPage.isGzipped();
                break;
            default:
                break;
        }
        if (gzip) {
            options.add(new OptionValue("--gzip"));
        }

        return options;
    }

    /**
     * Selected user-restore flags in registration order; empty when nothing is ticked.
     */
    final List<OptionValue> getSelectedUsersOptions() {
        return usersOptions.values().stream()
            .filter(OptionField::getSelected)
            .map(OptionField::toOptionValue)
            .collect(Collectors.toList());
    }

    /**
     * Selected oplog flags in registration order, replay before limit when both are ticked.
     */
    final List<OptionValue> getSelectedOplogOptions() {
        return oplogOptions.values().stream()
            .filter(OptionField::getSelected)
            .map(OptionField::toOptionValue)
            .collect(Collectors.toList());
    }


    /**
     * Only a finishable BSON import on a connection with a stored secret prompts. Index 0 means
     * the first button, "Yes"; any other answer cancels the finish. Other formats finish as soon
     * as canFinish is true.
     */
    @Override
    public boolean performFinish() {
        boolean complete = canFinish();

        boolean showWarning = (ImportFormat.BSON_ARCHIVE.equals(format) 
                || ImportFormat.BSON_FOLDER.equals(format))
                && connection.getSettings().hasSecret();

        if (complete && showWarning) {
            boolean yesNo = (Dialogs.openRememberedMessageWithTwoButtons(getShell(), 
                    "Import", 
                    "The source connection is password-protected.\n\n"
                            + "Using 'mongorestore' for this import will make this password visible "
                            + "in the 'Task Manager' for the duration of the import.\n\n"
                            + "Are you sure you want to continue?", 
                            3, 
                            "mongorestore_import_password_in_command_line", 
                            "Yes", "No", true, 1) == 0);
            complete = yesNo;
        }
        return complete;
    }

    /**
     * Completion depends solely on the summary page, which is expected to reflect the earlier
     * pages.
     */
    public boolean canFinish() {
       return importSummaryPage.isPageComplete();
    }

    /**
     * Page registration order here is the order the pages are added to the wizard. pagesByFormat
     * maps each format to the page where its source is chosen.
     */
    @Override
    public void addPages() {
        addConfigPage(importFormatPage   = new ImportFormatPage(this));
        addConfigPage(archiveFilePage    = new ArchiveFilePage(this));
        addConfigPage(dumpFolderPage     = new DumpFolderPage(this));
        addConfigPage(jsonSourcePage = new JsonSourcePage(this));
        addConfigPage(databaseSelectionPage = new DatabaseSelectionPage(this));
        addConfigPage(importPreviewPage  = new ImportPreviewPage(this));
        addConfigPage(restoreOptionsPage = new RestoreOptionsPage(this));
        addConfigPage(importSummaryPage  = new ImportSummaryPage(this));

        addConfigPage(csvFilePage = new CsvFilePage(this));

        addConfigPage(csvOptionsPage = new CsvOptionsPage(this));

        addConfigPage(csvFormatPage  = new CsvFormatPage(this));

        // add a collection import only if the connection manager is available.
        if (connectionManager != null) {
            addConfigPage(collectionSourcePage = new CollectionSourcePage(this));
        }

        addConfigPage(sqlTableSourcePage = new SqlTableSourcePage(this));
        addConfigPage(sqlColumnsPage   = new SqlColumnsPage(this));

        pagesByFormat.put(ImportFormat.BSON_ARCHIVE,      archiveFilePage);
        pagesByFormat.put(ImportFormat.BSON_FOLDER,       dumpFolderPage);
        pagesByFormat.put(ImportFormat.JSON_MONGO_SHELL,  jsonSourcePage);
        pagesByFormat.put(ImportFormat.CSV,            csvFilePage);
        pagesByFormat.put(ImportFormat.COLLECTION,        collectionSourcePage);
        pagesByFormat.put(ImportFormat.SQL_LIVE_TABLE, sqlTableSourcePage);

    }

    /**
     * The format page always comes first, whatever format was selected before.
     */
    public IWizardPage getStartingPage() {
        return importFormatPage;
    }

    @Override
    protected String getFinishLabel() {
        return "Start Import";
    }

    /**
     * Checks run in three passes (database names, collection names, then full namespaces), and
     * only the first failing pass is reported. Each bad name goes through escapeJava, so control
     * characters appear as escapes. For example, an entry with a bad database name and a bad
     * collection name yields only the database message.
     */
    final Optional<String> validateTargets(List<? extends DumpEntryBase> entries) {
        List<? extends DumpEntryBase> badDbs = entries.stream()
            .filter(e -> !NameValidator.isValidDatabaseName(e.getDatabaseName()))
            .collect(Collectors.toList());

        if (!badDbs.isEmpty()) {
            StringBuilder out = new StringBuilder();
            out.append("The following database names are invalid:\n");
            for (DumpEntryBase e: badDbs) {
                out.append("\t'" + StringEscapeUtils.escapeJava(e.getDatabaseName()) + "'\n");
            }
            return Optional.of(out.toString());
        }

        // collection names only
        List<? extends DumpEntryBase> badCols = entries.stream()
            .filter(e -> !NameValidator.isValidCollectionName(e.getCollectionName()))
            .collect(Collectors.toList());

        if (!badCols.isEmpty()) {
            StringBuilder out = new StringBuilder();
            out.append("The following collection names are invalid:\n");
            for (DumpEntryBase e: badCols) {
                out.append("\t'" + StringEscapeUtils.escapeJava(e.getCollectionName()) + "'\n");
            }
            return Optional.of(out.toString());
        }

        // everything combined
        List<? extends DumpEntryBase> badNs = entries.stream()
            .filter(e -> !NameValidator.isValidNamespace(
                e.getDatabaseName(),
                e.getCollectionName()))
            .collect(Collectors.toList());

        if (!badNs.isEmpty()) {
            StringBuilder out = new StringBuilder();
            out.append("The following collection namespaces are invalid:\n");
            for (DumpEntryBase e: badNs) {
                out.append("\t'" + StringEscapeUtils.escapeJava(e.getDatabaseName()
                                                + "." + e.getCollectionName()) + "'\n");
            }
            return Optional.of(out.toString());
        }

        return Optional.empty();
    }

    /**
     * Only checked collection entries count; database rows and partially or unchecked ones are
     * skipped. Pair compares both names, so three checked entries for db1.c produce two "db1.c"
     * lines. An empty stream gives Optional.empty().
     */
    protected static Optional<String> findDuplicateTargets(Stream<DumpEntryBase> entries) {
        final HashSet<Pair> targets = new HashSet<>();
        final StringBuilder duplicates = new StringBuilder();

        entries
            .filter(DumpEntryBase::isCollection)
            .filter(entry -> entry.getCheckState() == TriState.TRUE)
            .forEach(entry -> {
                Pair targetId = new Pair(entry.getDatabaseName(), entry.getCollectionName());
                if (targets.contains(targetId)) {
                    duplicates.append("\t" + targetId.getFirst() + "." + targetId.getSecond() + "\n");
                }
                else {
                    targets.add(targetId);
                }
            });

        if (duplicates.length() > 0) {
            return Optional.of("Duplicate target(s):\n" + duplicates.toString());
        }
        
        return Optional.empty();
    }

    /**
     * Archive: allowed unless the archive options narrow to a single collection. Folder: allowed
     * when at least one database is fully included. Any other format falls out of the switch, logs
     * and returns false.
     */
    protected boolean canRestoreUsers() {

        switch (format) {
            case BSON_ARCHIVE:
                DumpEntryBase archiveOptions = archiveFilePage.createArchiveOptions();
                return !archiveOptions.isCollection();

            case BSON_FOLDER: 
                long fullyIncludedDbs = databaseSelectionPage.getFullyIncludedDatabases().count();
                return fullyIncludedDbs > 0L;
        }
        Logger.error("Unexpected import category: {0}", format);
        return false;
    }

    /**
     * For an archive, replay needs the whole archive, with no database or collection filter. For a
     * folder, an oplog must be among the found files and every database must be included.
     */
    protected boolean canReplayOplog() {
        
        switch (format) {
            case BSON_ARCHIVE:
                DumpEntryBase archiveOptions = archiveFilePage.createArchiveOptions();
                return Strings.isNullOrEmpty(archiveOptions.getDatabaseName()) 
                        && Strings.isNullOrEmpty(archiveOptions.getCollectionName());

            case BSON_FOLDER:  
                // An oplog file must be among the files found in the folder, and every database
                // must be included.
                return dumpFolderPage.foundFiles.stream().filter(DumpEntry::isOplog).findAny().isPresent()
                        && databaseSelectionPage.allIncluded();
        }
        Logger.error("Unexpected import category: {0}", format);
        return false;
    }

    protected boolean isSingleUnitImport() {
        // one run over the whole folder, unless users are restored or only some databases are included
        return !restoreUsersOption.getSelected() && databaseSelectionPage.allIncluded();
    }


    /**
     * Option groups keyed by flag. LinkedHashMap keeps registration order for the getters, and
     * registering a flag again replaces its field but keeps its place.
     */
    final HashMap<String, OptionField>   generalOptions     = new LinkedHashMap<>();
    RestoreOption stopOnErrorOption;

    final HashMap<String, OptionField>   usersOptions   = new LinkedHashMap<>();
    RestoreOption restoreUsersOption = null;
    RestoreOption oplogReplayOption = null;

    final HashMap<String, OptionField>   oplogOptions       = new LinkedHashMap<>();

    /**
     * Presized to the number of formats, one radio choice per format at most.
     */
    List<RadioOption>  formats                       = new ArrayList<>(ImportFormat.values().length);
    EnumMap<ImportFormat, IWizardPage> pagesByFormat                = new EnumMap<>(ImportFormat.class);
    /**
     * Current import format, JSON by default; every format switch in this class reads it.
     */
    ImportFormat                     format                        = ImportFormat.JSON_MONGO_SHELL;


    protected void addGeneralOption(OptionField optionField) {
        generalOptions.put(optionField.optionKey, optionField);
    }

    protected void addUsersOption(OptionField optionField) {
        usersOptions.put(optionField.optionKey, optionField);
    }

    protected void addOplogOption(OptionField optionField) {
        oplogOptions.put(optionField.optionKey, optionField);
    }

    /**
     * The collection and SQL pages are closed only when the collection page exists. Any Throwable
     * is logged and swallowed, so closing the wizard never fails here.
     */
    public void close() {
        try {
            if (collectionSourcePage != null) {
                collectionSourcePage.close();
                sqlTableSourcePage.close();
            }
        } catch (Throwable e) {
            Logger.warn(e);
        }
    }

    /**
     * Returns the per-"scope.subject" node, so options and pages of different scopes keep separate
     * remembered settings.
     */
    @Override
    protected PropertyStore getWizardSettings() {
        return propertyStore;
    }
}
