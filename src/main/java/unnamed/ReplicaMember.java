/*
 * Pairs a replica set member's host and port, inherited from HostPort, with a MemberDescription
 * created along with the object. It also sets up XStream to store members in the address form and
 * rebuild them as members.
 */
package unnamed;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;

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

  /** Members are stored like plain addresses and read back as members. */
  public static void registerConverters(XStream serializer) {
    serializer.registerConverter(new ServerAddressConverter() {
      @Override
      public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        // The address read by the base converter is copied into a new member, so the returned
        // member carries a fresh description.
        return fromAddress((HostPort) super.unmarshal(reader, context));
      }

      @Override
      public boolean canConvert(Class clazz) {
        // Only the exact ReplicaMember class matches, not its subclasses.
        return clazz.equals(ReplicaMember.class);
      }
    });
    serializer.alias("replicaMember", ReplicaMember.class);
  }
}
