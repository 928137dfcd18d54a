/*
 * Selection handler that does nothing; ViewColumn falls back to it when no handler is set.
 */
package unnamed;

final class NoOpAction implements ColumnSelectionHandler {
   NoOpAction() {
   }

   @Override
   public void onSelected() {
   }
}
