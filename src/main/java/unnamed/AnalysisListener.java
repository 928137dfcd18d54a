/*
 * Callbacks through which an analysis run reports completion, abort or failure along with its
 * report.
 */
package unnamed;

public interface AnalysisListener
{
    void onComplete(AnalysisReport aResult);
    void onAbort(AnalysisReport aResult, String aMsg);
    void onError(AnalysisReport aResult, String aMsg, Throwable aException);
}
