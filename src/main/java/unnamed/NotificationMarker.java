/*
 * An empty package-private class with no members declared.
 */
package unnamed;

class NotificationMarker {

}
