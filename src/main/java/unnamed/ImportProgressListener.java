/*
 * Marker interface that adds nothing to ImportListener, giving import progress listeners their own
 * type.
 */
package unnamed;

public interface ImportProgressListener extends ImportListener {}
