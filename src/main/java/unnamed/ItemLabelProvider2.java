/*
 * Supplies table text and icons: each element is shown by its toString, null as empty text, all
 * with the page's item image.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

class ItemLabelProvider2 extends ColumnLabelProvider {
    final SourceTargetPage page;

    ItemLabelProvider2(SourceTargetPage page) {
        super();
        this.page = page;
    }

    @Override
    public String getText(Object element) {
        return element != null ? element.toString() : "";
    }

    @Override
    public Image getImage(Object element) {
        return page.getItemImage();
    }
}
