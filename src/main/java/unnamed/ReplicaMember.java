package unnamed;

/**
 * Address of a replica set member together with its last known description.
 */
public class ReplicaMember extends HostPort {

  private final MemberDescription description = new MemberDescription();

  public ReplicaMember() {
  }

  public ReplicaMember(final String host, final int port) {
    super(host, port);
  }

  public static ReplicaMember fromAddress(final HostPort address) {
    return new ReplicaMember(address.getHost(), address.getPort());
  }

  public MemberDescription getDescription() {
    return description;
  }
}
