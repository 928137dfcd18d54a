/*
 * Empty package-private class with no state or behavior.
 */
package unnamed;

class ExportStub {
}
