/*
 * Edit kind of a diffed line; a DiffLine built with only a line number gets UNCHANGED.
 */
package unnamed;

public enum DiffType {
  UNCHANGED,
  INSERTED,
  CHANGED,
  DELETED
}
