package unnamed;

import java.io.Serializable;

/**
 * The input of the license wizard: the chosen license model and the pasted license key.
 */
public class LicenseRecord implements Serializable {
  /**
   * Kept fixed so records serialized earlier still deserialize; change it only when the fields
   * change incompatibly.
   */
  private static final long serialVersionUID = 1L;

  /** The chosen license model; null until one is picked. */
  public LicenseType2 request;

  /** The license key pasted by the user. */
  public String registrationCode;
}
