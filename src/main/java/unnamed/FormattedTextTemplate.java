/*
 * Paragraph template whose text goes through formatText. The first line stays in the placeholder's
 * own run, and later lines and tab segments reopen runs with the run template's XML.
 */
package unnamed;

class FormattedTextTemplate extends ParagraphTemplate {
    private RunTemplate runTemplate;
    public FormattedTextTemplate(TemplateType type, String source) {
        super(type, source);
    }

    public FormattedTextTemplate setFormattedText(String text) {
        // runTemplate is still null while the base constructor applies defaults, so the empty
        // default uses the plain run prefix.
        this.set("text", this.formatText(text, this.runTemplate));
        return this;
    }

    public void setRunTemplate(RunTemplate runTemplate) {
        this.runTemplate = runTemplate;
    }

    @Override
    public ParagraphTemplate setText(String text) {
        return this.setFormattedText(text);
    }
}
