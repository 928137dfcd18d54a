package unnamed;

public class FeatureFlags
{
	public boolean connect, disconnect, refresh, editConnection, deleteConnection,
	copyConnection, newConnection, printData, exportData, newDatabase, dropDatabase,
	newCollection, dropCollection, renameCollection, copyCollection, newView, dropView,
	openView, newIndex, dropIndex, importData, openSql, openAggregation,
	openDirectConnection, open, copyViews, newBucket, dropBucket, compact,
	validate, statistics, properties;
	
	/**
	 * Sets every listed property to true without reading any of this object's flag fields.
	 */
	public FlagSet
	toFeatureSet()
	{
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
