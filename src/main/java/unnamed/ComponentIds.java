/*
 * Gathers the string identifiers of UI components as public static final constants in one place,
 * so the widgets and any code that looks them up share a single definition. The groups are the
 * open-connections tree and toolbar buttons, the collection view's query, projection, sort, skip
 * and limit boxes with its run button and result views, the IntelliShell controls, the buttons for
 * connections from and to a URI, and the CSV import target field.
 */
package unnamed;

/**
 * 所有组件ID集中管理类
 */
public final class ComponentIds {
    /**
     * Kept apart from the identifiers below; its value follows a different pattern from theirs,
     * which mostly repeat the constant's own name.
     */
    public static final String ID = "@@_3T_COMPONENT_ID_@@";

    public static final String OPEN_CONNECTIONS_TREE = "OPEN_CONNECTIONS_TREE";
    public static final String NEW_CONNECTION_BUTTON = "NEW_CONNECTION_BUTTON";
    public static final String OPEN_AGGREGATION_TOOLBAR_BUTTON = "OPEN_AGGREGATION_TOOLBAR_BUTTON";
    public static final String BACKGROUND_OPERATIONS_HIDE_BUTTON = "BACKGROUND_OPERATIONS_HIDE_BUTTON";
    public static final String BACKGROUND_OPERATIONS_SHOW_BUTTON = "BACKGROUND_OPERATIONS_SHOW_BUTTON";

    /**
     * Inputs and outputs of the collection view; results have three views (tree, table and JSON
     * editor), each with its own identifier.
     */
    public static final String COLLECTION_VIEW_QUERY_BOX = "COLLECTION_VIEW_QUERY_BOX";
    public static final String COLLECTION_VIEW_PROJECTION_BOX = "COLLECTION_VIEW_PROJECTION_BOX";
    public static final String COLLECTION_VIEW_SORT_BOX = "COLLECTION_VIEW_SORT_BOX";
    public static final String COLLECTION_VIEW_SKIP_BOX = "COLLECTION_VIEW_SKIP_BOX";
    public static final String COLLECTION_VIEW_LIMIT_BOX = "COLLECTION_VIEW_LIMIT_BOX";
    public static final String COLLECTION_VIEW_RUN_BUTTON = "COLLECTION_VIEW_RUN_BUTTON";
    public static final String COLLECTION_VIEW_RESULTS_VIEW_TYPE_BUTTON = "COLLECTION_VIEW_RESULTS_VIEW_TYPE_BUTTON";
    public static final String COLLECTION_VIEW_RESULTS_TREE_VIEW_TREE = "COLLECTION_VIEW_RESULTS_TREE_VIEW_TREE";
    public static final String COLLECTION_VIEW_RESULTS_TABLE_VIEW_TABLE = "COLLECTION_VIEW_RESULTS_TABLE_VIEW_TABLE";
    public static final String COLLECTION_VIEW_RESULTS_JSON_VIEW_EDITOR = "COLLECTION_VIEW_RESULTS_JSON_VIEW_EDITOR";

    /**
     * Being compile-time constants, these strings are copied into the classes that use them, so a
     * changed value takes effect there only after those classes are recompiled.
     */
    public static final String INTELLISHELL_VIEW_OPEN_BUTTON = "INTELLISHELL_VIEW_OPEN_BUTTOIN";
    public static final String RUN_INTELLISHELL_SCRIPT_BUTTON = "RUN_INTELLISHELL_SCRIPT_BUTTON";
    public static final String INTELLISHELL_COMPOSITE = "INTELLISHELL_COMPOSITE";
    public static final String INTELLISHELL_COMPOSITE_TAB_ITEM = "INTELLISHELL_COMPOSITE_TAB_ITEM";
    public static final String INTELLISHELL_INPUT_CANVAS = "INTELLISHELL_INPUT_CANVAS";
    public static final String INTELLISHELL_OUTPUT_EDITOR = "INTELLISHELL_OUTPUT_EDITOR";
    public static final String INTELLISHELL_RAW_OUTPUT_TEXT = "INTELLISHELL_RAW_OUTPUT_TEXT";

    public static final String NEW_CONNECTION_FROM_URI_BUTTON = "NEW_CONNECTION_FROM_URI_BUTTON";
    public static final String NEW_CONNECTION_TO_URI_BUTTON = "NEW_CONNECTION_TO_URI_BUTTON";

    public static final String IMPORT_CSV_TARGET_DB_TEXT = "IMPORT_CSV_TARGET_DB_TEXT";
}
