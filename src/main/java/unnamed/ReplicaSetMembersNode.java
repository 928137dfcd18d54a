/*
 * Tree node that groups replica set members under a connection node. Its color is kept in the
 * connection's color store under a fixed key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.graphics.Color;

public class ReplicaSetMembersNode extends TreeNode {
    public static final String REPLICA_SET_COLOR_KEY = "$'replica set colors";
    private ConnectionNode parent;
    private List<MemberNode> members = new ArrayList<>();

    public ReplicaSetMembersNode(ConnectionNode parent) {
        this.parent = parent;
    }

    /**
     * Syncs the cached node list with the connection's current members. Nodes whose server is gone
     * are removed, existing nodes are kept, new members get new nodes, and the list is sorted by
     * MemberNode's ordering. The internal list itself is returned, so callers see the results of
     * later syncs.
     */
    public List<MemberNode> getMembers() {
        List<ReplicaMember> availableMembers = getConnection().getReplicaSetMembers();
        members.removeIf(m -> !availableMembers.contains(m.getServer()));
        List<ReplicaMember> currentMembers = members.stream().map(MemberNode::getServer).collect(Collectors.toList());
        availableMembers.stream().filter(member -> !currentMembers.contains(member)).forEach(member -> members.add(new MemberNode(member, this)));
        Collections.sort(members);
        return members;
    }

    @Override
    public TreeNode getParent() {
        return parent;
    }

    @Override
    public ServerConnection getConnection() {
        return parent.getConnection();
    }

    @Override
    public String getName() {
        return "Replica Set Members";
    }

    @Override
    public Color getColor() {
        return getConnection().getColorStore().getColor(REPLICA_SET_COLOR_KEY);
    }

    @Override
    public void setColor(Color color) {
        getConnection().getColorStore().setColor(color, REPLICA_SET_COLOR_KEY);
    }

    @Override
    public String getToolTipText() {
        return "Replica Set Members";
    }
}
