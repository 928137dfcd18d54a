/*
 * After a use-database task, adds a node named databaseName under the connection node on success.
 * On failure it shows the exception through the window's add-database error display.
 */
package unnamed;

class UseDatabaseCallback extends ErrorAwareTask {
    @Override
    public void run() {
        if (!hasError()) {
            controller.window.addDatabaseNode(database, databaseName);
        } else {
            controller.window.showAddDatabaseError(getException());
        }
    }
    
    UseDatabaseCallback(AppController controller, ConnectionNode database, String databaseName) {
        super();
        this.controller = controller;
        
        this.database = database;
        this.databaseName = databaseName;
    }
    
    final ConnectionNode database;
    
    final String databaseName;
    
    final AppController controller;
}
