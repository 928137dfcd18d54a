/*
 * Holds a fixed XML source and a map of placeholder values, and renders by replacing each
 * {{{NAME}}} or {{{NAME:suffix}}} with its value. The constructor runs applyDefaults, which
 * subclasses override to set every placeholder their source uses. It then checks that the set keys
 * and the source's placeholder names match exactly, and that no placeholder survives rendering.
 * Subclass setters escape input with escapeField, formatText or escapeXml before calling set.
 */
package unnamed;

import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringEscapeUtils;

class Template {

    /**
     * set stores keys in upper case, so "anchor_id" fills {{{ANCHOR_ID}}}.
     */
    private final Map<String, String> values = new HashMap();
    private final String source;
    private final TemplateType type;

    public Template(TemplateType type, String source) {
        this.type = type;
        this.source = source;
        // This runs inside the base constructor, before subclass field initializers and
        // constructor bodies. applyDefaults overrides therefore see their own fields still null or
        // unset.
        this.initialize();
    }

// <editor-fold defaultstate="collapsed" desc="Properties">
    protected final void set(String key, String value) {
        values.put(key.toUpperCase(), value);
    }

    protected final String get(String key, String defaultValue) {
        return values.getOrDefault(key.toUpperCase(), defaultValue);
    }
//</editor-fold>

// <editor-fold defaultstate="collapsed" desc="Render Methods">
    public final String render() {
        return this.fillPlaceholders(this.source);
    }

    protected Template applyDefaults() {
        return this;
    }

    private final String fillPlaceholders(String text) {
        String newText = text;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            // The optional group lets one value fill both {{{ANCHOR_ID}}} and {{{ANCHOR_ID:3}}}.
            // quoteReplacement keeps dollar signs and backslashes in values literal.
            newText = newText.replaceAll("\\{\\{\\{" + entry.getKey() + "(:[^\\}]*)?\\}\\}\\}", Matcher.quoteReplacement(entry.getValue()));
        }
        return newText;
    }

    protected final void initialize() {
        this.applyDefaults();
        Set<String> placeholders = new HashSet<>();

        int nextPlaceholderIndex = -1;
        do {
            // Searching from index plus one, starting at -1 so a placeholder at position 0 is found.
            nextPlaceholderIndex = this.source.indexOf("{{{", nextPlaceholderIndex + 1);
            if (nextPlaceholderIndex >= 0) {
                // The name runs from after "{{{" to the next "}}}", and any suffix after a colon
                // is dropped, so {{{ANCHOR_ID:3}}} yields ANCHOR_ID.
                String placeholder = this.source.substring(nextPlaceholderIndex + 3, this.source.indexOf("}}}", nextPlaceholderIndex));
                if (placeholder.contains(":")) {
                    placeholder = placeholder.substring(0, placeholder.indexOf(":"));
                }
                if (!placeholder.matches("[A-Z_]+")) {
                    throw new IllegalArgumentException("Placeholder '" + placeholder + "' contains forbidden characters.");
                }
                placeholders.add(placeholder);
            }
        } while (nextPlaceholderIndex >= 0);

        // check if all placeholders set are also in the source
        Sets.difference(values.keySet(), placeholders).forEach((t) -> {
            throw new IllegalArgumentException("Template source of type '" + this.getType() + "' does not define required placeholder '" + t + "' in class '" + this.getClass().getName() + "'.");
        });
        // check if all placeholders in the source are set
        Sets.difference(placeholders, values.keySet()).forEach((t) -> {
            throw new IllegalArgumentException("Template implementation '" + this.getClass().getName()
                    + "' does not provide  placeholder '" + t + "' used in template source of type '" + this.getType() + "'.");
        });

        // check if all placeholders have been replaced in the rendered text
        if (this.fillPlaceholders(this.source).contains("{{{")) {
            throw new IllegalArgumentException("Instantiated template still contains placeholders.");
        }

    }
//</editor-fold>

// <editor-fold defaultstate="collapsed" desc="Methods > Inheriting">
    protected String escapeText(String text) {
        return this.formatText(text, null);
    }

    protected String formatText(String text, RunTemplate runTemplate) {
        String newLinePrefix;
        if (runTemplate != null) {
            newLinePrefix = runTemplate.getRunXml();
        } else {
            newLinePrefix = "<w:r><w:t>";
        }
        // Carriage returns are dropped and lines are joined by a run close, <w:br/> and the
        // prefix. String.split drops trailing empty pieces, so a final newline or tab is lost,
        // while "" still yields one empty line.
        return String.join("</w:t></w:r><w:br/>" + newLinePrefix, Arrays.stream(text.replace("\r", "").split("\n"))
                .map(line -> {
                    String prefix = "";
                    while (line.length() > 0 && line.charAt(0) == ' ') {
                        // Each leading space leaves the text element for a space-preserving
                        // instrText piece, because a plain leading space would not be kept.
                        prefix += "</w:t><w:instrText xml:space=\"preserve\"> </w:instrText><w:t>";
                        line = line.substring(1);
                    }
                    // Each tab-separated piece is XML-escaped on its own. Example with no run
                    // template: "a\tb" gives a</w:t></w:r><w:r><w:tab/></w:r><w:r><w:t>b.
                    return prefix + String.join("</w:t></w:r><w:r><w:tab/></w:r>" + newLinePrefix, Arrays.stream(line.split("\t")).map(t -> StringEscapeUtils.escapeXml10(t)).collect(Collectors.toList()));
                }).collect(Collectors.toList()));
    }

    protected String escapeField(String text) {
        // Keeps text on one line by dropping carriage returns and turning a tab or newline into a
        // backslash followed by t or n, before XML escaping.
        return StringEscapeUtils.escapeXml10(text.replace("\r", "").replace("\t", "\\t").replace("\n", "\\n"));
    }

    protected String escapeXml(String text) {
        return StringEscapeUtils.escapeXml10(text);
    }
//</editor-fold>

    public final TemplateType getType() {
        return type;
    }
}
