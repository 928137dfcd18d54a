package unnamed;

/**
 * Exactly one of these methods is called per run, after the result's end time is set.
 */
public interface AnalysisListener
{
    void onComplete(AnalysisResult aResult);
    void onAbort(AnalysisResult aResult, String aMsg);
    void onError(AnalysisResult aResult, String aMsg, Throwable aException);
}
