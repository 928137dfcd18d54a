/*
 * Callbacks that MongoDump.parseLine makes, at most one per output line, covering progress,
 * per-collection messages, completed dumps, user dumps, document counts, failures and unmatched
 * lines.
 */
package unnamed;

public interface ProgressListener3
{
    void logMessage( final String db, final String collection, final String message );
    void updateProgress( final String db, final String collection, final long numOfDocsDumped, final long totalNumOfDocs );
    void fail( final String errMsg );

    void onDoneDumping( final String db, final String collection, final String message, final long numOfDocs );
    void onUnknownLine( final String line );
    void onDumpingUsers( final String db );
    void onDocumentsCount( final String db, final String collection, final long numOfDocs );
}
