/*
 * Runs after a GridFS bucket task. On success it adds the bucket's node under the database in the
 * window; on failure it shows an error dialog titled "Add GridFS Bucket" with the exception.
 */
package unnamed;

class CreateGridFsBucketCallback extends ErrorAwareTask {
    @Override
    public void run() {
        if (!hasError()) {
            controller.window.addBucketNode(database, bucketName);
        } else {
            Dialogs.showError(controller.window.getShell(), "Add GridFS Bucket", getException());
        }
    }
    
    CreateGridFsBucketCallback(AppController controller, DatabaseNode database, String bucketName) {
        super();
        this.controller = controller;
        
        this.database = database;
        this.bucketName = bucketName;
    }
    
    final DatabaseNode database;
    
    final String bucketName;
    
    final AppController controller;
}
