/*
 * Builds a template whose CONTENT placeholder collects raw run XML. The constructor replaces the
 * whole run holding the placeholder with a bare placeholder, and addRun appends runs that render
 * in call order.
 */
package unnamed;

import java.util.List;

class ContentTemplate extends Template {
    public ContentTemplate(TemplateType type, String source) {
        super(type, wrapContent(source));
    }

    private static String wrapContent(String source) {
        if (!source.contains("{{{CONTENT}}}"))
            throw new IllegalArgumentException("Template source does not contain a CONTENT placeholder.");
        int contentStart = source.indexOf("{{{CONTENT}}}");
        // Whichever opening form lies nearer before the placeholder is used. The placeholder must
        // sit inside a run, or runStart is -1 and substring throws.
        int runStart = Math.max(source.lastIndexOf("<w:r>", contentStart), source.lastIndexOf("<w:r ", contentStart));
        int runEnd = source.indexOf("</w:r>", contentStart);
        // Six is the length of "</w:r>", so the enclosing run is cut out up to its closing tag.
        return source.substring(0, runStart) + "{{{CONTENT}}}" + source.substring(runEnd + 6);
    }

    protected ContentTemplate applyRunDefaults() {
        super.applyDefaults();
        this.set("content", "");
        return this;
    }

    public ContentTemplate addRun(String run) {
        run = run.trim();
        if (!run.startsWith("<w:r") || !run.endsWith("</w:r>"))
            throw new IllegalArgumentException("Given run does not seem to represent one in XML.");

        // Runs are appended without escaping, so callers pass finished XML; the check above tests
        // only the start and end tags.
        this.set("content", this.get("content", "") + run);
        return this;
    }

    public ContentTemplate addRuns(List runs) {
        runs.forEach((run) -> this.addRun((String)run));
        return this;
    }

    @Override
    protected Template applyDefaults() {
        return this.applyRunDefaults();
    }
}
