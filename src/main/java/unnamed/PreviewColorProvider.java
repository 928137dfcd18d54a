/*
 * Source-column labels for the preview page; a null foreground keeps the default text color.
 */
package unnamed;

import org.eclipse.swt.graphics.Color;

class PreviewColorProvider extends SourcesLabelProvider {
    final ImportPreviewPage page;

    PreviewColorProvider(ImportPreviewPage page) {
        this.page = page;
    }

    @Override
    public Color getForeground(Object element) {
        return null;
    }

}
