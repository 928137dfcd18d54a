/*
 * Names the fonts FontManager keeps; each constant's name is its FontRegistry key.
 */
package unnamed;

public enum FontKey
{
    EDITOR_FONT,
    INLINE_HELP_EXAMPLE_CODE_FONT,

}
