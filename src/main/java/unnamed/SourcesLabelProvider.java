/*
 * Shows each node's document sources in the source column as one gray line and as a multi-line
 * tooltip.
 */
package unnamed;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Color;

public class SourcesLabelProvider extends ColumnLabelProvider {

    @Override
    public String getText(Object element) {
        final List<DocumentSource> sources = ((ImportNode) element).getSources();
        // Sources are joined with a semicolon and two spaces, so sources 'a' and 'b' show as 'a;
        // b'. No sources give an empty cell.
        return String.join(
                ";  ",
                sources.stream()
                        .map(DocumentSource::toString)
                        .collect(Collectors.toList())
        );
    }

    @Override
    public String getToolTipText(Object element) {
        final List<DocumentSource> sources = ((ImportNode) element).getSources();
        if (sources.isEmpty()) {
            // Returning null shows no tooltip for a node without sources.
            return null;
        }
        return String.join(
                "\n",
                sources.stream()
                        .map(DocumentSource::toString)
                        .collect(Collectors.toList())
        );
    }

    @Override
    public Color getForeground(Object element) {
        return ColorCache.getColor(100, 100, 100);
    }
}
