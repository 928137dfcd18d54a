/*
 * Turns raw SSH key file bytes into an sshj KeyProvider, first trying PEM text, then DER-encoded
 * PKCS#8. Encrypted PEM pairs and encrypted PKCS#8 data are decrypted with the passphrase into
 * their plain forms, which later steps turn into a KeyPair; a bare private key gets its public
 * half computed from the private values. Any failure is logged at debug level and reported to the
 * caller as null.
 */
package unnamed;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;

import net.schmizz.sshj.SSHClient;
import net.schmizz.sshj.userauth.keyprovider.KeyProvider;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.params.DSAPrivateKeyParameters;
import org.bouncycastle.crypto.params.DSAPublicKeyParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;
import org.bouncycastle.crypto.util.PrivateKeyFactory;
import org.bouncycastle.crypto.util.SubjectPublicKeyInfoFactory;
import org.bouncycastle.openssl.PEMEncryptedKeyPair;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.openssl.jcajce.JceOpenSSLPKCS8DecryptorProviderBuilder;
import org.bouncycastle.openssl.jcajce.JcePEMDecryptorProviderBuilder;
import org.bouncycastle.operator.InputDecryptorProvider;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfo;
import org.pmw.tinylog.Logger;

/**
 * Reads SSH private keys that sshj cannot classify: PEM key pairs (also encrypted ones) and PKCS#8
 * keys, in PEM or DER form.
 */
public final class PrivateKeyLoader {

  private PrivateKeyLoader() {
  }

  /**
   * The key of the given file content for the client, or null when it cannot be decoded (with the
   * passphrase, if one is given).
   */
  public static KeyProvider loadPrivateKey(SSHClient client, byte[] data, char[] passphrase) {
    // Any exception, such as a wrong passphrase or bytes that are neither PEM nor DER, ends here
    // as null rather than propagating.
    try {
      KeyPair pair = readKeyPair(data, passphrase);
      return pair == null ? null : client.loadKeys(pair);
    } catch (Exception e) {
      Logger.debug(e, "Could not read SSH private key");
      return null;
    }
  }

  private static KeyPair readKeyPair(byte[] data, char[] passphrase) throws Exception {
    JcaPEMKeyConverter converter = new JcaPEMKeyConverter();
    Object object;
    // The bytes are read as US-ASCII text; PEMParser returns null when it finds no PEM block.
    try (PEMParser parser = new PEMParser(new StringReader(new String(data, StandardCharsets.US_ASCII)))) {
      object = parser.readObject();
    }
    if (object == null) {
      // not PEM: a DER-encoded PKCS#8 key
      object = PrivateKeyInfo.getInstance(data);
    }
    // The two decrypt steps come before the type checks below, because they turn encrypted objects
    // into PEMKeyPair or PrivateKeyInfo, which those checks then convert. Without a passphrase an
    // encrypted key gives null.
    if (object instanceof PEMEncryptedKeyPair) {
      if (passphrase == null) {
        return null;
      }
      object = ((PEMEncryptedKeyPair) object).decryptKeyPair(new JcePEMDecryptorProviderBuilder().build(passphrase));
    }
    if (object instanceof PKCS8EncryptedPrivateKeyInfo) {
      if (passphrase == null) {
        return null;
      }
      InputDecryptorProvider decryptor = new JceOpenSSLPKCS8DecryptorProviderBuilder().build(passphrase);
      object = ((PKCS8EncryptedPrivateKeyInfo) object).decryptPrivateKeyInfo(decryptor);
    }
    if (object instanceof PEMKeyPair) {
      return converter.getKeyPair((PEMKeyPair) object);
    }
    if (object instanceof PrivateKeyInfo) {
      PrivateKey key = converter.getPrivateKey((PrivateKeyInfo) object);
      // PrivateKeyInfo carries no public key, so one is derived; it is null for algorithms
      // derivePublicKey does not handle.
      return new KeyPair(derivePublicKey(converter, (PrivateKeyInfo) object), key);
    }
    // Other PEM objects, such as certificates or public keys, give null.
    return null;
  }

  private static PublicKey derivePublicKey(JcaPEMKeyConverter converter, PrivateKeyInfo info) throws Exception {
    AsymmetricKeyParameter priv = PrivateKeyFactory.createKey(info);
    AsymmetricKeyParameter pub;
    if (priv instanceof RSAPrivateCrtKeyParameters) {
      RSAPrivateCrtKeyParameters rsa = (RSAPrivateCrtKeyParameters) priv;
      // An RSA CRT private key already holds the modulus and public exponent, which make up the
      // public key.
      pub = new RSAKeyParameters(false, rsa.getModulus(), rsa.getPublicExponent());
    } else if (priv instanceof ECPrivateKeyParameters) {
      ECPrivateKeyParameters ec = (ECPrivateKeyParameters) priv;
      // For EC the public point is Q = G·d, normalized to affine coordinates before encoding.
      pub = new ECPublicKeyParameters(ec.getParameters().getG().multiply(ec.getD()).normalize(), ec.getParameters());
    } else if (priv instanceof DSAPrivateKeyParameters) {
      DSAPrivateKeyParameters dsa = (DSAPrivateKeyParameters) priv;
      // For DSA the public value is y = g^x mod p.
      pub = new DSAPublicKeyParameters(
          dsa.getParameters().getG().modPow(dsa.getX(), dsa.getParameters().getP()), dsa.getParameters());
    } else if (priv instanceof Ed25519PrivateKeyParameters) {
      pub = ((Ed25519PrivateKeyParameters) priv).generatePublicKey();
    } else {
      return null;
    }
    return converter.getPublicKey(SubjectPublicKeyInfoFactory.createSubjectPublicKeyInfo(pub));
  }
}
