package unnamed;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

/**
 * Short display form of an X.509 user name (a certificate subject such as "CN=alice,OU=dev,O=acme").
 */
final class X509Names {

  private X509Names() {
  }

  /**
   * @return the common name of the subject, the name itself when it is no distinguished name, or
   *     "(certificate subject)" when no name is set (the server then takes it from the certificate)
   */
  static String toX509Name(String userName) {
    if (userName == null || userName.trim().isEmpty()) {
      return "(certificate subject)";
    }
    try {
      // LdapName lists RDNs rightmost first, so with several CNs the last one in the string wins:
      // "CN=a,CN=b" gives "b".
      for (Rdn rdn : new LdapName(userName.trim()).getRdns()) {
        if ("CN".equalsIgnoreCase(rdn.getType())) {
          return String.valueOf(rdn.getValue());
        }
      }
    } catch (InvalidNameException | IllegalArgumentException e) {
      // not a distinguished name
    }
    // Trimmed, as with the parse above.
    return userName.trim();
  }
}
