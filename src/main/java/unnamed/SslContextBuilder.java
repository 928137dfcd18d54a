/*
 * Collects the settings of one SSL socket factory through chained setters, and build() then turns
 * them into an SSLContext. The context gets the protocol name, key managers made once when the
 * client PEM file is read, and trust managers made from the chosen root certificate source on
 * every build. The root choice is a single field, so the last call among forCertificate,
 * withRootCaFile, withOsRootCas and withDefaultRootCas wins. The client password is copied into
 * the builder and can be wiped with clearPassword.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.openssl.PEMEncryptedKeyPair;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.openssl.jcajce.JceOpenSSLPKCS8DecryptorProviderBuilder;
import org.bouncycastle.openssl.jcajce.JcePEMDecryptorProviderBuilder;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfo;
import org.bouncycastle.pkcs.PKCSException;

/**
 * Builds the SSL socket factory of a connection: protocol, optional client certificate (a PEM
 * file with the certificate chain and the private key) and the trusted root CAs (JVM defaults, a
 * file or the operating system store).
 */
public class SslContextBuilder {

  private String protocol = "TLS";
  /**
   * Null until a client certificate is read; SSLContext.init then gets null and the provider's
   * default key managers apply.
   */
  private KeyManager[] keyManagers = null;
  private char[] keyPassword = new char[0];
  /** Null means the JVM's default trust store. */
  private CertificateSource rootSource = null;
  /**
   * Optional; build() calls it once for each certificate it adds to the trust store.
   */
  private Consumer<Certificate> certificateCallback = null;

  public static SslContextBuilder create() {
    return new SslContextBuilder();
  }

  public static SslContextBuilder getInstance() {
    return create();
  }

  /** Trusts only the certificates of the given class path resource, e.g. a pinned server's. */
  public SslContextBuilder forCertificate(String resource) {
    this.rootSource = new ResourceCertificateSource(resource);
    return this;
  }

  /** Sets the SSL protocol (e.g. "TLS"). */
  public SslContextBuilder getContext(String protocol) {
    this.protocol = protocol;
    return this;
  }

  /** Reads the client certificate and its private key, decrypted with the given password. */
  public SslContextBuilder withClientCertificate(String path, char[] password) {
    // The builder owns this copy, so clearPassword wipes it without touching the caller's array; a
    // null password becomes an empty one.
    char[] pw = password == null ? new char[0] : password.clone();
    this.keyPassword = pw;
    try (Reader reader = Files.newBufferedReader(Paths.get(path), StandardCharsets.US_ASCII);
        PEMParser parser = new PEMParser(reader)) {
      List<Certificate> chain = new ArrayList<>();
      PrivateKey key = null;
      JcaPEMKeyConverter keys = new JcaPEMKeyConverter();
      JcaX509CertificateConverter certs = new JcaX509CertificateConverter();
      Object item;
      // Each PEM object is read in file order. Certificates are appended to the chain, and each
      // key form, plain or encrypted (OpenSSL or PKCS#8), becomes a private key decrypted with the
      // same password. A later key replaces an earlier one, and other objects are skipped.
      while ((item = parser.readObject()) != null) {
        if (item instanceof X509CertificateHolder) {
          chain.add(certs.getCertificate((X509CertificateHolder) item));
        } else if (item instanceof PEMKeyPair) {
          key = keys.getKeyPair((PEMKeyPair) item).getPrivate();
        } else if (item instanceof PEMEncryptedKeyPair) {
          key = keys.getKeyPair(((PEMEncryptedKeyPair) item)
              .decryptKeyPair(new JcePEMDecryptorProviderBuilder().build(pw))).getPrivate();
        } else if (item instanceof PrivateKeyInfo) {
          key = keys.getPrivateKey((PrivateKeyInfo) item);
        } else if (item instanceof PKCS8EncryptedPrivateKeyInfo) {
          key = keys.getPrivateKey(((PKCS8EncryptedPrivateKeyInfo) item)
              .decryptPrivateKeyInfo(new JceOpenSSLPKCS8DecryptorProviderBuilder().build(pw)));
        }
      }
      if (key == null || chain.isEmpty()) {
        throw new IllegalArgumentException("The client certificate file must hold a certificate and its private key: " + path);
      }
      // The key goes into an in-memory PKCS12 store only to feed the KeyManagerFactory. The
      // factory must be initialised with the same password the entry was stored under.
      KeyStore store = KeyStore.getInstance("PKCS12");
      store.load(null, null);
      store.setKeyEntry("client", key, pw, chain.toArray(new Certificate[0]));
      KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
      factory.init(store, pw);
      this.keyManagers = factory.getKeyManagers();
    } catch (IOException | GeneralSecurityException | OperatorCreationException | PKCSException e) {
      throw new IllegalArgumentException("Could not read the client certificate '" + path + "': " + e.getMessage(), e);
    }
    return this;
  }

  public SslContextBuilder withRootCaFile(String path) {
    this.rootSource = new FileCertificateSource(path);
    return this;
  }

  public SslContextBuilder withOsRootCas() {
    this.rootSource = CertificateSourceFactory.forCurrentPlatform();
    return this;
  }

  public SslContextBuilder withDefaultRootCas() {
    this.rootSource = null;
    return this;
  }

  /** Called with each root certificate that build() trusts (not for the JVM defaults). */
  public SslContextBuilder withCertificates(Consumer<Certificate> callback) {
    this.certificateCallback = callback;
    return this;
  }

  public SSLSocketFactory build() throws Exception {
    TrustManager[] trustManagers = null;
    if (rootSource != null) {
      // A fresh, empty in-memory store is made on each build. Certificates get the aliases ca0,
      // ca1 and so on in source order, and an empty source leaves the store without entries.
      KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
      trusted.load(null, null);
      int i = 0;
      for (Certificate certificate : rootSource.getCertificates()) {
        trusted.setCertificateEntry("ca" + (i++), certificate);
        if (certificateCallback != null) {
          certificateCallback.accept(certificate);
        }
      }
      TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      factory.init(trusted);
      trustManagers = factory.getTrustManagers();
    }
    // When no root source is set, the trust managers stay null and SSLContext.init uses the
    // default trust store; the null SecureRandom likewise selects the default.
    SSLContext context = SSLContext.getInstance(protocol);
    context.init(keyManagers, trustManagers, null);
    return context.getSocketFactory();
  }

  public SSLSocketFactory getSocketFactory() throws Exception {
    return build();
  }

  /** Wipes the client certificate password held for the key store. */
  public void clearPassword() {
    // Overwrites the builder's copy in place; the caller's array was never stored.
    Arrays.fill(keyPassword, '\0');
  }
}
