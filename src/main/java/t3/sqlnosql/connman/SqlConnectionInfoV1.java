/*
 * Maps short XML element names to four legacy connection settings classes so that XStream can read
 * stored connection data written with those names; the class holds no state.
 */
package t3.sqlnosql.connman;

import com.thoughtworks.xstream.XStream;

import unnamed.LegacyConnectionSettingsV1;
import unnamed.LegacyConnectionSettingsV2;
import unnamed.LegacyConnectionSettingsV3;
import unnamed.LegacyConnectionSettingsV4;
import unnamed.Persistable;

/**
 * Registers XStream type aliases for SQL connection info classes.
 *
 */
public class SqlConnectionInfoV1 implements Persistable {

  public static void registerConverters(XStream xstream) {
    xstream.aliasType("Bi", LegacyConnectionSettingsV1.class);
    xstream.aliasType("Bh", LegacyConnectionSettingsV2.class);
    xstream.aliasType("Bg", LegacyConnectionSettingsV3.class);
    xstream.aliasType("Bd", LegacyConnectionSettingsV4.class);
  }
}
