/*
 * Supplies the Type column text: the page's labelFor result for each element, or an empty string
 * for null.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;

class DescriptionLabelProvider extends ColumnLabelProvider {

    final SchemaResultPage page;

    DescriptionLabelProvider(SchemaResultPage page) {
        this.page = page;
    }

    @Override
    public String getText(Object e) {
        return e != null ? page.labelFor(e) : "";
    }
}
