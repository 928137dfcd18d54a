/*
 * Splits a table-of-contents source into nine anchor paragraph templates, one per depth, plus a
 * surrounding source with a CONTENT placeholder where the first of them stood. setEntries renders
 * one anchor paragraph per entry, chosen by depth, and joins them into CONTENT.
 */
package unnamed;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

class TableOfContentsTemplate extends Template {
    private final List<AnchorTemplate> anchorTemplates = new ArrayList<AnchorTemplate>();
    public TableOfContentsTemplate(TemplateType type, String source) {
        // buildAnchors runs twice. It first runs with a throwaway list to produce the reduced
        // source for super, and again afterwards to fill the field, which does not exist yet
        // during the super call.
        super(type, buildAnchors(source, Lists.newArrayList()));
        buildAnchors(source, anchorTemplates);
    }

    private static String buildAnchors(String source, List addTo) {
        int paragraphStart;
        int paragraphEnd;
        int minimumParagraphStart = source.length();
        for(int i = 1; i <= 9; ++i) {
            paragraphStart = source.indexOf("{{{ANCHOR_ID:" + i + "}}}");
            if (paragraphStart < 0) {
                throw new IllegalArgumentException("Table of content is missing {{{ANCHOR_ID:" + i + "}}}.");
            }
            // Each anchor is widened to its enclosing paragraph: forward past the next "</w:p>"
            // (six characters) and back to the nearest "<w:p ".
            paragraphEnd = source.indexOf("</w:p>", paragraphStart) + 6;
            paragraphStart = source.lastIndexOf("<w:p ", paragraphStart);
            // Removing text after this point does not shift it, and a paragraph removed before it
            // becomes the new minimum. The insertion point therefore stays where the earliest
            // paragraph stood.
            minimumParagraphStart = Math.min(minimumParagraphStart, paragraphStart);
            String anchorXml = source.substring(paragraphStart, paragraphEnd);
            addTo.add(new AnchorTemplate(TemplateType.Heading1, anchorXml));

            source = source.substring(0, paragraphStart) + source.substring(paragraphEnd);
        }
        if (source.contains("{{{")) {
            throw new IllegalArgumentException("Table of content template contains more placeholders than expected.");
        }
        source = source.substring(0, minimumParagraphStart) + "{{{CONTENT}}}" + source.substring(minimumParagraphStart);
        return source;
    }

    protected TableOfContentsTemplate applyTocDefaults() {
        super.applyDefaults();
        this.set("content", "");
        return this;
    }

    public TableOfContentsTemplate setEntries(List<TocEntry> entries) {
        // Depth is clamped to 0..8 and used as the index: depth 0 uses the ANCHOR_ID:1 paragraph,
        // depth 3 the ANCHOR_ID:4 one, and depth 12 the ANCHOR_ID:9 one. The shared anchor
        // template is refilled and rendered at once for each entry.
        this.set("content", entries.stream()
                  .map((t) -> this.anchorTemplates.get(Math.max(0, Math.min(8, t.depth)))
                  .setAnchorId(t.anchorId)
                  .setText(t.text)
                  .render())
                  .reduce("", (a, b) -> a + b));
        return this;
    }

    @Override
    protected Template applyDefaults() {
        return this.applyTocDefaults();
    }
}
