/*
 * Label provider that shows each tree node with its full path, e.g. database, collection and
 * index, followed by "@" and the connection name. getQualifiedLabel walks up the parent chain,
 * remembers a node of each kind, and builds the text from their searchHistory labels.
 */
package unnamed;

import java.util.Optional;

import org.eclipse.swt.graphics.Color;

class QualifiedNameLabelProvider extends ColumnLabelProvider2 {

    private final ConnectionTreePanel view;

    QualifiedNameLabelProvider(ConnectionTreePanel view) {
        this.view = view;
    }

    @Override
    public String getText(Object element) {
        return getQualifiedLabel((TreeNode) element);
    }

    @Override
    public Color getForeground(Object element) {
        return getColor((TreeNode) element);
    }

    public Color getColor(TreeNode node) {
        return node.getColor();
    }

    public String getQualifiedLabel(TreeNode node) {
        ConnectionNode connectionNode = null;
        DatabaseNode databaseNode = null;
        ChildNode childNode = null;
        IndexNode indexNode = null;

        TreeNode temp = node;
        // The walk starts at the node itself and stops when getParent returns null. Later
        // assignments overwrite earlier ones, so for each kind the match nearest the root is kept.
        while (temp != null) {
            if (temp instanceof ConnectionNode) {
                connectionNode = (ConnectionNode) temp;
            }
            if (temp instanceof DatabaseNode) {
                databaseNode = (DatabaseNode) temp;
            }
            if (temp instanceof ChildNode) {
                childNode = (ChildNode) temp;
            }
            if (temp instanceof IndexNode) {
                indexNode = (IndexNode) temp;
            }

            temp = temp.getParent();
        }

        // A missing level becomes an empty string, so the text never contains "null".
        final String connectionName = Optional.ofNullable(connectionNode).map(view.searchHistory::getText).orElse("");
        final String databaseName = Optional.ofNullable(databaseNode).map(view.searchHistory::getText).orElse("");
        final String childNodeName = Optional.ofNullable(childNode).map(view.searchHistory::getText).orElse("");
        final String indexNodeName = Optional.ofNullable(indexNode).map(view.searchHistory::getText).orElse("");

        // The deepest level present picks the format. An index idx in collection users of database
        // shop on connection local gives "shop.users.idx@local". A database node alone gives
        // "shop@local", and a connection alone gives "Connection 'local'".
        if (indexNode != null) {
            return databaseName + "." + childNodeName + "." + indexNodeName + "@" + connectionName;
        }
        else if (childNode != null) {
            return databaseName + "." + childNodeName + "@" + connectionName;
        }
        else if (databaseNode != null) {
            return databaseName + "@" + connectionName;
        }
        else if (connectionNode != null) {
            return "Connection '" + connectionName + "'";
        }

        return "";
    }

}
