/*
 * Base for templates that supply an opening run XML, which formatText places before each new line
 * or tab segment.
 */
package unnamed;

abstract class RunTemplate extends Template {

    public RunTemplate(TemplateType type, String source) {
        super(type, source);
    }

    public abstract String getRunXml();

}
