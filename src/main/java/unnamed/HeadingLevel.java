/*
 * Nine heading depths for DocumentWriter.addHeading, running from Heading1 down to Heading9.
 */
package unnamed;

public enum HeadingLevel {
    Heading1,
    Heading2,
    Heading3,
    Heading4,
    Heading5,
    Heading6,
    Heading7,
    Heading8,
    Heading9
}
