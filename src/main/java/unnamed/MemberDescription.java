package unnamed;

/**
 * State of one replica set member as the driver last saw it: whether it is primary, the set it
 * belongs to, a one-line summary of its state and type, and the error of its last check.
 */
public class MemberDescription {
  public boolean primary = false;
  /**
   * Empty strings, not null, until a state is reported; error stays null while checks succeed.
   */
  public String replicaSetName = "";
  public String summary = "";
  public Throwable error = null;

  public boolean isPrimary() {
    return primary;
  }
}
