/*
 * Three severity levels; ordinals follow declaration order, INFO first, ERROR last.
 */
package unnamed;

public enum Severity2 {
    INFO,
    WARNING,
    ERROR
}
