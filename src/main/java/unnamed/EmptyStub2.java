/*
 * Declares an empty package-private class that has no members or behavior.
 */
package unnamed;

class EmptyStub2 {
}
