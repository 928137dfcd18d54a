/*
 * Kinds of export source; ExportAction refuses to run while UNDEFINED.
 */
package unnamed;

enum DataFormat2 {UNDEFINED, COLLECTION, LIST, LIVE}
