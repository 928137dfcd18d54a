/*
 * Connects a saved connection to a stub MongoDB server through a local SSH server and checks that
 * the traffic went through the tunnel. The SSH server accepts one user and password and allows
 * only outgoing port forwarding. The test then trusts the server's host key in known_hosts, builds
 * the connection, queries through it, and shuts everything down in reverse order.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.util.Base64;

import org.apache.sshd.SshServer;
import org.apache.sshd.common.ForwardingFilter;
import org.apache.sshd.common.Session;
import org.apache.sshd.common.SshdSocketAddress;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.junit.jupiter.api.Test;

import de.bwaldvogel.mongo.MongoServer;
import net.schmizz.sshj.common.Buffer;

/** Connection jobs through an SSH tunnel (a local sshd-core server in front of the MongoDB stand-in). */
class ConnectionSshJobsTest {

  // Job 4: a saved connection with an SSH tunnel reaches the server behind the SSH host.
  @Test
  void connectThroughSshTunnel() throws Exception {
    MongoServer mongo = stubs.MongoStubServer.start(0);
    SshServer sshd = SshServer.setUpDefaultServer();
    sshd.setHost("127.0.0.1");
    // Port 0 lets the system pick a free port, which getPort() reads back after start for
    // known_hosts and the connection settings.
    sshd.setPort(0);
    SimpleGeneratorHostKeyProvider keys = new SimpleGeneratorHostKeyProvider(null, "RSA");
    sshd.setKeyPairProvider(keys);
    // Only user "tunnel" with password "secret" gets in, matching the credentials set on the
    // connection below.
    sshd.setPasswordAuthenticator((user, password, session) -> "tunnel".equals(user) && "secret".equals(password));
    // Only canConnect allows anything: the direct TCP forwarding a local tunnel needs. Agent, X11
    // and remote listening are refused.
    sshd.setTcpipForwardingFilter(new ForwardingFilter() {
      public boolean canForwardAgent(Session session) { return false; }
      public boolean canForwardX11(Session session) { return false; }
      public boolean canListen(SshdSocketAddress address, Session session) { return false; }
      public boolean canConnect(SshdSocketAddress address, Session session) { return true; }
    });
    sshd.start();
    try {
      // The program accepts only host keys listed in ~/.ssh/known_hosts.
      KeyPair hostKey = keys.loadKeys().iterator().next();
      Path knownHosts = Path.of(System.getProperty("user.home"), ".ssh", "known_hosts");
      Files.createDirectories(knownHosts.getParent());
      // A non-default port needs the "[host]:port" form. FreshHomePerRun makes user.home a new
      // folder, so this overwrite touches no real file.
      Files.writeString(knownHosts, "[127.0.0.1]:" + sshd.getPort() + " ssh-rsa "
          + Base64.getEncoder().encodeToString(new Buffer.PlainBuffer().putPublicKey(hostKey.getPublic()).getCompactData()) + "\n");

      ConnectionInfo ci = new ConnectionInfo();
      ci.setName("tunnelled");
      // The MongoDB address is reached from the SSH host's side; here both sit on loopback.
      ci.setServers(new HostPort("127.0.0.1", mongo.getLocalAddress().getPort()));
      ci.setUseSsh(true);
      ci.setSshAddress("127.0.0.1");
      ci.setSshPort(sshd.getPort());
      ci.setSshUserName("tunnel");
      ci.setSshAuthMode(AuthMode.PASSWORD);
      ci.setSshPassword("secret".toCharArray(), true);

      ServerConnection sc = new ConnectionManager3(new ConnectionFactory()).openConnection(ci);
      try {
        assertTrue(sc.isConnected());
        assertTrue(sc.getDatabaseNames() != null);
        // Exactly one SSH session shows the connection went through the tunnel rather than
        // straight to MongoDB.
        assertEquals(1, sshd.getActiveSessions().size());
      } finally {
        sc.close();
      }
    } finally {
      sshd.stop(true);
      mongo.shutdownNow();
    }
  }
}
