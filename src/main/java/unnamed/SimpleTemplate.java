/*
 * Sets no placeholder values, so a SimpleTemplate itself only accepts a source without
 * placeholders; subclasses add their own.
 */
package unnamed;

class SimpleTemplate extends Template {

    public SimpleTemplate(TemplateType type, String xml) {
        super(type, xml);
    }
}
