/*
 * Runs after a collection-creation task. With no error it adds the new collection's node under the
 * database in the window; otherwise it shows the exception through the window's collection error
 * display.
 */
package unnamed;

class CreateCollectionCallback extends ErrorAwareTask {
    @Override
    public void run() {
        if (!hasError()) {
            controller.window.addCollectionNode(database, collectionName);
        } else {
            controller.window.showCollectionError(getException());
        }
    }
    
    CreateCollectionCallback(AppController controller, DatabaseNode database, String collectionName) {
        super();
        this.controller = controller;
        
        this.database = database;
        this.collectionName = collectionName;
    }
    
    final DatabaseNode database;
    
    final String collectionName;
    
    final AppController controller;
}
