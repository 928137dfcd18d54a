/*
 * Name labels on the preview page overlay the base icon according to check state: an add bullet
 * for FALSE, an edit bullet for MIDDLE, and the plain icon for TRUE.
 */
package unnamed;

import org.eclipse.swt.graphics.Image;

class PreviewLabelProvider extends OriginalNameLabelProvider {
    final ImportPreviewPage page;

    PreviewLabelProvider(ImportPreviewPage page) {
        this.page = page;
    }

    @Override
    public Image getImage(Object element) {
        Image base = super.getImage(element);
        ImportNode node = (ImportNode) element;

        // The states come from ImportPreviewPage.refresh: FALSE marks nodes the import creates,
        // and MIDDLE marks existing nodes it writes into.
        switch (node.getCheckState()) {
            case FALSE:
                return ImageLoader2.createOverlayImage(base, "/t3/utils/fc/16x16/bullet_add.png");
            case MIDDLE:
                return ImageLoader2.createOverlayImage(base, "/t3/utils/fc/16x16/bullet_edit.png");
            case TRUE: // meaning no change
            default:
                return base;
        }
    }
}
