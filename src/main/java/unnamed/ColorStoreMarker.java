/*
 * Declares an empty package-private class holding no fields or methods.
 */
package unnamed;

class ColorStoreMarker {
}
