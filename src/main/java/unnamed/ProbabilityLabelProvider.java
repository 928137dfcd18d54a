/*
 * Supplies the Global Probability column text by formatting each schema node's probability as a
 * ratio, and an empty string otherwise.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;

class ProbabilityLabelProvider extends ColumnLabelProvider {

    final SchemaResultPage page;

    ProbabilityLabelProvider(SchemaResultPage page) {
        this.page = page;
    }

    @Override
    public String getText(Object e) {
        if (e instanceof SchemaNode) {
            return TextUtils.formatRatio(((SchemaNode)e).getProbability());
        }
        return "";
    }
}
