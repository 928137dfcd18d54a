/*
 * Plain holder of public boolean flags for actions and selection state, all false on creation by
 * Java field defaults. toFeatureSet reads none of these flags: it always builds a new FlagSet with
 * the same eleven fields set to true.
 */
package unnamed;

public class FeatureFlags
{
	/**
	 * Per-action switches; nothing in this class reads or writes them, so callers set and read
	 * them directly.
	 */
	public boolean connect, disconnect, refresh, editConnection, deleteConnection,
	copyConnection, newConnection, printData, exportData, newDatabase, dropDatabase,
	newCollection, dropCollection, renameCollection, copyCollection, newView, dropView,
	openView, newIndex, dropIndex, importData, openSql, openAggregation,
	openDirectConnection, open, copyViews, newBucket, dropBucket, compact,
	validate, statistics, properties;

	/** Actions the connection tree offers for its current selection. */
	public boolean canAdd, canAddIndex, canAddView, canAnalyzeSchema, canClear,
	canCompare, canCopy, canCopyInfo, canDrop, canEdit, canEditStoredFunctions,
	canEditValidator, canExpandDatabase, canExport, canImport, canManageRoles,
	canManageUsers, canOpenAggregation, canOpenGridFs, canOpenIntelliShell,
	canOpenMapReduce, canOpenSql, canPaste, canRefresh, canRefreshCollection,
	canRefreshServer, canRename, canRunFailedItem, canShowCollectionStats,
	canShowCurrentOperations, canShowDatabaseStats, canShowServerInfo;

	/** The selection holds an external database; write actions are shown but disabled. */
	public boolean external;

	/** More than one node is selected. */
	public boolean multipleSelected;
	
	public FlagSet
	toFeatureSet()
	{
		// A new FlagSet is made on each call, so callers may change the result without affecting
		// later calls; fields not set below keep FlagSet's own defaults.
		FlagSet set = new FlagSet();
		
		set.copyable = true;
		set.pasteable = true;
		set.deletable = true;
		set.selectable = true;
		set.editable = true;
		set.exportable = true;
		set.printable = true;
		set.searchable = true;
		set.sortable = true;
		set.wrappable = true;
		set.visible = true;
		
		return set;
	}
}
