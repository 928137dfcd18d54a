/*
 * Fills the Name column with the config provider's name as text and an empty string for other
 * rows.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

class ServerNameLabelProvider extends ColumnLabelProvider {
    final ConnectionsTable owner;

    ServerNameLabelProvider(ConnectionsTable table) {
        super();
        this.owner = table;
    }

    @Override
    public Image getImage(Object element) {
        // The icon does not depend on the row, so every row gets the same server icon, including
        // rows that are not providers.
        return ImageLoader2.getImage("/t3/utils/fc/connman/16x16/database_server.png");
    }

    @Override
    public String getText(Object element) {
        if ((element == null) || !(element instanceof ConfigProvider)) {
            return "";
        }

        ConfigProvider provider = (ConfigProvider) element;

        return provider.getName();
    }
}
