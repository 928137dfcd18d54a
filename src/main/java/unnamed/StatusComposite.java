/*
 * Documents view that adds a one-row info panel naming the connection's user, server, database and
 * collection, and updates it whenever a query result is shown. The constructor keeps the action
 * factory, its task manager and the server connection, and registers a dispose listener that
 * unregisters the view from that task manager. Subclasses must call createInfoPanel before any
 * result arrives, because onDocumentShown writes to the labels it creates. onViewReady cancels the
 * work still attached to the view, either a running background operation or the current documents
 * task.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.pmw.tinylog.Logger;

public abstract class StatusComposite extends AbstractDocumentsView {

    /**
     * Create the composite.
     * 
     * @param parent             Parent composite.
     * @param style              Composite style.
     * @param taskRunner         Cross page operation runner.
     * @param connection         Server connection and state.
     */
    public StatusComposite(Composite parent,
            int style,
            ActionFactory taskRunner,
            ServerConnection connection) {

        super(parent, style, taskRunner);

        this.taskRunner = taskRunner;
        // Kept in the inherited operationStarter, which onViewReady uses for cancelling and the
        // dispose listener uses for unregistering.
        this.operationStarter = taskRunner.getTaskManager();
        this.connection = connection;

        this.addDisposeListener(new InfoDisposeListener(this));
    }
    
    /**
     * Create the infoPanel.
     */
    protected void createInfoPanel() {

        infoPanel = new Composite(this, SWT.NONE);
        infoPanel.setLayoutData(GridDataBuilder.defaults()
                .setAlignment(SWT.FILL, SWT.CENTER)
                .setGrab(true, false)
                .create());
        // Ten columns leave room for all eight controls created below, so they stay on one row.
        infoPanel.setLayout(GridLayoutBuilder.empty()
                .setColumns(10)
                .setEqualWidth(false)
                .setSpacing(2, 0)
                .setMargins(0, 0)
                .setMarginsAll(5, 5, 4, 0)
                .create());

        userIcon = new Label(infoPanel, SWT.NONE);
        userIcon.setImage(ImageLoader2.getImage("/t3/utils/fc/connection/16x16/user.png"));
        userIcon.setLayoutData(GridDataBuilder.fillAll()
                .setExclude(false)
                .create());

        userNameLabel = new Label(infoPanel, SWT.NONE);
        userNameLabel.setLayoutData(GridDataBuilder.fillAll()
                .setAlignment(SWT.FILL, SWT.CENTER)
                .setSpan(1, 1)
                .setGrab(false, false)
                .setExclude(false)
                .create());
        SwtUtils.prepareLabel(userNameLabel);

        // Decided once here: with no user name the user icon and label are excluded from the
        // layout, and onDocumentShown later sets the text but never changes this.
        if (getUserName().isEmpty()) {
            ((GridData) userIcon.getLayoutData()).exclude= true;
            ((GridData) userNameLabel.getLayoutData()).exclude= true;
        }

        Label label = new Label(infoPanel, SWT.NONE);
        label.setImage(ImageLoader2.getImage("/t3/utils/fc/connection/16x16/database_server.png"));

        serverLabel = new Label(infoPanel, SWT.NONE);
        serverLabel.setLayoutData(GridDataBuilder.defaults()
                .setAlignment(SWT.FILL, SWT.CENTER)
                .setSpan(1, 1)
                .setGrab(false, false)
                .create());
        SwtUtils.prepareLabel(serverLabel);

        label = new Label(infoPanel, SWT.NONE);
        label.setImage(ImageLoader2.getImage("/t3/utils/fc/connection/16x16/database.png"));

        databaseLabel = new Label(infoPanel, SWT.NONE);
        databaseLabel.setLayoutData(GridDataBuilder.defaults()
                .setAlignment(SWT.FILL, SWT.CENTER)
                .setSpan(1, 1)
                .setGrab(false, false)
                .create());
        SwtUtils.prepareLabel(databaseLabel);

        collectionIcon = new Label(infoPanel, SWT.NONE);
        collectionIcon.setImage(ImageLoader2.getImage("/t3/utils/fc/connection/16x16/collection.png"));

        // Only the collection label grabs spare width, so extra space goes to the right end of the
        // row.
        collectionLabel = new Label(infoPanel, SWT.NONE);
        collectionLabel.setLayoutData(GridDataBuilder.defaults()
                .setAlignment(SWT.FILL, SWT.CENTER)
                .setSpan(1, 1)
                .setGrab(true, false)
                .create());
        SwtUtils.prepareLabel(collectionLabel);
    }

    /**
     * @see AbstractDocumentsView#refreshView()
     */
    @Override
    public void refreshView() {

        super.refreshView();

        // The actions follow the shell of the view that was refreshed (gained focus).
        taskRunner.setShell(this.getShell());
    }
    
    /**
     * @see AbstractDocumentsView#onViewReady()
     */
    @Override
    protected void onViewReady() {
        
        // A running background operation takes precedence: it is cancelled through the task
        // manager and the documents task is left alone.
        if (runningOp != null) {

            // cancel the running documents op...
            Logger.debug("Cancelling background op " + runningOp);
            
            operationStarter.cancelTask(runningOp);
        } 
        else if (getContext() != null) {

            // When needsDocRefresh is set the user must confirm the discard; declining returns
            // with the current task untouched.
            if (needsDocRefresh && !SwtUtils.confirmDiscard(getShell()))
                return;

            // cancel the current documents task
            Logger.debug("Cancelling task " + getContext());
            documentOps.cancelTask(getContext());
            
            onChanged();
        }
    }

    /**
     * @see AbstractDocumentsView#onDocumentShown(QueryResult, boolean)
     */
    @Override
    public void onDocumentShown(QueryResult result, boolean calledOnBackgroundThread) {

        // Results can arrive after the view was disposed, so the call is dropped instead of
        // touching disposed labels.
        if (this.isDisposed()) {
            return;
        }
        
        super.onDocumentShown(result, calledOnBackgroundThread);
        
        // A null result still goes to the superclass but leaves the info panel as it was.
        if (result != null) {

            serverLabel.setText(connection.getDisplayName());
            databaseLabel.setText(result.getDatabase());
            userNameLabel.setText(getUserName());

            // A null or empty collection name hides the collection icon and blanks its label.
            if (result.getCollection() != null && !result.getCollection().isEmpty()) {
                
                collectionIcon.setVisible(true);
                collectionLabel.setText(result.getCollection());
            }
            else {
                collectionIcon.setVisible(false);
                collectionLabel.setText("");
            }
            // Lays out all descendants again, since the new texts change the labels' preferred
            // widths.
            infoPanel.layout(true, true);

            // Only single-result queries set this message, and keepStatusText marks it to be kept.
            if (!SwtUtils.isDisposed(statusLabel) 
                    && result.getQueryDescriptor() instanceof SingleResultQueryDetails) {

                statusLabel.setText("Found a document");
                keepStatusText = true;

            }
        }
    }

    /**
     * Return the name for the current user...
     * 
     * @return Empty if no user is set.
     */
    protected String getUserName() {

        String result = "";
        // Empty string when there is no connection or it has no user, which createInfoPanel uses
        // to hide the user controls.
        if (connection != null && connection.getUser() != null) {
            result = connection.getUser().getName();
        }

        return result;
    }
    
    /** Local member references. */
    protected final ActionFactory taskRunner;
    /**
     * Null until createInfoPanel runs.
     */
    protected Composite infoPanel = null;
    protected Label serverLabel;
    protected Label databaseLabel;
    protected Label collectionLabel;
    protected Label userNameLabel;
    protected Label collectionIcon;
    protected Label userIcon;
}
