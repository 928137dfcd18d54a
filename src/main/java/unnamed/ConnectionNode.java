/*
 * Root tree node for one server connection, holding its database nodes. setConnection rebuilds the
 * tree from the server's database names, creating a DatabaseNode with a loading placeholder for
 * each name in sorted order. A replica set members node is created only for multi-server
 * connections that are not sharded. The display name, colour and tooltip all come from the
 * connection, its config and its colour store.
 */
package unnamed;

import com.google.common.base.Strings;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.eclipse.swt.graphics.Color;

/**
 * Tree Node for a Connection.
 * The objects children are from the class {@link DatabaseNode}.
 *
 */
public class ConnectionNode extends TreeNode {

    private ServerConnection connection;
    private ReplicaSetMembersNode multiNode = null;
    /**
     * Holds DatabaseNode objects, since getDatabaseNamed casts each element.
     */
    private final List databases;

    public ConnectionNode(ServerConnection serverConnection) {
        this(serverConnection, true);
    }

    public ConnectionNode(ServerConnection serverConnection, boolean b) {
        databases = new ArrayList();

        setConnection(serverConnection, b);
        // The members node is built after setConnection, so the connection is already assigned
        // when it is created.
        if (serverConnection.getConfig().getConnectionMode().equals(ConnectionMode.MULTI) && !serverConnection.isSharded()) {
            multiNode = new ReplicaSetMembersNode(this);
        }
    }

    public void setConnection(ServerConnection serverConnection, boolean b) {
        this.connection = serverConnection;
        // Clearing before fetching means a null name list leaves no databases rather than the
        // previous ones.
        databases.clear();
        List databaseNames = serverConnection.getDatabaseNames();
        if (databaseNames == null) {
            return;
        }
        // A TreeSet sorts the names and drops duplicates, e.g. [test, admin, test] becomes admin,
        // test.
        final TreeSet names = new TreeSet(databaseNames);
        for (Iterator iterator = names.iterator(); iterator.hasNext();) {
            String s = (String) iterator.next();
            new DatabaseNode(s, this).showLoading();
        }
    }

    public ReplicaSetMembersNode getMultiNode() {
        return multiNode;
    }

    @Override
    public String getName() {
        return connection.getDisplayName();
    }

    public List<DatabaseNode> getDatabases() {
        return (List<DatabaseNode>) databases;
    }

    @Override
    public ServerConnection getConnection() {
        return connection;
    }

    void addDatabase(DatabaseNode databaseNode) {
        databases.add(databaseNode);
    }

    public void removeDatabase(DatabaseNode n) {
        databases.remove(n);
    }

    /**
     * Linear search on exact names. Returns null when no database matches.
     */
    public DatabaseNode getDatabaseNamed(String s) {
        for (Iterator i = databases.iterator(); i.hasNext();) {
            DatabaseNode n = (DatabaseNode) i.next();
            if (n.getName().equals(s)) {
                return n;
            }
        }

        return null;
    }

    @Override
    public TreeNode getParent() {
        // Connection nodes are tree roots, so upward walks such as the qualified-label code stop
        // here.
        return null;
    }

    @Override
    public void setColor(Color color) {
        connection.getColorStore().setColor(color);
    }

    @Override
    public Color getColor() {
        return connection.getColorStore().getColor();
    }

    @Override
    public String getToolTipText() {
        if (getConnection() == null) {
            return null;
        }

        final ConnectionInfo cc = connection.getConfig();
        final StringBuilder sb = new StringBuilder();
        sb.append("Connection: ").append(connection.getDisplayName()).append("\n");

        // The user line is left out when no user name is set.
        if (!Strings.isNullOrEmpty(cc.getUserName())) {
            sb.append("User: ").append(cc.getUserName()).append("\n");
        }

        sb.append("Server(s):");
        // Each server address goes on its own tab-indented line under "Server(s):".
        connection.getServerAddresses().forEach(serverAddress -> sb.append("\n\t").append(serverAddress.toString()));
        sb.append("\n");

        sb.append("Server version: ").append(getConnection().getServerVersion()).append("\n").append("\n");

        if (cc.isTunnelEnabled()) {
            sb.append("SSH tunnel: ").append(cc.getUserName2())
                    .append("@").append(cc.getHost3()).append(":").append(cc.getPort2())
                    .append("\n");
        }

        // trim removes the trailing newlines, e.g. the blank line after the server version when no
        // SSH tunnel is configured.
        return sb.toString().trim();
    }

}
