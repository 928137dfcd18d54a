/*
 * Fills a paragraph template that also carries an ANCHOR_ID placeholder, so its source must hold
 * exactly TEXT and ANCHOR_ID, and both are empty by default.
 */
package unnamed;

class AnchorTemplate extends ParagraphTemplate {

    public AnchorTemplate(TemplateType type, String source) {
        super(type, source);

    }

    protected AnchorTemplate applyAnchorDefaults() {
        // Calls the parent's method directly, because calling this.applyParagraphDefaults() would
        // reach this class's override and loop back here.
        super.applyParagraphDefaults();
        this.setAnchorId("");
        return this;
    }

    public AnchorTemplate setAnchorId(String anchorId) {
        this.set("anchor_id", this.escapeXml(anchorId));
        return this;
    }

    @Override
    protected ParagraphTemplate applyParagraphDefaults() {
        return this.applyAnchorDefaults();
    }

    @Override
    protected Template applyDefaults() {
        return this.applyAnchorDefaults();
    }
}
