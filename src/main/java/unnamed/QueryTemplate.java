/*
 * Fills LIMIT through escapeField and SORT_BY through formatText with the run template's prefix;
 * the defaults are "0" and "{}".
 */
package unnamed;

class QueryTemplate extends SimpleTemplate {
    private RunTemplate runTemplate;
    public QueryTemplate(TemplateType type, String source) {
        super(type, source);
    }

    public QueryTemplate setLimit(String limit) {
        this.set("limit", this.escapeField(limit));
        return this;
    }
    public QueryTemplate setSortBy(String sortBy) {
        // During construction runTemplate is still null, so the default uses the plain prefix.
        // Call setRunTemplate before setSortBy to keep the run's formatting.
        this.set("sort_by", this.formatText(sortBy, this.runTemplate));
        return this;
    }

    protected QueryTemplate applyQueryDefaults() {
        super.applyDefaults();
        this.setSortBy("{}");
        this.setLimit("0");
        return this;
    }

    public void setRunTemplate(RunTemplate runTemplate) {
        this.runTemplate = runTemplate;
    }

    @Override
    protected Template applyDefaults() {
        return this.applyQueryDefaults();
    }
}
