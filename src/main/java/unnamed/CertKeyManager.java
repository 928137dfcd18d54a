/*
 * Loads three X.509 certificate files into an in-memory JKS key store and lets a SunX509
 * KeyManagerFactory build a key manager over it. The constructor keeps the first
 * X509ExtendedKeyManager the factory yields as the delegate. Each overridden method passes its
 * arguments to that delegate unchanged, so alias choice, chains and keys all come from the
 * factory's manager. Any failure while reading, parsing or building is rethrown unchecked.
 */
package unnamed;

import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.X509ExtendedKeyManager;

import lombok.Lombok;

/**
 * Key manager backed by a key store built from fixed certificate files.
 */
public class CertKeyManager extends X509ExtendedKeyManager  {

    /**
     * Set once in the constructor and never replaced; construction either assigns it or throws, so
     * it is non-null in every built instance.
     */
    private X509ExtendedKeyManager delegate;

    public CertKeyManager() {
        try {
            Certificate cer = CertificateFactory.getInstance("X509").generateCertificate(
                Files.newInputStream(
                    Paths.get("X:\\3t.storage\\x509\\root-ca.crt"),
                    StandardOpenOption.READ
                )
            );
            Certificate cer2 = CertificateFactory.getInstance("X509").generateCertificate(
                Files.newInputStream(
                    Paths.get("X:\\3t.storage\\x509\\mongodb-instances.crt"),
                    StandardOpenOption.READ
                )
            );
            Certificate cer3 = CertificateFactory.getInstance("X509").generateCertificate(
                Files.newInputStream(
                    Paths.get("X:\\3t.storage\\x509\\mongodb-user-alice.pem"),
                    StandardOpenOption.READ
                )
            );
            KeyStore ks = KeyStore.getInstance("JKS");
            // A null stream creates an empty store, and a key store rejects entries until it has
            // been loaded, so this must come before the setCertificateEntry calls.
            ks.load(null, "".toCharArray());
            // Aliases don't follow the variable numbers: the third file read is stored as myCert2
            // and the second as myCert3.
            ks.setCertificateEntry("myCert", cer);
            ks.setCertificateEntry("myCert2", cer3);
            ks.setCertificateEntry("myCert3", cer2);
            KeyManagerFactory km = KeyManagerFactory.getInstance("SunX509");
            km.init(ks, "".toCharArray());
            // getKeyManagers may return several managers; the first of the extended type is kept
            // and ends the constructor right there.
            for (KeyManager manager : km.getKeyManagers()) {
                if (manager instanceof X509ExtendedKeyManager) {
                    delegate = (X509ExtendedKeyManager) manager;
                    return;
                }
            }
            throw new Exception("Couldn't initialize");
        } catch (Throwable e) {
            // sneakyThrow rethrows the original throwable unwrapped, checked or not, so callers
            // see the real cause although the constructor declares none.
            throw Lombok.sneakyThrow(e);
        }
    }

    //--- Manager delegate below --------------------------------------------

    public KeyManager getKeyManager() {
        // Hands out the delegate itself, not this wrapper, so callers of this method skip the
        // forwarding methods below.
        return this.delegate;
    }

    @Override
    public String[] getClientAliases(String keyType, Principal[] issuers) {
        return this.delegate.getClientAliases(keyType, issuers);
    }

    @Override
    public String chooseClientAlias(
        String[] keyTypes,
        Principal[] issuers,
        Socket socket) {
        return this.delegate.chooseClientAlias(keyTypes, issuers, socket);
    }

    @Override
    public String[] getServerAliases(String keyType, Principal[] issuers) {
        return this.delegate.getServerAliases(keyType, issuers);
    }

    @Override
    public String chooseServerAlias(String keyType, Principal[] issuers,
        Socket socket) {
        return this.delegate.chooseServerAlias(keyType, issuers, socket);
    }

    @Override
    public X509Certificate[] getCertificateChain(String alias) {
        return this.delegate.getCertificateChain(alias);
    }

    @Override
    public PrivateKey getPrivateKey(String alias) {
        return this.delegate.getPrivateKey(alias);
    }


}
