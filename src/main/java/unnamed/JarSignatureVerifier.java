/*
 * Checks, on a background thread, that the JAR containing this class was signed with one specific
 * certificate, and ends the process after an error dialog if any check fails. verifyJar loads a
 * bundled X.509 certificate, compares its SHA-1 hash with a fixed value, reads every JAR entry so
 * the JDK verifies its signature, and then requires every non-directory entry outside META-INF to
 * carry a certificate chain whose first certificate equals the bundled one. getCertificateChain
 * splits an entry's flat certificate array into consecutive chains. When the code is not loaded
 * from a JAR file, nothing is checked.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.pmw.tinylog.Logger;

public class JarSignatureVerifier {

  private static final byte[] expectedCertificateHash = {
      (byte)0xda, (byte)0xee, (byte)0x01, (byte)0xcd, (byte)0x5f, (byte)0x31, (byte)0x62, (byte)0x63, (byte)0xe5, (byte)0xc5,
      (byte)0x23, (byte)0xa8, (byte)0xa7, (byte)0xa3, (byte)0x2e, (byte)0xad, (byte)0x2c, (byte)0xd6, (byte)0x2d, (byte)0x10
  };

  /**
   * Set only after a full successful pass; a later verifyJar call then returns at once.
   */
  private static boolean verified = false;

  public static void verify() {

    final URL location = JarSignatureVerifier.class.getProtectionDomain().getCodeSource().getLocation();
    if (JarUtils.isJarFile(location)) {
      // Verification runs off the calling thread, so verify returns before any result is known.
      new NamedThread(() -> verifyJar(location), "thread-5").start();
    }
  }

  private static void verifyJar(final URL location) {

    if (verified) {
      return;
    }

    JarFile jar = null;
    try {

      X509Certificate issuerCert = null;
      try {
        final CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
        // A missing resource leaves issuerCert null, which fails the check below just like a parse
        // error.
        final InputStream resourceAsStream = LicenseManager.class.getResourceAsStream("/t3/common/lic/signing_public.cer");
        if (null != resourceAsStream) {
          try {
            issuerCert = (X509Certificate)certFactory.generateCertificate(resourceAsStream);
          } finally {
            resourceAsStream.close();
          }
        }
      }catch (IOException | CertificateException e) {
        Logger.error(e, "Failed to find or load Examplesoft certificate.");
      }

      if (null == issuerCert) {
        throw new SecurityException("Integrity verification has failed");
      }

      byte[] certHashedBytes = null;
      try {
        // The certificate's DER encoding is hashed and must equal expectedCertificateHash byte for
        // byte, so a replacement certificate is rejected even if it parses.
        final MessageDigest md1 = MessageDigest.getInstance("SHA-1");
        md1.update(issuerCert.getEncoded());
        certHashedBytes = md1.digest();
      } catch (final CertificateEncodingException|NoSuchAlgorithmException e) {
        Logger.error(e, "Failed to hash the certificate.");
      }

      if (null == certHashedBytes || !Arrays.equals(certHashedBytes, expectedCertificateHash)) {
        Logger.error("Failed to verify the integrity of the certificate.");
        throw new SecurityException("Integrity verification has failed.");
      }

      jar = JarUtils.openJarFile(location);
      final Vector entriesVec = new Vector();
      // Without a manifest the JAR carries no signature data, so it is rejected before any entry
      // is read.
      if (jar.getManifest() == null) {
        throw new SecurityException("The JAR is not signed");
      }

      // Every entry must be read fully before its certificates become available
      final byte[] buffer = new byte[8192];
      final Enumeration entries = jar.entries();
      while (entries.hasMoreElements()) {
        final JarEntry entry = (JarEntry)entries.nextElement();
        if (entry.isDirectory()) {
          continue;
        }

        // Entries are collected here and checked in a second pass, after every entry has been
        // read.
        entriesVec.addElement(entry);

        final InputStream is = jar.getInputStream(entry);
        int n;
        // The bytes are discarded; a digest mismatch makes the JarFile stream throw a
        // SecurityException, which reaches the catch below.
        while ((n = is.read(buffer, 0, buffer.length)) != -1) {}
        is.close();
      }

      for (final Enumeration e = entriesVec.elements(); e.hasMoreElements(); ) {
        final JarEntry entry = (JarEntry)e.nextElement();
        final Certificate[] certs = entry.getCertificates();
        boolean fSigned = false;

        // An entry may have several signers; each chain is tried in turn and one chain starting
        // with the bundled certificate is enough, e.g. certs [A, B, C] with B issuing A give
        // chains [A, B] then [C], with i going 0, 2, 3 before null ends the loop.
        if (certs != null && certs.length != 0) {
          int i = 0;
          X509Certificate[] certChain = null;
          while ((certChain = getCertificateChain(certs, i)) != null) {
            if (certChain[0].equals(issuerCert)) {
              fSigned = true;
              break;
            } else {
              i += certChain.length;
            }
          }

          if (!fSigned) {
            throw new SecurityException("The JAR is not signed by a trusted signer");
          }

        } else {
          // Unsigned entries are accepted only under META-INF, where the signature files
          // themselves are stored.
          if (!entry.getName().startsWith("META-INF")) {
            throw new SecurityException("The JAR has unsigned class files.");
          }
        }
      }

      verified = true;

    } catch (final Throwable t) {

      // Any failure above lands here: the loop waits for an SWT Display, retrying every second,
      // shows a blocking error dialog once one exists, and the process then exits with status -1
      // even if showing the dialog threw.
      try {

        do {

          Display display = null;
          try {
            // Display.getDefault may throw while no display can be created yet; that counts as no
            // display and the loop sleeps.
            display = Display.getDefault();
          } catch (final Throwable t1) {
          }

          if (null != display) {
            display.syncExec(() -> {
              Dialogs.openMessage(null, "Corrupted Installation Detected!", "Your installation of ExampleApp seems to be corrupted.\n\nPlease re-install ExampleApp.", SWT.ICON_ERROR, "Ok", null, true);
            });

            break;
          }

          Thread.sleep(1000);
        } while (true);

      } catch (final Throwable t2) {
      }

      System.exit(-1);

    } finally {
      if (jar != null) {
        // Close errors are ignored so they cannot turn a completed check into a failure.
        try {
          jar.close();
        } catch (final IOException e) {
        }
      }
    }
  }

  /**
   * Returns the chain starting at index i, extending while the next certificate's subject equals
   * the current one's issuer: with A issued by B, B by C, then an unrelated D, i = 0 gives [A, B,
   * C], i = 3 gives [D], and i = 4 gives null.
   */
  private static X509Certificate[] getCertificateChain(final Certificate[] certs, final int i) {
    if (i > certs.length - 1) {
      return null;
    }

    int n;
    for (n = i; (n < certs.length - 1)
        && (((X509Certificate) certs[n + 1]).getSubjectDN()
            .equals(((X509Certificate) certs[n]).getIssuerDN()));
        n++) {
    }

    final int count = n - i + 1;
    final X509Certificate[] ret = new X509Certificate[count];
    for (int j = 0; j < count; j++) {
      ret[j] = (X509Certificate) certs[i + j];
    }

    return ret;
  }

}
