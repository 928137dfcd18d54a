/*
 * Fills one TEXT placeholder, empty by default, through escapeField, so a newline appears as a
 * backslash and n. Subclasses override setText to render text differently.
 */
package unnamed;

class ParagraphTemplate extends Template {

    public ParagraphTemplate(TemplateType type, String source) {
        super(type, source);
    }

    public ParagraphTemplate setText(String text) {
        this.set("text", this.escapeField(text));
        return this;
    }

    protected ParagraphTemplate applyParagraphDefaults() {
        super.applyDefaults();
        this.setText("");
        return this;
    }

    @Override
    protected Template applyDefaults() {
        return this.applyParagraphDefaults();
    }
}
