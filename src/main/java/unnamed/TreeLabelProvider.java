/*
 * Draws the Fields column: each node's text, truncated for display, and an icon chosen by node
 * kind.
 */
package unnamed;

import org.eclipse.swt.graphics.Image;

class TreeLabelProvider extends BaseLabelProvider {

    final SchemaResultPage page;

    TreeLabelProvider(SchemaResultPage page) {
        this.page = page;
    }

    @Override
    public String getText(Object e) {
        return e != null ? ResultView.truncate(e.toString()) : "";
    }

    @Override
    public Image getImage(Object e) {
        // Root fields get the inherited collection icon and other fields a text-field icon; type
        // nodes get the icon for their type.
        if (e instanceof FieldNode) {
            return ((FieldNode)e).isRoot() ? collectionIcon : ImageLoader2.getImage("/t3/utils/fc/docsview/16x16/textfield.png");
        }
        if (e instanceof TypeNode) {
            return getIcon(((TypeNode)e).getType());
        }
        // Any other element gets no image.
        return null;
    }
}
