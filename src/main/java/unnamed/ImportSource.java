/*
 * Joins Exportable2 and ItemSource into one type with no members of its own.
 */
package unnamed;

interface ImportSource extends Exportable2, ItemSource {

}
