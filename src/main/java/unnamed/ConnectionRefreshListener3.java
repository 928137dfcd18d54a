/*
 * Handles the result of a connection refresh. The old connection takes over the new one's data,
 * and a fresh node replaces the old one at the same position in the controller's list. The tree
 * viewer is then reloaded. The expanded names and selected item captured before the refresh are
 * used to expand database and replica set nodes again and to reselect a database by name.
 */
package unnamed;

import java.util.HashSet;
import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * Replaces the node of a refreshed connection in the tree and restores its expansion
 * and selection.
 */
class ConnectionRefreshListener3 implements ConnectionRefreshListener {
    /**
     * Names of nodes that were expanded before the refresh; databases are matched by getName, the
     * replica set node by toString.
     */
    final HashSet expandedNames;
    
    final Object selectedItem;
    
    final AppController controller;
    
    ConnectionRefreshListener3(AppController controller, HashSet expandedNames, Object selectedItem) {
        this.controller = controller;
        this.expandedNames = expandedNames;
        this.selectedItem = selectedItem;
    }
    
    @Override
    public void connectionRefreshed(ServerConnection oldConnection, ServerConnection newConnection) {
        
        if (newConnection == null) {
            return;
        }
        
        // A negative index means the old connection is no longer in the list, so nothing is
        // replaced.
        final int index = controller.indexOfConnection(oldConnection);
        
        if (index < 0) {
            // the connection is no longer listed
            return;
        }
        
        // A different client object means the old connection is closed through the connection
        // manager before its data is overwritten.
        if (oldConnection.getClient() != newConnection.getClient()) {
            controller.connectionManager.closeConnection(oldConnection);
        }
        
        oldConnection.update(newConnection);
        
        final ConnectionNode connectionNode = new ConnectionNode(newConnection);
        
        // replace the old node at the same position
        controller.connectionNodes.add(index, connectionNode);
        controller.connectionNodes.remove(index + 1);
        
        final TreeViewer connectionsView = controller.window.getNavigationTree().getTreeViewer();
        // Setting null first clears the viewer before it reads the updated list.
        connectionsView.setInput(null);
        connectionsView.setInput(controller.connectionNodes);
        
        // The connection node is expanded first so that its database children can be expanded and
        // selected below.
        connectionsView.setExpandedState(connectionNode, true);
        
        for (DatabaseNode database : (List<DatabaseNode>) connectionNode.getDatabases()) {
            if (expandedNames.contains(database.getName()))
            	connectionsView.setExpandedState(database, true);
            // Matching is by name, since the selected item is a node from before the refresh and
            // the database nodes here are new.
            if (selectedItem instanceof DatabaseNode) {
                if (((DatabaseNode) selectedItem).getName().equals(database.getName())) {
                    connectionsView.setSelection(new StructuredSelection(database));
                }
            }
        }
        
        // Make sure we don't lose the replica set members subnode.
        final ReplicaSetMembersNode multiNode = connectionNode.getMultiNode();
        if (multiNode != null && expandedNames.contains(multiNode.toString())) {
            connectionsView.setExpandedState(multiNode, true);
        }
    }
}
