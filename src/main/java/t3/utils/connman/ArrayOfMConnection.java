/*
 * Target of XStream deserialization for an imported connections file; getConnections converts each
 * stored entry into a connection info object.
 */
package t3.utils.connman;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.Persistable;
import unnamed.StoredConnection;

/**
 * XStream class to read MongoVue's connections.xml.
 *
 */
class ArrayOfMConnection implements Persistable, Serializable {

  public List<StoredConnection> connections;

  private ArrayOfMConnection() { }

  List getConnections() {
    if (connections != null) {
      return (List) connections.stream().map(StoredConnection::toConnectionInfo).collect(Collectors.toList());
    }
    // A null list yields an empty result rather than an exception.
    return Collections.emptyList();
  }

  @Override
  public String toString() {
    return connections.toString();
  }
}
