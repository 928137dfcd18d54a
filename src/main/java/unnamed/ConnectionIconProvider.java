/*
 * Fills the table's icon column with a small colour tile taken from each connection's colour
 * store, and leaves the column's text empty.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

class ConnectionIconProvider extends ColumnLabelProvider {
    final ConnectionsTable owner;

    ConnectionIconProvider(ConnectionsTable table) {
        super();

        this.owner = table;
    }

    @Override
    public Image getImage(Object element) {
        // Rows that are not config providers get the default image instead.
        if (element instanceof ConfigProvider) {
            ConfigProvider provider = (ConfigProvider)element;

            return ImageLoader2.createColorTile(provider.getColorStore().getColor(), 16, 16);
        }

        return super.getImage(element);
    }

    @Override
    public String getText(Object element) {
        // Returning empty text keeps the cell limited to the tile.
        return "";
    }
}
