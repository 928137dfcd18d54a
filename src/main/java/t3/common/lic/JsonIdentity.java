/*
 * Plain field holder that Gson serializes as the body of an identity submission; each field name
 * becomes a JSON key.
 */
package t3.common.lic;

import unnamed.Persistable;

class JsonIdentity implements Persistable {
  public String reason;
  public String firstName;
  public String lastName;
  public String email;
  public String company;
  public String appVersion;
  public String activationFeature;
  public String installationDate;
}
