/*
 * Runs a multi-page export wizard. A constructor fixes what is exported (a server, databases,
 * collection pairs, or a query result with no connection) and keys a preference node to that
 * selection. createPageControls then fills the scope, format and mongodump option lists, and
 * addPages creates the pages. getExportMode and getSelectedFormat read the start page and format
 * pages to resolve the live choice, which getTargetPage, getTarget, createExporter and
 * listExportTargets turn into a destination, exporter options and ExportSettings entries.
 * setSelectionSuppliers must run before createPageControls, and the page accessors need addPages
 * to have run.
 */
package unnamed;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.widgets.Composite;
import org.pmw.tinylog.Logger;

public class ExportWizard extends WizardBase {
	protected ExportSourcePage startPage = null;
	protected TargetCollectionPage collectionTargetPage = null;
	protected ExportFormatPage formatPage;
	protected JsonExportOptionsPage jsonFormatPage;
	protected MongodumpOptionsPage bsonFormatPage;
	protected JsonFileExportPage jsonFilePage;
	protected ArchiveFileExportPage databasePage;
	protected DirectoryExportPage fileOptionsPage;
	protected ExportSummaryPage destinationPage;
	protected CsvExportOptionsPage csvPage;
	protected SchemaScanPage folderPage;
	protected CsvFileExportPage limitPage;
	protected TableSelectionPage sqlPage;
	protected ExportOptionsPage summaryPage;
	protected SqlFileTargetPage filterPage;
	final Supplier connectionSupplier;
	/**
	 * Read by BaseServerOptionPage.isSupported; while it is null, every such option reports itself
	 * unsupported, whatever the base check says.
	 */
	Delegate optionSelection;
	final SchemaScanner schemaScanner;
	final ConnectionManager3 connectionManager;
	Collection selectedDocuments = null;
	Supplier selectedDocumentsSupplier;
	/**
	 * Kept non-null: setSelectionSuppliers replaces a null argument with an empty-list supplier,
	 * so its count fallback can call get() without a check.
	 */
	Supplier selectedItemsSupplier = Collections::emptyList;
	/**
	 * Formats ruled out by the caller or by the static-content constructor; addDisabledFormats
	 * only adds, so nothing in this class re-enables a format.
	 */
	final Set disabledFormats = new HashSet<>();
	/**
	 * When true, addPages creates startPage, and its selection then takes precedence over
	 * exportMode in getExportMode.
	 */
	private boolean showStartPage = false;
	private boolean hasSelectedDocuments = false;
	boolean entireCollectionDisabled = false;
	boolean multipleSelection = false;
	boolean progressEnabled = true;
	boolean cancellable = false;
	/**
	 * Set only by the query-only constructor, which has no connection; buildItems then returns a
	 * single ExportSettings with null database and collection.
	 */
	boolean staticContent = false;
	final ServerConnection connection;
	final List databaseNames;
	final List collectionNames;
	/**
	 * Mode derived at construction; getExportMode returns it whenever there is no start page or
	 * the start page has no selection.
	 */
	final ExportSource exportMode;
	final String queryText;
	/**
	 * Settings node for this exact selection, assigned by initialize and returned by
	 * getWizardSettings; null before initialize runs.
	 */
	private PropertyStore preferences;
	final boolean singleSelection;
	final List jsonFormats = new ArrayList<>();
	final List bsonFormats = new ArrayList<>();
	final List fileFormats = new ArrayList<>();
	final List scopeOptions = new ArrayList<>();
	/**
	 * Keyed by the mongodump flag; the LinkedHashMap keeps the order from addBsonOptions, and a
	 * second option with the same key replaces the first.
	 */
	final HashMap optionButtons = new LinkedHashMap<>();
	DocumentSource monitor;
	int sampleCount = 0;
	int sampleLimit = 0;
	/**
	 * mongodump writes an archive only of a whole server, one whole database or one collection.
	 */
	boolean archiveTargetValid = true;

	/**
	 * Exports a server, a set of databases or a set of (database, collection) pairs; at most one
	 * of databases and collections may be non-null, and both null means the whole server.
	 */
	public ExportWizard(ServerConnection in, Supplier connectionSupplier, SchemaScanner schemaScanner, ConnectionManager3 connectionManager, Collection databases, Collection collections) {
		connection = Objects.requireNonNull(in);
		this.connectionSupplier = connectionSupplier;
		this.schemaScanner = schemaScanner;
		queryText = "";
		this.connectionManager = connectionManager;
		if (databases != null && collections != null) {
			throw new IllegalArgumentException("Cannot export both database(s) and collection(s) at the same time.");
		}

		if (collections != null) {
			if (collections.isEmpty()) {
				throw new IllegalArgumentException("No collections or views are selected.");
			}

			// Collections spanning several databases get their own mode: pairs (a, x) and (b, y)
			// have two distinct first elements, giving COLLECTIONS_FROM_DIFFERENT_DATABASES, while
			// (a, x) and (a, y) give MULTIPLE_COLLECTIONS_FROM_ONE_DATABASE.
			if (((Collection<Pair>) collections).stream().map(Pair::getFirst).distinct().count() > 1L) {
				exportMode = ExportSource.COLLECTIONS_FROM_DIFFERENT_DATABASES;
			} else {
				exportMode = collections.size() == 1 ? ExportSource.SINGLE_COLLECTION : ExportSource.MULTIPLE_COLLECTIONS_FROM_ONE_DATABASE;
			}
		} else if (databases != null) {
			if (databases.isEmpty()) {
				throw new IllegalArgumentException("No databases are selected.");
			}

			exportMode = ExportSource.DATABASES;
		} else {
			exportMode = ExportSource.SERVER;
		}

		switch(exportMode) {
			case DATABASES:
				// Only a one-database selection counts as single, and only then does its name
				// appear in the window title.
				singleSelection = databases.size() == 1;
				databaseNames = (List)databases.stream().sorted().collect(Collectors.toList());
				collectionNames = Collections.emptyList();
				if (singleSelection) {
					setWindowTitle("Export database '" + (String)databases.iterator().next() + "' from " + in.getSettings().getName());
				} else {
					setWindowTitle("Export multiple databases from " + in.getSettings().getName());
				}
				break;
			case SELECTED_DOCUMENTS:
			case CURRENT_QUERY_RESULT:
			case COLLECTIONS_FROM_DIFFERENT_DATABASES:
			case MULTIPLE_COLLECTIONS_FROM_ONE_DATABASE:
			case SINGLE_COLLECTION:
				// For collection modes the single-selection flag follows the mode's own
				// targetsItems flag, not the collection count.
				singleSelection = exportMode.targetsItems;
				databaseNames = Collections.emptyList();
				// Pairs are wrapped in ComparablePair so they can be sorted; initialize sorts them
				// again when it builds the preference key.
				collectionNames = (List)((Collection<Pair>) collections).stream().map(ComparablePair::new).sorted().collect(Collectors.toList());
				if (singleSelection) {
					Pair pair = (Pair)collections.iterator().next();
					setWindowTitle("Export '" + (String)pair.getFirst() + "." + (String)pair.getSecond() + "' from " + in.getSettings().getName());
				} else {
					setWindowTitle("Export multiple collections/views from " + in.getSettings().getName());
				}
				break;
			default:
				// Only SERVER reaches here from this constructor, since the blocks above assign no
				// other mode; the whole server counts as one selection.
				singleSelection = true;
				databaseNames = Collections.emptyList();
				collectionNames = Collections.emptyList();
				setWindowTitle("Export " + in.getSettings().getName());
		}

		// Selecting databases a and b gives DATABASES with size 2, so no archive is allowed;
		// selecting only a allows one.
		archiveTargetValid = exportMode == ExportSource.SERVER || exportMode == ExportSource.SINGLE_COLLECTION
				|| (exportMode == ExportSource.DATABASES && databases.size() == 1);
		setNeedsProgressMonitor(true);
		// initialize must come last because it builds the preference key from databaseNames and
		// collectionNames, which are set above.
		this.initialize();
	}

	/**
	 * Exports one named collection, optionally with a start page that offers the other scopes and
	 * the given query; database and collection must be non-null.
	 */
	public ExportWizard(ServerConnection in, Supplier connectionSupplier, SchemaScanner schemaScanner, ConnectionManager3 connectionManager, String database, String collection, boolean showStartPage, String query) {
		connection = Objects.requireNonNull(in);
		this.connectionSupplier = connectionSupplier;
		this.schemaScanner = schemaScanner;
		this.connectionManager = connectionManager;
		databaseNames = Collections.emptyList();
		collectionNames = Collections.singletonList(new ComparablePair(Objects.requireNonNull(database), Objects.requireNonNull(collection)));
		exportMode = ExportSource.SINGLE_COLLECTION;
		singleSelection = true;
		this.showStartPage = showStartPage;
		// A null query becomes empty and padding is trimmed before the text is shown in the
		// Current Query Result description.
		queryText = Strings.nullToEmpty(query).trim();
		setWindowTitle("Export '" + database + "." + collection + "' from " + in.getSettings().getName());
		this.initialize();
	}

	/**
	 * Exports a query result without a server: connection and connectionSupplier are null, both
	 * mongodump formats are disabled, no archive is allowed, and the start page is always shown.
	 */
	public ExportWizard(SchemaScanner schemaScanner, ConnectionManager3 connectionManager, String query) {
		staticContent = true;
		singleSelection = true;
		showStartPage = true;
		queryText = Strings.nullToEmpty(query).trim();
		connection = null;
		databaseNames = Collections.emptyList();
		collectionNames = Collections.emptyList();
		this.schemaScanner = schemaScanner;
		this.connectionManager = connectionManager;
		exportMode = ExportSource.CURRENT_QUERY_RESULT;
		connectionSupplier = null;
		disabledFormats.add(ImportFormat.BSON_ARCHIVE);
		disabledFormats.add(ImportFormat.BSON_FOLDER);
		archiveTargetValid = false;
		setWindowTitle("Export static content");
		this.initialize();
	}

	/**
	 * Picks the preference node for this selection, so settings are stored per selection and
	 * reused when the same set is exported again.
	 */
	private void initialize() {
		StringBuilder builder = new StringBuilder();
		Collection collection;
		// Databases become (name, "*") pairs: one database sales gives the key {sales.*}, and one
		// collection sales.orders gives {sales.orders}.
		if (!databaseNames.isEmpty()) {
			collection = (Collection) databaseNames.stream().map(s -> new ComparablePair((String) s, "*")).sorted().collect(Collectors.toList());
		} else if (!collectionNames.isEmpty()) {
			collection = (Collection)collectionNames.stream().sorted().collect(Collectors.toList());
		} else {
			collection = Collections.emptyList();
		}

		((Collection)collection).forEach((Consumer<Pair>) pair -> {
			builder.append("{");
			builder.append((String) pair.getFirst());
			builder.append(".");
			builder.append((String) pair.getSecond());
			builder.append("}");
		});
		// Calls super.getWizardSettings because this class's override returns preferences, which
		// is still null at this point.
		this.preferences = super.getWizardSettings().getNode("ExportWizard").getNode(builder.toString());
	}

	@Override
	public void createPageControls(Composite composite) {
		// The option lists must be filled before super.createPageControls builds the controls that
		// show them; addScopeOptions also reads hasSelectedDocuments, entireCollectionDisabled and
		// staticContent now, so their setters must be called earlier.
		this.addScopeOptions();
		this.addBsonOptions();
		this.addFormatOptions();
		super.createPageControls(composite);
	}

	protected void addScopeOptions() {
		// The Entire Collection/View flag is false when the caller disabled it or when exporting
		// static content, which has no collection.
		this.scopeOptions.add(new RadioOption(ExportSource.SINGLE_COLLECTION, "Entire Collection/View", "Exports the entire collection/view", !this.entireCollectionDisabled && !this.staticContent));
		this.scopeOptions.add(new RadioOption(ExportSource.CURRENT_QUERY_RESULT, "Current Query Result", "Exports the current query:\n\n" + this.queryText));
		// The flag comes from hasSelectedDocuments, which only setSelectionSuppliers sets.
		this.scopeOptions.add(new RadioOption(ExportSource.SELECTED_DOCUMENTS, "Selected Document(s)", "Exports the currently selected document(s)", this.hasSelectedDocuments));
	}

	protected void addFormatOptions() {
		// Each description is a Supplier around a fixed suffix, so the sentence is rebuilt from
		// getExportMode each time it is read and follows changes on the start page; in
		// SINGLE_COLLECTION mode the JSON entry reads The collection/view will be exported to a
		// collection.json file. followed by its suffix.
		Function function = (Function<String, Supplier>) s -> () -> {
			switch(this.getExportMode()) {
			case SELECTED_DOCUMENTS:
				return "The selected documents will be exported to a collection.json file." + s;
			case CURRENT_QUERY_RESULT:
				return "The documents of the current query will be exported to a collection.json file." + s;
			case MULTIPLE_COLLECTIONS_FROM_ONE_DATABASE:
				return "Each collection/view will be exported to a collection.json file in the target folder." + s;
			case SINGLE_COLLECTION:
				return "The collection/view will be exported to a collection.json file." + s;
			// DATABASES, SERVER and COLLECTIONS_FROM_DIFFERENT_DATABASES fall to this case.
			default:
				return "Each collection/view will be exported to a database/collection.json file in the target folder." + s;
			}
		};
		this.jsonFormats.add(new RadioOption(ImportFormat.JSON_MONGO_SHELL, "JSON - mongo shell / Studio 3T", (Supplier) function.apply("\n\nThis produces the rich, type-conserving JSON format that the MongoDB shell uses. You can paste this format directly into the shell.\n\nNote: the shell currently cannot insert code-with-scope values. Until this changes, we mark such values with a place-holder CodeWScope() function.\n\nThis format is lossless for imports into Studio 3T.")));
		this.jsonFormats.add(new RadioOption(ImportFormat.JSON_MONGOEXPORT, "JSON - mongoexport", (Supplier) function.apply("\n\nThis produces the JSON format that the mongoexport tool generates.\n\nNote that this format is not completely type-preserving e.g. complex types like code or symbols will be converted to simple string values.")));
		// Stands for the JSON family. getSelectedFormat replaces it with the choice on
		// jsonFormatPage.
		this.fileFormats.add(new RadioOption(ImportFormat.JSON_MONGO_SHELL, "JSON", (Supplier) function.apply("\n\nYou can configure the specifics of the JSON format in the next page.")));
		// CSV and SQL are offered only when a schema scanner was supplied.
		if (this.schemaScanner != null) {
			this.fileFormats.add(new RadioOption(ImportFormat.CSV, "CSV", "Export a single collection/view into a CSV file.\n\nComma Separated Values: It is a general and simple human-readable file format used to store tabular data. It does not store any type information.\n\nSelect this if you want to export your data to MS Excel or other spreadsheet applications."));
			this.fileFormats.add(new RadioOption(ImportFormat.SQL, "SQL", "Export a single collection/view into a SQL file.\n\nGenerates a file that can be imported with common SQL tools, for instance, via a SQL command line shell.\n\nSelect this if you want to export your data into a SQL database."));
		}

		// Stands for the binary family. getSelectedFormat replaces it with the choice on
		// bsonFormatPage.
		this.fileFormats.add(new RadioOption(ImportFormat.BSON_FOLDER, "mongodump", "This is a binary format what will perform a full export, including indexes and other collection metadata. It is lossless and supports full restoration of a server, database or collection.\n\nThe export is performed using MongoDB's 'mongodump' and can be restored by both Studio 3T and MongoDB's 'mongorestore' command line tool.\n\nNote: In case of a view (MongoDB 3.4), only the view's definition is exported (unless data is explicitly included in the export)."));
		this.bsonFormats.add(new RadioOption(ImportFormat.BSON_FOLDER, "BSON - mongodump folder", "Each collection will be exported to a database/collection.bson file in the target folder.\n\nThis is a binary format what will perform a full export, including indexes and other collection metadata. It is lossless and supports full restoration of a server, database or collection.\n\nThe export is performed using MongoDB's 'mongodump' and can be restored by both Studio 3T and MongoDB's 'mongorestore' command line tool.\n\nNote: In case of a view (MongoDB 3.4), only the view's definition is exported (unless data is explicitly included in the export)."));
		this.bsonFormats.add(new RadioOption(ImportFormat.BSON_ARCHIVE, "BSON - mongodump archive", "Produces a single file containing all databases && collections.\n\nThis is a binary format what will perform a full export, including indexes and other collection metadata. It is lossless and supports full restoration of a server, database or collection.\n\nThe export is performed using MongoDB's 'mongodump --archive' and can be restored by both Studio 3T and MongoDB's 'mongorestore' command line tool.\n\nNote #1: This format *only* supports exporting either a whole server, a single database or a single collection.\n\nNote #2: In case of a view (MongoDB 3.4), only the view's definition is exported (unless data is explicitly included in the export)."));
		// Copying to another collection needs a connection manager, the same condition under which
		// addPages creates collectionTargetPage.
		if (this.connectionManager != null) {
			this.fileFormats.add(new RadioOption(ImportFormat.COLLECTION, "To Another Collection", "Exports documents from a single collection/view to another collection, possibly on another server."));
		}

	}

	protected void addBsonOptions() {
		// Each option is keyed by its flag, and subclasses add their own support checks;
		// OplogOptionButton, for instance, also requires the connection to support the oplog.
		this.addOptionButton(new BaseServerOptionPage(this, "--gzip", "Enable Compression (--gzip)", "New in version 3.2.\n\nCompresses the output. If mongodump outputs to the dump directory, the new feature compresses the individual files. The files have the suffix .gz.\n\nIf mongodump outputs to an archive file or the standard out stream, the new feature compresses the archive file.", true));
		this.addOptionButton(new BaseServerOptionPage(this, "--repair", "Try to recover documents from damaged data files (--repair)", "Runs a repair option in addition to dumping the database. The repair option changes the behavior of mongodump to only write valid data and exclude data that may be in an invalid state as a result of an improper shutdown or mongod crash.\n\nThe --repair option uses aggressive data-recovery algorithms that may produce a large amount of duplication.\n\n--repair is only available for use with mongod instances using the mmapv1 storage engine. You cannot run --repair with mongos or with mongod instances that use the wiredTiger storage engine. To repair data in a mongod instance using wiredTiger use mongod --repair.\n\n", false));
		this.addOptionButton(new DatabasesFeature(this, "--dumpDbUsersAndRoles", "Dump user and role definitions for fully selected databases (--dumpDbUsersAndRoles)", "Includes user and role definitions in the database’s dump directory when performing mongodump on a specific database. This option applies only when dumping entire databases.\n\nWhen creating an archive, --dumpUsersAndRoles can only be used when exporting a single database.\n\n--dumpUsersAndRoles is incompatible with --oplog", false));
		this.addOptionButton(new OplogOptionButton(this, "--oplog", "Use oplog for taking a point-in-time snapshot (--oplog)", "Creates a file named oplog.bson as part of the mongodump output. The oplog.bson file, located in the top level of the output directory, contains oplog entries that occur during the mongodump operation. This file provides an effective point-in-time snapshot of the state of a mongod instance. To restore to a specific point-in-time backup, use the output created with this option in conjunction with mongorestore --oplogReplay.\n\nWithout --oplog, if there are write operations during the dump operation, the dump will not reflect a single moment in time. Changes made to the database during the update process can affect the output of the backup.\n\n--oplog has no effect when running mongodump against a mongos instance to dump the entire contents of a sharded cluster. However, you can use --oplog to dump individual shards.\n\n--oplog only works against nodes that maintain an oplog. This includes all members of a replica set, as well as master nodes in master/slave replication deployments.\n\n--oplog does not dump the oplog collection.\n\n--oplog is incompatible with --dumpUsersAndRoles", false));
		this.addOptionButton(new BaseServerOptionPage(this, "--forceTableScan", "Force a table scan (--forceTableScan)", "Forces mongodump to scan the data store directly: typically, mongodump saves entries as they appear in the index of the _id field. If you specify a query, mongodump will use the most appropriate index to support that query.\n\nUse --forceTableScan to skip the index and scan the data directly. Typically there are two cases where this behavior is preferable to the default:\n\nIf you have key sizes over 800 bytes that would not be present in the _id index.\nYour database uses a custom _id field.\nWhen you run with --forceTableScan, mongodump does not use $snapshot. As a result, the dump produced by mongodump can reflect the state of the database at many different points in time.", false));
	}

	public boolean performFinish() {
		// A dialog appears only if the summary page is complete and a binary format is combined
		// with a password-protected connection or a query-result export; a mongodump of a whole
		// collection from an unprotected connection finishes without one.
		boolean canFinish = this.canFinish();
		boolean passwordProtected = this.connection != null && this.connection.getSettings().hasSecret();
		boolean fromQuery = this.getExportMode() == ExportSource.CURRENT_QUERY_RESULT;
		int warn = this.getSelectedFormat().binary && (passwordProtected || fromQuery) ? 1 : 0;
		if (canFinish && warn != 0) {
			StringBuilder builder = new StringBuilder();
			if (passwordProtected) {
				builder.append("The source connection is password-protected.\n\nUsing 'mongodump' for this export will make this password visible in the 'Task Manager' for the duration of the export.");
				if (fromQuery) {
					builder.append("\n\n... and also...\n\n");
				}
			}

			if (fromQuery) {
				builder.append("A temporary file will be created which will contain the current query. It will be used with the --queryFile option of mongodump.");
			}

			builder.append("\n\nAre you sure you want to continue?");
			// The remembered-message key encodes both flags, so an answer remembered for
			// password-only is kept apart from one for password plus query; finishing goes ahead
			// only if button 0, Yes, is chosen.
			canFinish = Dialogs.openRememberedMessageWithTwoButtons(this.getShell(), "Export", builder.toString(), 3, String.format("mongodump_privacy=password:%s_queryFile:%s", passwordProtected, fromQuery), "Yes", "No", true, 1) == 0;
		}

		return canFinish;
	}

	public boolean canFinish() {
		// Needs addPages to have created destinationPage; no other page is consulted.
		return this.destinationPage.isPageComplete();
	}

	@Override
	public void addPages() {
		super.addPages();
		// The start page exists only on request; without it getStartingPage opens on the format
		// page and getExportMode keeps the constructor's mode.
		if (this.showStartPage) {
			this.addConfigPage(this.startPage = new ExportSourcePage(this));
		}

		// Without a connection manager collectionTargetPage stays null, and cleanUp skips it.
		if (this.connectionManager != null) {
			this.addConfigPage(this.collectionTargetPage = new TargetCollectionPage(this));
		}

		// Every remaining page is always created; getTargetPage, createExporter and
		// getSelectedFormat choose among them by format and mode.
		this.addConfigPage(this.formatPage = new ExportFormatPage(this));
		this.addConfigPage(this.jsonFormatPage = new JsonExportOptionsPage(this));
		this.addConfigPage(this.bsonFormatPage = new MongodumpOptionsPage(this));
		this.addConfigPage(this.databasePage = new ArchiveFileExportPage(this));
		this.addConfigPage(this.jsonFilePage = new JsonFileExportPage(this));
		this.addConfigPage(this.fileOptionsPage = new DirectoryExportPage(this));
		this.addConfigPage(this.destinationPage = new ExportSummaryPage(this));
		this.addConfigPage(this.csvPage = new CsvExportOptionsPage(this));
		this.addConfigPage(this.folderPage = new SchemaScanPage(this));
		this.addConfigPage(this.limitPage = new CsvFileExportPage(this));
		this.addConfigPage(this.sqlPage = new TableSelectionPage(this));
		this.addConfigPage(this.filterPage = new SqlFileTargetPage(this));
		this.addConfigPage(this.summaryPage = new ExportOptionsPage(this));
	}

	public IWizardPage getStartingPage() {
		return this.startPage != null ? this.startPage : this.formatPage;
	}

	@Override
	protected String getFinishLabel() {
		return "Start Export";
	}

	public void cleanUp() {
		try {
			if (this.collectionTargetPage != null) {
				this.collectionTargetPage.releaseResources();
			}
		} catch (Throwable e) {
			Logger.warn(e);
		}

	}

	public void setSampleCount(int sampleCount) {
		this.sampleCount = sampleCount;
	}

	public void setSampleLimit(int sampleLimit) {
		this.sampleLimit = sampleLimit;
	}

	public void setSelectedDocuments(Collection selectedDocuments) {
		this.selectedDocuments = selectedDocuments;
	}

	public void setSelectedDocumentsSupplier(Supplier selectedDocumentsSupplier) {
		this.selectedDocumentsSupplier = selectedDocumentsSupplier;
	}

	public void setEntireCollectionDisabled(boolean entireCollectionDisabled) {
		this.entireCollectionDisabled = entireCollectionDisabled;
	}

	public void addDisabledFormats(Collection collection) {
		this.disabledFormats.addAll(collection);
	}

	public void setProgressEnabled(boolean progressEnabled) {
		this.progressEnabled = progressEnabled;
	}

	public void setCancellable(boolean cancellable) {
		this.cancellable = cancellable;
	}

	public void setSelectionSuppliers(Supplier supplier, Supplier supplier1) {
		this.selectedItemsSupplier = supplier != null ? supplier : Collections::emptyList;
		// The second supplier, when present, gives the count directly; otherwise the item list's
		// size is used. A count of 3 sets both multipleSelection and hasSelectedDocuments, 1 sets
		// only hasSelectedDocuments, and no suppliers leave both false.
		int count = supplier1 != null ? (Integer)supplier1.get() : ((List)this.selectedItemsSupplier.get()).size();
		this.multipleSelection = count > 1;
		this.hasSelectedDocuments = count > 0;
	}

	private List buildItems() {
		// Builds one ExportSettings per database or per collection pair, following the live mode
		// from getExportMode but the names fixed at construction.
		if (this.staticContent) {
			return Collections.singletonList(new ExportSettings(this, null, null));
		} else {
			switch(this.getExportMode()) {
			case DATABASES:
				return (List)this.databaseNames.stream().map(s -> new ExportSettings(this, (String) s)).collect(Collectors.toList());
			case SELECTED_DOCUMENTS:
			case CURRENT_QUERY_RESULT:
			case COLLECTIONS_FROM_DIFFERENT_DATABASES:
			case MULTIPLE_COLLECTIONS_FROM_ONE_DATABASE:
			case SINGLE_COLLECTION:
				return (List)((List<Pair>) this.collectionNames).stream().map(pair -> new ExportSettings(this, (String)pair.getFirst(), (String)pair.getSecond())).collect(Collectors.toList());
			default:
				// The server case yields one placeholder entry, which listExportTargets expands
				// for non-binary formats.
				return Collections.singletonList(new ExportSettings(this));
			}
		}
	}

	public ExportDescription createExporter() {
		ImportFormat format = this.getSelectedFormat();
		// Binary is tested before JSON; the COLLECTION branch needs collectionTargetPage, which
		// addPages creates only when a connection manager is present.
		if (format.binary) {
			return this.bsonFormatPage.getSelectedOptions();
		} else if (format.json) {
			return this.jsonFormatPage.getOptions();
		} else if (format == ImportFormat.CSV) {
			return this.csvPage.getCsvOptions();
		} else if (format == ImportFormat.SQL) {
			return this.sqlPage.getOptions();
		} else if (format == ImportFormat.COLLECTION) {
			return this.collectionTargetPage.getExportOptions();
		} else {
			throw new IllegalStateException("unexpected export format: " + format);
		}
	}

	public List listExportTargets() {
		ExportSource mode = this.getExportMode();
		List list = this.buildItems();
		// Only non-binary exports in the remaining modes, such as DATABASES and SERVER, reach this
		// branch; the asserts record that such exports have a connection and a JSON format.
		if (!this.getSelectedFormat().binary && mode != ExportSource.COLLECTIONS_FROM_DIFFERENT_DATABASES && mode != ExportSource.MULTIPLE_COLLECTIONS_FROM_ONE_DATABASE && mode != ExportSource.SINGLE_COLLECTION && mode != ExportSource.CURRENT_QUERY_RESULT && mode != ExportSource.SELECTED_DOCUMENTS) {
			assert this.connection != null;
			assert this.getSelectedFormat().json;
			if (mode.equals(ExportSource.SERVER)) {
				assert list.size() == 1;
				// The single placeholder from buildItems is replaced by one entry per database on
				// the server.
				list = (List)this.connection.getDatabaseNames().stream().map(s -> new ExportSettings(this, s)).collect(Collectors.toList());
			}
			// Expands each database into one entry per collection; collect keeps list order
			// despite the parallel stream, so databases a (c1, c2) and b (c3) give a.c1, a.c2,
			// b.c3.
			return (List)((List<ExportSettings>) list).parallelStream().flatMap(settings -> this.connection.getCollectionNames(settings.getDatabase(), true, true).stream().map(s -> new ExportSettings(this, settings.getDatabase(), s))).collect(Collectors.toList());
		} else {
			// Binary exports and collection or document modes keep buildItems' list unchanged, so
			// a mongodump of two databases stays two entries.
			return list;
		}
	}

	public DocumentSource getProgressMonitor() {
		return this.monitor;
	}

	/**
	 * The page where the target of the chosen format is picked; the summary page goes back to it.
	 */
	IWizardPage getTargetPage() {
		ImportFormat format = this.getSelectedFormat();
		if (format == ImportFormat.COLLECTION) {
			return this.collectionTargetPage;
		} else if (format == ImportFormat.CSV) {
			return this.limitPage;
		} else if (format == ImportFormat.SQL) {
			return this.filterPage;
		} else if (format == ImportFormat.BSON_ARCHIVE) {
			return this.databasePage;
		} else if (format.json && this.getExportMode().targetsItems) {
			// One collection or a result set goes into one file (or the clipboard).
			return this.jsonFilePage;
		} else {
			// Reached by BSON_FOLDER, and by JSON when the mode's targetsItems flag is false.
			return this.fileOptionsPage;
		}
	}

	/**
	 * Where the export goes: the file, folder or clipboard of the target page, or the target
	 * collection.
	 */
	public DocumentSource getTarget() {
		IWizardPage page = this.getTargetPage();
		if (page == this.collectionTargetPage) {
			return this.collectionTargetPage.getTarget();
		}
		// Every target page other than the collection page is cast to FilePathPage, so any
		// file-based target page has to be one.
		return ((FilePathPage) page).getSource();
	}

	/**
	 * formatPage holds only the family. A JSON choice resolves to jsonFormatPage's selection and a
	 * binary one to bsonFormatPage's. Requires the pages to exist.
	 */
	final ImportFormat getSelectedFormat() {
		ImportFormat format = (ImportFormat)this.formatPage.getSelection();
		// The JSON test comes first; CSV, SQL, COLLECTION and any other non-family choice are
		// returned exactly as picked on formatPage.
		if (format.json) {
			return (ImportFormat)this.jsonFormatPage.getSelection();
		} else {
			return format.binary ? (ImportFormat)this.bsonFormatPage.getSelection() : format;
		}
	}

	final ExportSource getExportMode() {
		// A start page selection, when present, overrides the mode fixed at construction.
		if (this.startPage != null) {
			ExportSource mode = (ExportSource)this.startPage.getSelection();
			return mode != null ? mode : this.exportMode;
		} else {
			return this.exportMode;
		}
	}

	protected void addOptionButton(BaseServerOptionPage option) {
		this.optionButtons.put(option.optionKey, option);
	}

	@Override
	protected PropertyStore getWizardSettings() {
		return this.preferences;
	}
}
