/*
 * Run template for a source with one TEXT placeholder, filled through escapeField and empty by
 * default. It also keeps the opening run XML up to the placeholder for formatText to reuse.
 */
package unnamed;

class TextRunTemplate extends RunTemplate {

    private String runText;

    public TextRunTemplate(TemplateType type, String source) {
        super(type, source);
        this.runText = extractRunXml(source);

    }

    private static String extractRunXml(String source) {
        int placeholderStart = source.indexOf("{{{TEXT");
        // A "<w:r " anywhere before the placeholder is taken over a "<w:r>", and the end is the
        // last ">" before the placeholder. Example:
        // <w:r><w:rPr><w:b/></w:rPr><w:t>{{{TEXT}}}</w:t></w:r> yields
        // <w:r><w:rPr><w:b/></w:rPr><w:t>.
        int runStart = source.lastIndexOf("<w:r ", placeholderStart);
        if (runStart < 0)
            runStart = source.lastIndexOf("<w:r>", placeholderStart);

        int runEnd = source.lastIndexOf(">", placeholderStart);
        return source.substring(runStart, runEnd + 1);
    }
    @Override
    public String getRunXml() {
        return this.runText;
    }

    protected TextRunTemplate applyTextRunDefaults() {
        super.applyDefaults();
        this.setText("");
        return this;
    }

    public TextRunTemplate setText(String text) {
        this.set("text", this.escapeField(text));
        return this;
    }

    @Override
    protected Template applyDefaults() {
        return this.applyTextRunDefaults();
    }
}
