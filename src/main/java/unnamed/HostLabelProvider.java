/*
 * Supplies the DB Server column text from each config provider's describe(false), and an empty
 * string for null or other rows.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;

class HostLabelProvider extends ColumnLabelProvider {
    final ConnectionsTable owner;

    HostLabelProvider(ConnectionsTable table) {
        super();
        this.owner = table;
    }

    @Override
    public String getText(Object element) {
        if ((element == null) || !(element instanceof ConfigProvider)) {
            return "";
        }

        ConfigProvider provider = (ConfigProvider) element;

        return provider.describe(false);
    }
}
