/*
 * Lists the template kinds the program knows and maps a type name to one of them.
 */
package unnamed;

enum TemplateType {
    TableOfContents,
    Paragraph,
    Comment,
    Chart,
    Query,
    Heading1,
    Heading2,
    Heading3,
    Heading4,
    Heading5,
    Heading6,
    Heading7,
    Heading8,
    Heading9,
    InlineText,
    InlineMonospace,
    InlineBoldText,
    InlineBoldItalicText,
    InlineItalicText,
    InlineObjectPathElement,
    InlineArrayPathElement,
    InlineBinaryPathElement,
    InlineBoolPathElement,
    InlineCodePathElement,
    InlineDatePathElement,
    InlineIdPathElement,
    InlineInt32PathElement,
    InlineInt64PathElement,
    InlineDecimal128PathElement,
    InlineMaxKeyPathElement,
    InlineMinKeyPathElement,
    InlineDoublePathElement,
    InlineNumericPathElement,
    InlineOtherPathElement,
    InlineReferencePathElement,
    InlineRegexPathElement,
    InlineStringPathElement,
    InlineSymbolPathElement,
    InlineTimePathElement,
    SortBy,
    CoverPage;

    public static TemplateType fromTypeName(String typeName) {
        // Underscores are removed but case is left as is, so the name must already be upper case.
        // "HEADING_1" and "INLINE_BOLD_TEXT" match Heading1 and InlineBoldText, while "heading1"
        // throws.
        typeName = typeName.replace("_", "");
        for (TemplateType value : TemplateType.values()) {
            if (value.toString().toUpperCase().equals(typeName)) {
                return value;
            }
        }
        throw new IllegalArgumentException("Unknwon template type '" + typeName + "'.");
    }
}
