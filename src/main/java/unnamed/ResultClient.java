/*
 * Callbacks a result view implements for keyed requests: start, page loaded, cancel and failure,
 * item changes, progress, errors and dialogs, plus access to the query context and current result.
 * Document-change, notify and message events default to onChanged, so overriding onChanged alone
 * covers all three.
 */
package unnamed;

public interface ResultClient extends StreamOptions {
    boolean isDisposed();

    void onStart(Field2 key);

    void onPageLoaded(Field2 key, ChangeKind changeKind);

    void cancelRequest(Field2 key);

    void onFailure(Field2 key, Object context, Throwable error);

    void onFailureMessage(Field2 key, String message, Throwable error);

    void onChanged();

    default void onDocumentsChanged(QueryResult result) { onChanged(); }

    default void onNotify(String message, String detail) { onChanged(); }

    default void onMessage(String level, String detail, boolean scrollToBottom) { onChanged(); }

    void logError(String message, Throwable error);

    QueryFetch getContext();

    void setContext(QueryFetch key);

    boolean isActive(QueryFetch context);

    void addItem(DocumentNode item);

    void refresh();

    void updateProgress(long current, long total);

    /**
     * logEntry's default body is empty, so logStatus does nothing unless logEntry is overridden.
     */
    default void logStatus(String message, int level) {
        logEntry(message, level, Severity.NOLOG);
    }

    default void logEntry(String message, int level, Severity severity) {
    }

    void swapItems(DocumentNode a, DocumentNode b);

    default void onDocumentShown(QueryResult result, boolean fromCache) {
    }

    /**
     * Shows a "Query Failed" error, then calls onDocumentsChanged, which by default falls through
     * to onChanged.
     */
    default void onQueryFailed(QueryResult result, Throwable error) {
        showError("Query Failed", "Failed to retrieve documents", error);
        onDocumentsChanged(result);
    }

    void removeItem(DocumentNode item);

    DocumentList getCurrentResult();

    MappingView getDocumentModel();

    void showError(String title, String message, Throwable error);

    default void reportError(String message, Throwable error) {
        showError(message, null, error);
    }

    void showMessageDialog(String title, String message);

    default void onTotalCount(long total) {
    }
}
