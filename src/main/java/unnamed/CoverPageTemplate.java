/*
 * Fills a cover page with four values. TITLE and COLLECTION go through escapeField and stay on one
 * line, while OVERVIEW and DESCRIPTION go through escapeText, which turns line breaks and tabs
 * into run XML.
 */
package unnamed;

class CoverPageTemplate extends SimpleTemplate {

    public CoverPageTemplate(TemplateType type, String source) {
        super(type, source);

    }

    public CoverPageTemplate setTitle(String title) {
        this.set("title", this.escapeField(title));
        return this;
    }


    public CoverPageTemplate setOverview(String overview) {
        this.set("overview", this.escapeText(overview));
        return this;
    }

    public CoverPageTemplate setDescription(String description) {
        this.set("description", this.escapeText(description));
        return this;
    }

    public CoverPageTemplate setCollection(String collection) {
        this.set("collection", this.escapeField(collection));
        return this;
    }

    protected CoverPageTemplate applyCoverPageDefaults() {
        // The source must hold exactly these four placeholders, because the base class compares
        // them with the keys set here.
        super.applyDefaults();
        this.setCollection("{}");
        this.setOverview("");
        this.setTitle("0");
        this.setDescription("");
        return this;
    }

    @Override
    protected Template applyDefaults() {
        return this.applyCoverPageDefaults();
    }
}
