/*
 * Tree node for one replica set member, shown under a members node. It takes its connection from
 * that parent node and uses the member's string form as its name. It keeps a per-member colour
 * keyed by host and port, and builds its tooltip from the member's summary and error description.
 */
package unnamed;

import org.eclipse.swt.graphics.Color;

public class MemberNode extends TreeNode implements Comparable {
	
	ReplicaSetMembersNode connection;
	ReplicaMember server;
	
	public MemberNode(ReplicaMember server, ReplicaSetMembersNode connection) {
		this.server = server;
		this.connection = connection;
	}
	
	public boolean isPrimary() {
		return getServer().getDescription().isPrimary();
	}

	@Override
	public ServerConnection getConnection() {
		return connection.getConnection();
	}
	
	public ReplicaSetMembersNode getConnection2() {
		return connection;
	}

	@Override
	public String getName() {
		return server.toString();
	}
	
	public ReplicaMember getServer() {
		return this.server;
	}
	
	public ConnectionInfo getServerInfo() {
		return getConnection().getConfig();
	}
	
	@Override
	public Color getColor() {
		// The colour key joins host and port with no separator; for example, host "a" with port 12
		// gives "a12".
		return getConnection().getColorStore().getColor("$'replica set colors", server.getHost() + server.getPort());
	}
	
	@Override
	public void setColor(Color color) {
		getConnection().getColorStore().setColor(color, "$'replica set colors", server.getHost() + server.getPort());
	}

	@Override
	public String getToolTipText() {
		MemberDescription desc = getServer().getDescription();
		String err = ErrorDetails.describe(desc.error);
		String s = String.format("%s\n%s", desc.summary, err);
		// trim removes the trailing newline when the error description is empty.
		return s.trim();
	}

	@Override
	public int compareTo(Object other) {
		// Anything that is not a MemberNode compares as equal. Members are ordered by
		// ReplicaMember's own comparison.
		if (!(other instanceof MemberNode)) return 0;
		return server.compareTo(((MemberNode)other).getServer());
	}

	@Override
	public TreeNode getParent() {
		return getConnection2();
	}

}
