/*
 * Shows a single collection's statistics document as an expanded tree. refresh requests the stats
 * in the background. On the UI thread it clears old results, gives size-like fields byte
 * formatting, then names the node and wraps it in a query holder before showing it.
 */
package unnamed;

import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class CollectionStatsTab extends ServerStatusBaseView {

    /**
     * Stats whose values get a human-readable byte formatter. Each entry has $ appended, so it
     * must match at the end of the full name. Entries starting with ^ must also match from the
     * start. For example "indexSizes.a" matches ^indexSizes\..*$, while "cache.bytes read into
     * cache" matches an unanchored entry. The set drops duplicates, and its order does not matter
     * because matching uses anyMatch.
     */
    private static final List<Pattern> ignoredStatPatterns = Collections.unmodifiableList(
            Sets.newHashSet(
                    "fixed-record size",
                    "bytes written from cache",
                    "maximum internal page key size",
                    "maximum leaf page value size",
                    "checkpoint size",
                    "file bytes available for reuse",
                    "cursor-insert key and value bytes inserted",
                    "cursor-remove key bytes removed",
                    "maximum leaf page size",
                    "size",
                    "file size in bytes",
                    "maximum leaf page key size",
                    "leaf page key bytes discarded using prefix compression",
                    "bytes read into cache",
                    "file allocation unit size",
                    "maximum internal page size",
                    "internal page key bytes discarded using suffix compression",
                    "cursor-update value bytes updated",
                    "^avgObjSize",
                    "^dataSize",
                    "^storageSize",
                    "^indexSize",
                    "^fileSize",
                    "^maxSize",
                    "^extentFreeList.totalSize",
                    "^totalIndexSize",
                    "^indexSizes\\..*",
                    "^lastExtentSize"
            ).stream()
            .map(s -> s + "$")
            .map(Pattern::compile)
            .collect(Collectors.toList())
    );

    public CollectionStatsTab(Composite parent, AppWindow app, ServerConnection connection) {
        super(parent, app, connection);
        titleLabel.setText("Collection Statistics");
    }

    @Override
    public void refresh() {
        // While a previous read is running, the user is told and no second request is sent.
        if (busy) {
            Dialogs.openInformation(this.getShell(), "Busy", "Previous operation still running!");
            return;
        }

        final Display display = getDisplay();
        connection.getOperationService().loadCollectionStats(connection, database, collection,
                node -> {
                    if (display.isDisposed()) {
                        return null;
                    }

                    display.asyncExec(() -> {
                        // The read is over: the busy state ends before the result is shown.
                        onChanged();
                        clearResults();

                        // Formats the node in place, then wraps it in a holder tied to the current
                        // database and collection, which is the form onDocumentShown takes.
                        final DocumentNode formatted = formatSizeStats(node);
                        final QueryDetails details = new QueryDetails(database, collection);
                        final QueryDetailsHolder holder = new QueryDetailsHolder(details);
                        holder.addResult(formatted);
                        formatted.setName("(1) {collection stats}");
                        onDocumentShown(holder, false);
                    });

                    return null;
                }, ex -> {
                    if (display.isDisposed()) {
                        return;
                    }

                    display.asyncExec(() -> {
                        showError("Collection Statistics", ex);
                        onChanged();
                    });
                }
        );
        setBusyStatus("Reading statistics", true, false);
        needsRefresh = true;
    }

    private DocumentNode formatSizeStats(DocumentNode node) {
        node.getChildren(false).forEach(c -> {
            // Tests every child's full name against each pattern with find, stopping at the first
            // hit. The cast to Number runs only when the formatter is called, so matched values
            // must be numeric at that point.
            if (ignoredStatPatterns.stream().anyMatch(p -> p.matcher(c.getFullName()).find())) {
                c.setFormatter(HumanReadable.class, () -> TextUtils.formatBytes((Number) c.getValue()));
            }
        });
        return node;
    }

    @Override
    public void onDocumentShown(QueryResult documents, boolean finished) {
        if (isDisposed()) {
            return;
        }

        super.onDocumentShown(documents, finished);

        // Expanded fully so every stat is visible at once.
        resultController.getTreePanel().getTreeViewer().expandAll();
    }
}
