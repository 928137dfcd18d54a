/*
 * Fills the Security column with a key icon when the config provider reports a stored secret, and
 * uses the provider's type label as the text; other rows get the default image and empty text.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

class SecurityLabelProvider extends ColumnLabelProvider {
    final ConnectionsTable owner;

    SecurityLabelProvider(ConnectionsTable table) {
        super();
        this.owner = table;
    }

    @Override
    public Image getImage(Object element) {
        if ((element == null) || !(element instanceof ConfigProvider)) {
            return super.getImage(element);
        }

        ConfigProvider provider = (ConfigProvider) element;

        // Without a secret the default JFace image, which is null, is returned, so the cell shows
        // no icon.
        if (provider.isSecretPresent()) {
            return ImageLoader2.getImage("/t3/utils/fc/connman/16x16/bullet_key.png");
        }

        return super.getImage(element);
    }

    @Override
    public String getText(Object element) {
        if ((element == null) || !(element instanceof ConfigProvider)) {
            return "";
        }

        ConfigProvider provider = (ConfigProvider) element;

        return provider.getTypeLabel();
    }
}
