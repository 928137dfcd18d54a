/*
 * Prepares a chart template by swapping the image id in the source's blip element for an IMAGE_ID
 * placeholder. The base class then checks that the source holds exactly TITLE and IMAGE_ID, both
 * empty by default.
 */
package unnamed;

import java.util.regex.Pattern;

class ChartTemplate extends Template {

    public ChartTemplate(TemplateType type, String source) {
        super(type, replaceImageId(source));

        // This runs after the super constructor, so a source with no blip element and no literal
        // IMAGE_ID placeholder already fails there. This check tests the original id, which must
        // consist of letters and digits.
        if (!Pattern.compile("<a:blip r:embed=\"[a-zA-Z0-9]+\">").matcher(source).find())
            throw new IllegalArgumentException("Could not find embedded image section in chart template source.");
    }

    private static String replaceImageId(String source) {
        // Example: <a:blip r:embed="rId5"> becomes <a:blip r:embed="{{{IMAGE_ID}}}">.
        return source.replaceAll("<a:blip r:embed=\"[^\"]+\">", "<a:blip r:embed=\"{{{IMAGE_ID}}}\">");
    }

    protected ChartTemplate applyChartDefaults() {
        super.applyDefaults();
        this.setTitle("");
        this.setImageId("");

        return this;
    }

    public ChartTemplate setTitle(String title) {
        this.set("title", this.escapeField(title));
        return this;
    }


    public ChartTemplate setImageId(String imageId) {
        this.set("image_id", this.escapeXml(imageId));
        return this;
    }

    @Override
    protected Template applyDefaults() {
        return this.applyChartDefaults();
    }
}
