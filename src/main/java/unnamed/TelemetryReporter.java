/*
 * Collects usage events as BSON documents in an in-memory list and periodically posts the whole
 * batch as one URL-encoded JSON form field. The public log methods build a details document,
 * storing hashes in place of file names and connection ids, and hand it to logEvent, which adds an
 * ObjectId, the app id and the event name and appends it under the instance lock. run starts a
 * daemon Timer whose TelemetrySendTask calls send. When telemetry is enabled and events are
 * waiting, send starts a thread that adds a general summary event, posts everything and clears the
 * list. The connection registry and stats must be set before a send, or building the summary fails
 * and the batch is dropped.
 */
package unnamed;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.hash.Hashing;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.Timer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.bson.Document;
import org.bson.json.JsonWriterSettings;
import org.bson.types.ObjectId;
import org.eclipse.swt.graphics.Color;
import org.pmw.tinylog.Logger;

/**
 * Logs data pertinent to product use.
 */
public enum TelemetryReporter {

    /**
     * The single enum constant means every caller shares one pending list, one timer and one
     * monitor, and the synchronized methods and the send thread all lock on it.
     */
    INSTANCE;

    /**
     * This value is passed through Brand.onWebHost before use, and the scheme of the resulting URL
     * decides whether the custom SSL socket factory is installed.
     */
    private static final String TELEMETRY_URL              = "https://telemetry.example";
    /**
     * Only this exact status counts as success. Any other code is logged as an error, but the
     * batch is cleared either way.
     */
    private static final int HTTP_OK                       = 200;
    /**
     * Used for both the first delay and the repeat period when run schedules the task: 60 × 30 ×
     * 1000 = 1,800,000 ms.
     */
    private static final int SEND_INTERVAL_MS              = 60 * 30 * 1000; // 30 minutes
    /**
     * Replaces the normal interval, for both the delay and the period, when the debug system
     * property checked in run is present.
     */
    private static final int DEBUG_SEND_INTERVAL_MS        = 5000; // 5 seconds
    /**
     * Applied to both the connect timeout and the read timeout of each telemetry request.
     */
    private static final int TIMEOUT_MS                    = 10 * 1000; // 10 seconds

    /**
     * Sent as the general event's version field, and sent as null if setAppVersion was never
     * called.
     */
    private String                 appVersion;
    /**
     * Sent as licenseType in the general event, and null until setLicenseType is called.
     */
    private String                 licenseType;
    /**
     * Source of numOpenConnections in the general event. If it is null, buildGeneralEvent throws
     * and the pending batch is lost.
     */
    private AppController        connectionStats;
    /**
     * Supplies the saved connections that buildGeneralEvent counts, and has the same
     * set-before-send requirement as connectionStats.
     */
    private ConnectionManager3 connectionRegistry;
    /**
     * Events waiting to be posted, guarded by this constant's monitor. logEvent and
     * buildTelemetryDocument append to it, and clear empties it after every send attempt.
     */
    private List<Document>        pendingEvents               = new ArrayList<>();
    /**
     * Start of the current reporting window. It is set at initialisation and after each send
     * attempt, and subtracting it from the current time gives timeSpanMs. It is volatile so that
     * buildGeneralEvent sees the latest value even when called without the lock.
     */
    private volatile long          lastSendTime               = System.currentTimeMillis();
    /**
     * A daemon timer, so an active schedule does not keep the JVM alive. Nothing runs on it until
     * run is called.
     */
    private Timer                  sendTimer                  = new Timer(true);

    //region Setters
    
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
    public void setLicenseType(String licenseType) {
        this.licenseType = licenseType;
    }
    public void setConnectionStats(AppController connectionStats) {
        this.connectionStats = connectionStats;
    }
    public void setConnectionRegistry(ConnectionManager3 connectionRegistry) {
        this.connectionRegistry = connectionRegistry;
    }

    //endregion
    //region Recording events
    
    private synchronized void logEvent(TelemetryEvent event) {
        // Null events are dropped silently. The stored entry has only the three envelope fields:
        // _id, app and event.
        if (event == null) return;

        // Log the event
        pendingEvents.add(new Document("_id", new ObjectId())
            .append("app",  AppSettings.getInstance().getAppId()    )
            .append("event", event.toString())
        );

        Logger.debug("Logged event '" + event + "'.");
    }
    /**
     * Builds the same envelope as the one-argument overload and then merges the details in with
     * putAll, so a detail named _id, app or event would replace the envelope value. details is
     * dereferenced, so every caller passes a non-null document.
     */
    private synchronized void logEvent(TelemetryEvent event, Document details) {
        if (event == null) return;

        // Log the event
        Document document = new Document("_id", new ObjectId())
            .append("app",   AppSettings.getInstance().getAppId()        )
            .append("event", event.toString());
        document.putAll(details);
        pendingEvents.add(document);

        Logger.debug("Logged event '" + event + "' with details: " + details.toJson());
    }
    
    /**
     * Gives each connection exactly one type by checking local before network. For example, host
     * localhost without an SSH tunnel gives local, but with a tunnel it fails the local test,
     * matches no provider suffix and becomes other. The mode key is omitted when mode is null.
     */
    private Document describeConnection(ConnectionInfo dsrc, ConnectMode3 mode) {
        String type = "other";
        if (isLocalConnection(dsrc))
            type = "local";
        else if (isNetworkConnection(dsrc))
            type = "network";

        Document details = new Document();
        if (mode != null)
            details.append("mode", mode.toString());
        details.append("type", type);

        return details;
    }
    
    /**
     * Logs connecting.
     * @param dsrc    The details
     * @param mode     The connect mode
     */
    public void logConnected(ConnectionInfo dsrc, ConnectMode3 mode) {
        Document details = describeConnection(dsrc, mode);
        // Delegates to the two-argument logEvent, so the envelope fields and the type and mode
        // keys end up in one flat document.
        logEvent(TelemetryEvent.CONNECTED, details);
    }

    /**
     * Logs disconnecting.
     * @param dsrc    The details
     */
    public void logDisconnected(ConnectionInfo dsrc) {
        // Passes a null mode, so a disconnect records only the connection type.
        Document details = describeConnection(dsrc, null);
        logEvent(TelemetryEvent.DISCONNECTED, details);
    }

    //endregion
    //region Events
    
    public void logOpenedConnectionFromConnectionManagerList() {
        // Events without parameters carry only the envelope fields that logEvent adds.
        logEvent(
            TelemetryEvent.OPENED_CONNECTION_FROM_CONNECTION_MANAGER_LIST
        );
    }
    
    public void logOpenedConnectionFromToolbarDropDown() {
        logEvent(
            TelemetryEvent.OPENED_CONNECTION_FROM_TOOLBAR_DROP_DOWN
        );
    }
    
    public void logOpenedConnectionFromWelcomePage() {
        logEvent(
            TelemetryEvent.OPENED_CONNECTION_FROM_WELCOME_PAGE
        );
    }

    public void logOpenedCollectionView() {
        logEvent(
            TelemetryEvent.OPENED_COLLECTION_VIEW
        );
    }

    public void logOpenedCollectionViewCustomPageSize() {
        logEvent(TelemetryEvent.OPENED_COLLECTION_VIEW_CUSTOM_PAGE_SIZE);
    }
    
    public void logOpenedViewView() {
        logEvent(
            TelemetryEvent.OPENED_VIEW_VIEW
        );
    }
    
    public void logOpenedReferenceView() {
        logEvent(TelemetryEvent.OPENED_REFERENCE_VIEW);
    }

    /**
     * Each part of the find query is recorded as a boolean flag. viewType is stored exactly as
     * given, including null.
     */
    public void logExecutedFindQuery(boolean isQuery, boolean isProjection, boolean isSort, boolean isSkip, boolean isLimit, boolean isQueryBuilder, String viewType, boolean isView) {
        Document details = new Document()
            .append("isQuery",            isQuery       )
            .append("isProjection",       isProjection  )
            .append("isSort",             isSort        )
            .append("isSkip",             isSkip        )
            .append("isLimit",            isLimit       )
            .append("isQueryBuilder",     isQueryBuilder)
            .append("viewType",           viewType      )
            .append("isView",             isView        );
        logEvent(TelemetryEvent.EXECUTED_FIND_QUERY_IN_COLLECTION_VIEW, details);
    }
    
    public void logOpenedIndexTab() {
        logEvent(
            TelemetryEvent.OPENED_INDEX_TAB
        );
    }
    
    public void logOpenedIntelliShell() {
        logEvent(
            TelemetryEvent.OPENED_INTELLISHELL
        );
    }
    
    /**
     * A null filename logs nothing. Otherwise only a 32-bit hash of the name goes into the event,
     * not the name itself.
     */
    public void logOpenedFileInIntelliShell(String filename) {
        if (filename == null)
            return;
        Document details = new Document("hash", hash(filename));
        logEvent(
            TelemetryEvent.OPENED_FILE_IN_INTELLISHELL,
            details
        );
    }
    
    /**
     * executionStyle and viewType are stored unchecked, so a null argument appears as a null
     * field.
     */
    public void logExecutedQueryInIntelliShell(String executionStyle, boolean isRawShell, boolean isRetainResults, String viewType) {
        Document details = new Document()
            .append("executionStyle", executionStyle)
            .append("isRawShell",     isRawShell    )
            .append("isRetainResults", isRetainResults)
            .append("viewType",        viewType       );
        logEvent(
            TelemetryEvent.EXECUTED_QUERY_IN_INTELLISHELL,
            details
        );
    }

    public void logOpenedSqlTab() {
        logEvent(TelemetryEvent.OPENED_SQL_TAB);
    }
    
    /**
     * Same null check and hashing as logOpenedFileInIntelliShell.
     */
    public void logOpenedFileInSqlTab(String filename) {
        if (filename == null)
            return;
        Document details = new Document("hash", hash(filename));
        logEvent(
            TelemetryEvent.OPENED_FILE_IN_SQL_TAB,
            details
        );
    }
    
    public void logExecutedQueryInSqlTab(String activeTab, String viewType) {
        Document details = new Document()
            .append("activeTab", activeTab)
            .append("viewType",  viewType );
        logEvent(
            TelemetryEvent.EXECUTED_QUERY_IN_SQL_TAB,
            details
        );
    }
    
    public void logOpenedAggregationScreen() {
        logEvent(
            TelemetryEvent.OPENED_AGGREGATION_SCREEN
        );
    }

    /**
     * Same null check and hashing as logOpenedFileInIntelliShell.
     */
    public void logOpenedFileInAggregationScreen(String filename) {
        if (filename == null)
            return;
        Document details = new Document("hash", hash(filename));
        logEvent(
            TelemetryEvent.OPENED_FILE_IN_AGGREGATION_SCREEN,
            details
        );
    }
    
    /**
     * numStages is stored as passed, without validation, so zero or negative counts pass through
     * unchanged.
     */
    public void logExecutedFullPipeline(int numStages, boolean isRetainResults, String viewType, boolean isView) {
        Document details = new Document()
            .append("numStages",       numStages     )
            .append("isRetainResults", isRetainResults)
            .append("viewType",        viewType       )
            .append("isView",          isView         );
        logEvent(
            TelemetryEvent.EXECUTED_FULL_PIPELINE_IN_AGGREGATION_SCREEN,
            details
        );
    }
    
    /**
     * stageNum and numStages are stored side by side so the executed stage can be read against the
     * pipeline length. Neither is range-checked.
     */
    public void logExecutedInputToStage(
            int stageNum, int numStages, boolean isRetainResults, String viewType, boolean isView) {
        Document details = new Document()
            .append("stageNum",        stageNum     )
            .append("numStages",       numStages    )
            .append("isRetainResults", isRetainResults  )
            .append("viewType",        viewType      )
            .append("isView",          isView        );
        logEvent(
            TelemetryEvent.EXECUTED_INPUT_TO_STAGE_IN_AGGREGATION_SCREEN,
            details
        );
    }
    
    public void logExecutedOutputFromStage(
            int stageNum, int numStages, boolean isRetainResults, String viewType, boolean isView) {
        Document details = new Document()
            .append("stageNum",        stageNum     )
            .append("numStages",       numStages    )
            .append("isRetainResults", isRetainResults )
            .append("viewType",        viewType      )
            .append("isView",          isView        );
        logEvent(
            TelemetryEvent.EXECUTED_OUTPUT_FROM_STAGE_IN_AGGREGATION_SCREEN,
            details
        );
    }
    
    public void logOpenedCreateView() {
        logEvent(
            TelemetryEvent.OPENED_CREATE_VIEW
        );
    }
    
    public void logOpenedEditView() {
        logEvent(
            TelemetryEvent.OPENED_EDIT_VIEW
        );
    }
    
    public void logOpenedMapReduceScreen() {
        logEvent(TelemetryEvent.OPENED_MAP_REDUCE_SCREEN);
    }

    /**
     * Same null check and hashing as logOpenedFileInIntelliShell.
     */
    public void logOpenedFileInMapReduceScreen(String filename) {
        if (filename == null)
            return;
        Document details = new Document("hash", hash(filename));
        logEvent(
            TelemetryEvent.OPENED_FILE_IN_MAP_REDUCE_SCREEN,
            details
        );
    }
    
    public void logExecutedFullJobInMapReduce(boolean isRetainResults, String viewType) {
        Document details = new Document()
            .append("isRetainResults", isRetainResults)
            .append("viewType",        viewType       );
        logEvent(
            TelemetryEvent.EXECUTED_FULL_JOB_IN_MAP_REDUCE_SCREEN,
            details
        );
    }
    
    /**
     * stage is a free string stored as given, so null or unexpected names pass straight into the
     * payload.
     */
    public void logExecutedInputToStageInMapReduce(String stage, boolean isRetainResults, String viewType) {
        Document details = new Document()
            .append("stage",           stage          )
            .append("isRetainResults", isRetainResults)
            .append("viewType",        viewType       );
        logEvent(
            TelemetryEvent.EXECUTED_INPUT_TO_STAGE_IN_MAP_REDUCE_SCREEN,
            details
        );
    }
    
    public void logExecutedOutputToStageInMapReduce(String stage, boolean isRetainResults, String viewType) {
        Document details = new Document()
            .append("stage",           stage          )
            .append("isRetainResults", isRetainResults)
            .append("viewType",        viewType       );
        logEvent(
            TelemetryEvent.EXECUTED_OUTPUT_TO_STAGE_IN_MAP_REDUCE_SCREEN,
            details
        );
    }
    
    public void logOpenedStoredJsManager() {
        logEvent(
            TelemetryEvent.OPENED_STORED_JS_MANAGER
        );
    }
    
    public void logOpenedUsersTab() {
        logEvent(
            TelemetryEvent.OPENED_USERS_TAB
        );
    }
    
    public void logOpenedRolesTab() {
        logEvent(TelemetryEvent.OPENED_ROLES_TAB);
    }

    public void logOpenedGridFsTab() {
        logEvent(
            TelemetryEvent.OPENED_GRIDFS_TAB
        );
    }

    public void logOpenedDataCompareAndSync() {
        logEvent(TelemetryEvent.OPENED_DATA_COMPARE_AND_SYNC);
    }

    /**
     * Builds one summary document per comparison config and sends them together in a single event.
     * An empty set still logs an event with an empty comparisons array.
     */
    public void logComparisonRun(ComparisonSet configs) {
        List<Document> comparisons = new ArrayList<>();
        for (ComparisonConfig config : (List<ComparisonConfig>) configs.getComparisons()) {
            // ID wins whenever isMatchOnId is true, yet numSelectedFields is still taken from
            // getMatchFields in that case.
            String matchOn = config.isMatchOnId() ? "ID" : "SELECTED_FIELDS";
            int numSelectedFields =  config.getMatchFields().size();
            String compare = config.getCompareMode().toString();
            int numSpecifiedFields = config.getComparisonFields().size();
            int numIgnoredFields = config.getIgnoredFields().size();
            int batchSize = config.getBatchSize();
            // Presence is tested with isNullOrEmpty, but isSameFilter uses plain equality. An
            // empty source filter with a null target filter gives false, false and false, while
            // two null filters give false, false and true.
            boolean isSourceFilter = !com.google.common.base.Strings.isNullOrEmpty(config.getSourceConfig().getFilterQuery());
            boolean isTargetFilter = !com.google.common.base.Strings.isNullOrEmpty(config.getTargetConfig().getFilterQuery());
            boolean isSameFilter = Objects.equals(config.getSourceConfig().getFilterQuery(), config.getTargetConfig().getFilterQuery());

            comparisons.add(new Document()
                .append("matchOn", matchOn)
                .append("numSelectedFields", numSelectedFields)
                .append("compare", compare)
                .append("numSpecifiedFields", numSpecifiedFields)
                .append("numIgnoredFields", numIgnoredFields)
                .append("batchSize", batchSize)
                .append("isSourceFilter", isSourceFilter)
                .append("isTargetFilter", isTargetFilter)
                .append("isSameFilter", isSameFilter)
                .append("treatNumbersEqually", config.isNumbersEqual())
            );
        }

        Document details = new Document("comparisons", comparisons);
        logEvent(TelemetryEvent.RAN_COMPARISON_IN_DATA_COMPARE_AND_SYNC, details);
    }

    public void logOpenedSchemaExplorer() {
        logEvent(TelemetryEvent.OPENED_SCHEMA_EXPLORER);
    }

    public void logRanAnalysis(String samplingMethod,
                               int numDocsToSample,
                               boolean usedImports,
                               boolean useSamplingFilter,
                               boolean isQuery,
                               boolean isSort) {
        Document details = new Document()
            .append("analyze",              samplingMethod         )
            .append("analyzeN",             numDocsToSample        )
            .append("isImportComments",     usedImports            )
            .append("isOmitArrayElements",  useSamplingFilter      )
            .append("isQuery",              isQuery                )
            .append("isSort",               isSort                 );
        logEvent(TelemetryEvent.RAN_ANALYSIS_IN_SCHEMA_EXPLORER, details);
    }

    public void logExecutedImport(String collectionNamespace, boolean isFromClipboard, String format) {
        Document details = new Document()
            .append("sourceFormat",       collectionNamespace  )
            .append("isFromClipboard",    isFromClipboard      )
            .append("sqlFormat",          format               );
        logEvent(TelemetryEvent.EXECUTED_IMPORT, details);
    }

    public void logExecutedExport(String format, String targetFormat, String exportScope) {
        Document details = new Document()
            .append("sourceFormat",       format               )
            .append("targetFormat",       targetFormat         )
            .append("sqlFormat",          exportScope          );
        logEvent(TelemetryEvent.EXECUTED_EXPORT, details);
    }

    /**
     * Identifies the connection by a hash of its config id's string form, so counts can be grouped
     * per connection without sending the id.
     */
    private Document describeDatabaseCount(ConnectionNode node, int count) {
        return new Document()
            .append("hash",    hash(node.getConnection().getConfig().getId().toString()))
            .append("count",   count);
    }
    public void logDatabaseCount(ConnectionNode node, int count) {
        Document details = describeDatabaseCount(node, count);
        logEvent(TelemetryEvent.DATABASE_COUNT, details);
    }

    /**
     * The hash input is the config id, a dot and the database name: id abc and database sales hash
     * "abc.sales". Equal database names on different connections therefore give different hashes.
     */
    private Document describeCollectionCount(DatabaseNode node, int count) {
        return new Document()
            .append("hash",    hash(node.getConnection().getConfig().getId() + "." + node.getName()))
            .append("count",   count);
    }
    public void logCollectionCount(DatabaseNode node, int count) {
        Document details = describeCollectionCount(node, count);
        logEvent(TelemetryEvent.COLLECTION_COUNT, details);
    }

    public void logInlineEditStarted() {
        logEvent(TelemetryEvent.INLINE_EDIT_STARTED);
    }

    public void logGeneratedQueryCodeCollectionTab(String language) {
        Document details = new Document().append("language", language);
        logEvent(TelemetryEvent.GENERATED_QUERY_CODE_COLLECTION_TAB, details);
    }

    public void logGeneratedQueryCodePopupDialog(String language) {
        Document details = new Document().append("language", language);
        logEvent(TelemetryEvent.GENERATED_QUERY_CODE_POPUP_DIALOG, details);
    }

    //endregion
    //region Building the general event
    
    private String readDistroInfo() {
        // Runs lsb_release -a and joins its standard output lines, each followed by a newline. Any
        // failure, such as the command being absent, is logged at debug level, and whatever was
        // read so far is returned, possibly an empty string.
        StringBuilder b = new StringBuilder();
        BufferedReader reader = null;
        try {
            // We only have to run this in Linux
            String[] command = new String [] {
                "lsb_release",
                "-a"
            };
            // Output is read until the stream closes, and the exit code is never checked.
            Process p = Runtime.getRuntime().exec(command);
            reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            reader.lines().forEach(s -> b.append(s).append('\n'));
        }
        catch (Throwable t) {
            Logger.debug(t, "Error whilst attempting to read distro info.");
        }
        finally {
            // Closing the reader also closes the process output stream. A failure here is only
            // logged, so the text already collected is still returned.
            if (reader != null) {
                try {
                    reader.close();
                }
                catch (Throwable t1) {
                    Logger.debug(t1);
                }
            }
        }

        return b.toString();
    }
    
    /**
     * Builds a fresh snapshot on each call from the connection registry, connection stats, license
     * and settings singletons. Any exception propagates to the caller; buildTelemetryDocument
     * catches it and drops the batch.
     */
    public Document buildGeneralEvent() {

        // Count the number of connections, create a colour set to know how many unique colours
        // are in use
        int     totalConnections          = 0;
        // Each connection adds to exactly one of local, network or other, and to exactly one of
        // direct or replica-set/cluster. Each of those groups therefore sums to totalConnections.
        int     numLocalConnections       = 0;
        int     numNetworkConnections     = 0;
        int     numOtherConnections       = 0;
        int     numDirectConnections      = 0;
        int     numRsOrClusterConnections = 0;
        int     numColouredConnections    = 0;
        Set<Color> colourMap        = new HashSet<>();

        // Work out connection stats
        for (ConnectionInfo dsrc : (List<ConnectionInfo>) connectionRegistry.getConnectionModel().getConnections())
        {
            // Total number of connections
            totalConnections++;

            // Also count connections to local hosts
            if (isLocalConnection(dsrc)) {
                numLocalConnections++;
            }
            else if (isNetworkConnection(dsrc)) {
                numNetworkConnections++;
            }
            else {
                numOtherConnections++;
            }

            // Type of connection
            if (ConnectionMode.DIRECT.equals(dsrc.getConnectionMode())) {
                numDirectConnections++;
            }
            else {
                numRsOrClusterConnections++;
            }

            // If there are custom colours in use in that tree, count that too
            Color defaultColour = dsrc.getColorStore().getDefaultColor();
            Color nodeColour = dsrc.getColorStore().getColor();
            // A connection counts as coloured only when its colour differs from its store's
            // default. For example, two connections set to the same custom colour plus one left at
            // the default give numColouredConnections 2 and totalNumColours 1.
            if (!Objects.equals(nodeColour, defaultColour)) {
                numColouredConnections++;
                colourMap.add(nodeColour);
            }
        }
        int totalNumColours = colourMap.size();

        // Is the show connection manager at startup checkbox checked
        boolean showConnectionManagerAtStartUp = AppSettings.getInstance().isShowOnStartup();

        // Are we using the bundled shell/mongodump/mongorestore
        boolean usingBundledShell    = ConnectionMode2.BUNDLED.equals(ShellSettings.getShell().getExecutableSource());
        // A tool counts as bundled only when its executable source equals BUNDLED, so a null
        // source counts as not bundled.
        boolean usingBundledDump     = ConnectionMode2.BUNDLED.equals(ShellSettings.getDump().getExecutableSource());
        boolean usingBundledRestore  = ConnectionMode2.BUNDLED.equals(ShellSettings.getRestore().getExecutableSource());

        // Open connection part of event
        int numOpenConnections =  countOpenConnections();

        // Build the document
        Document details = new Document("_id", new ObjectId())
            .append("event",                        TelemetryEvent.GENERAL.toString()                           )
            .append("app",                          AppSettings.getInstance().getAppId()                        )
            .append("edition",                      AppLicenseManager.getCurrentLicense().getEdition().toString())
            .append("version",                      appVersion                                                  )
            .append("licenseType",                  licenseType                                                 )
            .append("firstInstalledVersion",        AppSettings.getInstance().getFirstInstalledVersion()        )
            .append("os",                           Platform2.getOperatingSystem().toString()                   )
            .append("osName",                       System.getProperty("os.name",       "unknown")              )
            .append("osArch",                       System.getProperty("os.arch",       "unknown")              )
            .append("osVersion",                    System.getProperty("os.version",    "unknown")              )
            .append("checkForUpdates",              AppSettings.getInstance().isCheckForUpdates()               )
            .append("notifyAboutUpdates",           AppSettings.getInstance().isNotifyUpdates()            )
            .append("timeSpanMs",                   System.currentTimeMillis() - lastSendTime                   )
            .append("totalNumConnections",          totalConnections                                            )
            .append("numLocalConnections",          numLocalConnections                                         )
            .append("numNetworkConnections",        numNetworkConnections                                       )
            .append("numOtherConnections",          numOtherConnections                                         )
            .append("numDirectConnections",         numDirectConnections                                        )
            .append("numRsOrClusterConnections",    numRsOrClusterConnections                                   )
            .append("numColouredConnections",       numColouredConnections                                      )
            .append("totalNumColours",              totalNumColours                                             )
            .append("showConnectionManagerAtStartUp", showConnectionManagerAtStartUp                            )
            .append("usingBundledShell",            usingBundledShell                                           )
            .append("usingBundledDump",             usingBundledDump                                            )
            .append("usingBundledRestore",          usingBundledRestore                                         )
            .append("numOpenConnections",           numOpenConnections                                          );

        // Get distro info if on Linux
        if (Platform2.isLinux()) {
            // Added only on Linux. It holds the raw lsb_release output and may be empty if the
            // command failed.
            details.append("distroInfo", readDistroInfo());
        }

        // The summary carries its own _id, event and app fields like logged events. timeSpanMs is
        // about 1,800,000 when the previous send was one normal timer period ago.
        return details;
    }
    
    private boolean isLocalConnection(ConnectionInfo dsrc) {
        boolean useSsh = dsrc.isTunnelEnabled();
        if (useSsh)
            return false;

        String host =  Strings.nullToEmpty(dsrc.getHost4());
        return host.contains("localhost") ||
               host.contains("127.0.0.1") ||
               host.equals ("::1");
    }
    
    /**
     * Rebuilds the suffix list on every call and returns true if either getHost4 or getHost3
     * contains any entry. Null hosts are treated as empty, and the match is case-sensitive and may
     * occur anywhere in the host, not only at its end.
     */
    private boolean isNetworkConnection(ConnectionInfo dsrc) {

        // Standard parts found in network addresses of MongoDB hosting providers
        List<String> networks = Lists.newArrayList(
            "mongodb.com",
            ".mongodb.net",
            ".mlab.com",
            ".dblayer.com",
            ".objectrocket.com",
            ".objectrocket.net",
            ".scalegrid.io",
            ".scalegrid.net",
            ".digitalocean.com",
            ".amazonaws.com"
        );

        // We just need to do a substring match on the network names
        String host =  Strings.nullToEmpty(dsrc.getHost4());
        String host3 = Strings.nullToEmpty(dsrc.getHost3());
        for (String network : networks) {
            if (host.contains(network) || host3.contains(network)) {
                return true;
            }
        }

        return false;
    }
    
    /**
     * Delegates to connectionStats, so setConnectionStats must have been called before any general
     * event is built.
     */
    private int countOpenConnections() {
        return connectionStats.getConnectionNodeCount();
    }

    //endregion
    //region Utility
    
    private int hash(String s) {
        // Hashes the platform-default-charset bytes of s with SHA-512 and keeps only the first
        // four bytes as an int. The same input on the same platform gives the same value, and
        // distinct inputs can collide.
        return Hashing.sha512().hashBytes(s.getBytes()).asInt();
    }

    //endregion
    //region Sending events
    
    public synchronized boolean isEmpty() {
        return pendingEvents.isEmpty();
    }

    /**
     * Runs after every send attempt and whenever send finds telemetry disabled, so events queued
     * before a failed send are lost.
     */
    public synchronized void clear() {
        pendingEvents.clear();
    }

    /**
     * Appends a newly built general event to pendingEvents and wraps that list under events, so a
     * successful build always sends the summary along with the queued events. If building throws,
     * nothing is appended and an empty Optional is returned.
     */
    public synchronized Optional<Document> buildTelemetryDocument() {
        try {
            // Root element
            Document root = new Document();

            // Create the 'general' event, we always build this now before we send anything
            Document general = buildGeneralEvent();
            pendingEvents.add(general);

            // Append the pending events
            root.append("events", pendingEvents);
            return Optional.of(root);
        }
        catch (Throwable t) {
            Logger.error(t, "Failed to create telemetry document.");
            return Optional.empty();
        }
    }
    
    /**
     * The timer's entry point. With telemetry disabled, the queue is emptied so events do not pile
     * up. With no logged events nothing is sent, so the timer never posts a general event on its
     * own.
     */
    public synchronized void send() {

        // If we are not enabled, just clear the events but don't do anything else
        if (!AppSettings.getInstance().isTelemetryEnabled()) {
            clear();
            return;
        }

        // Nothing to do?
        if (isEmpty())
            return;

        // Check for any pending events and send in background thread
        sendInBackground();
    }

    /**
     * Logs and sends without checking the enabled setting, so this notice goes out regardless of
     * that setting. The post runs on another thread once this method releases the lock.
     */
    public synchronized void reportTelemetryEnabled() {
        logEvent(TelemetryEvent.TELEMETRY_ENABLED);
        sendInBackground();
    }

    /**
     * Same path as reportTelemetryEnabled, so this event is posted even though telemetry is being
     * switched off.
     */
    public synchronized void reportTelemetryDisabled() {
        logEvent(TelemetryEvent.TELEMETRY_DISABLED);
        sendInBackground();
    }

    //endregion
    //region Sending in the background
    
    private void sendInBackground() {
        // A new thread for each send. It takes the same lock as the logging methods, so new events
        // wait for the HTTP call to finish (bounded by the connect and read timeouts) and can only
        // land in the list after clear has run.
        new Thread(() -> {
            // Locks the same enum constant as the synchronized methods. The inner calls to
            // buildTelemetryDocument and clear simply re-enter this lock.
            synchronized (this) {
                try {
                    // Build the telemetry data
                    Optional<Document> maybeRoot = buildTelemetryDocument();
                    // Returning here still runs the finally block, so a failed build also clears
                    // the queue and restarts the time window.
                    if (!maybeRoot.isPresent())
                        return;

                    // Convert data to JSON
                    String telemetryDataJson = maybeRoot.get().toJson(new JsonWriterSettings(true));
                    // The debug log receives the full pretty-printed payload before it is encoded.
                    Logger.debug("Sending: " + telemetryDataJson);

                    // Create parameters
                    String parameters = "td=" + URLEncoder.encode(telemetryDataJson, "UTF-8");

                    // Create connection
                    URL obj = new URL(Brand.onWebHost(TELEMETRY_URL));
                    HttpURLConnection c = (HttpURLConnection) obj.openConnection();
                    c.setConnectTimeout(TIMEOUT_MS);
                    c.setReadTimeout(TIMEOUT_MS);
                    // Only HTTPS connections get the socket factory built for the named
                    // certificate, so TLS uses that context instead of the JVM default.
                    if (c instanceof HttpsURLConnection) {
                        SSLSocketFactory socketFactory = SslContextBuilder.getInstance().forCertificate("3t.io.ssl.crt").getSocketFactory();
                        ((HttpsURLConnection)c).setSSLSocketFactory(socketFactory);
                    }

                    // Add request header
                    c.setRequestMethod("POST");
                    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                    // Add parameters
                    c.setRequestProperty("Content-Length", String.valueOf(parameters.length()));
                    c.setDoOutput(true);
                    c.setDoInput(true);
                    DataOutputStream wr = null;
                    try {
                        wr = new DataOutputStream(c.getOutputStream());
                        // writeBytes writes the low byte of each char. The URL-encoded string
                        // contains only ASCII, so the bytes match the text and their count matches
                        // the Content-Length taken from parameters.length().
                        wr.writeBytes(parameters);
                    }
                    finally {
                        // Closing the stream completes the request body before getResponseCode
                        // waits for the reply.
                        if(wr != null) {
                            wr.close();
                        }
                    }

                    // Send and get response
                    int responseCode = c.getResponseCode();
                    // Only the status code is checked, and the response body is never read.
                    if (responseCode != HTTP_OK)
                        Logger.error("Response not OK: " + responseCode + " " + c.getResponseMessage());
                }
                catch (Throwable t) {
                    // Any failure, including a timeout or a failed SSL setup, is logged and
                    // swallowed so the thread ends normally.
                    Logger.error(t, "Failed to send telemetry data");
                }
                finally {
                    // Clear
                    clear();
                    // Runs on success and failure alike: the queued events, including the general
                    // event, are dropped, and the next timeSpanMs window starts now.
                    lastSendTime = System.currentTimeMillis();
                }
            }
        }).start();
    }

    //endregion
    //region Scheduling
    
    public void run() {
        // This is how often we send logs
        sendTimer.schedule(
            new TelemetrySendTask(this),
            System.getProperties().containsKey("3t.useDebugInterSendSleepTime")
                ? DEBUG_SEND_INTERVAL_MS
                : SEND_INTERVAL_MS,
            System.getProperties().containsKey("3t.useDebugInterSendSleepTime")
                ? DEBUG_SEND_INTERVAL_MS
                : SEND_INTERVAL_MS
        );
    }

    //endregion
}
