/*
 * Text column that shows an item's database name, with a tooltip that names that database and
 * invites a click to change it.
 */
package unnamed;

public class DatabaseNameColumn extends TextColumnBase {

	@Override
	public String getText(Object itemInTableOfRenames) {
		return ((NamedItem) itemInTableOfRenames).getDatabaseName();
	}

	@Override
	public String getToolTipText(Object itemRename) {
		return "Will be inserted in database '" + ((NamedItem) itemRename).getDatabaseName() + "'\n\nClick to change";
	}

}
