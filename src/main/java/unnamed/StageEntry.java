package unnamed;

/**
 * One stage of an aggregation pipeline in the editor: its 1-based position, operator (e.g.
 * "$match"), the specification text, and whether it is included in the pipeline that is run.
 */
public class StageEntry {
    /**
     * This is the 1-based position, shown as it stands in the title.
     */
    int stageNum;
    String operator;
    String specification;
    boolean enabled;

    public StageEntry(int stageNum, String operator, String specification) {
        // A new stage is included in the run by default.
        this(stageNum, operator, specification, true);
    }

    public StageEntry(int stageNum, String operator, String specification, boolean enabled) {
        this.stageNum = stageNum;
        this.operator = operator;
        this.specification = specification;
        this.enabled = enabled;
    }

    /**
     * The stage's title, "Stage N"; with showExcluded a stage left out of the pipeline is marked
     * as such (used for the stage tab titles).
     */
    public String describe(boolean showExcluded) {
        String text = "Stage " + stageNum;
        if (showExcluded && !enabled) {
            text += " (excluded)";
        }
        return text;
    }

    @Override
    public String toString() {
        // For example, "Stage 2 (excluded): $match".
        return describe(true) + ": " + operator;
    }
}
