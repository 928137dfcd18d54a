/*
 * Signs a string and parses signed strings with SHA256withRSA. A signed string has three base64
 * parts joined by backslashes: a one-byte version, the UTF-8 content and the signature. parse
 * first strips every character outside base64 and backslash, then checks the version and the
 * signature. It sets content and verified only when the signature matches. sign builds the same
 * format from content and a private key.
 */
package unnamed;

import com.google.common.io.BaseEncoding;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;

import org.pmw.tinylog.Logger;

public class SignedString
{
    public String getSignedString()
    {
        return signedString;
    }
    private String signedString = null;

    public String getContent()
    {
        return content;
    }
    private String content = null;

    public boolean isVerified()
    {
        return verified;
    }
    private boolean verified;

    private SignedString() { }

    public static SignedString parse(String signedString, PublicKey publicKey) {

        SignedString result = new SignedString();
        result.signedString = signedString;
        result.verified = false;
        // The check comes after the field is set, so a null argument throws before any parsing.
        if (null == signedString || null == publicKey) throw new IllegalArgumentException("One of the arguments is null.");

        // Stripping first lets line breaks or spaces inside the input pass; the split then needs
        // exactly three backslash-separated parts.
        String[] preliminary = stripInvalidChars(signedString).split("\\\\");
        if (preliminary.length != 3) { throw new IllegalArgumentException("signedString is not readable."); }
        byte[] version;
        byte[] encoded;
        byte[] signature;

        try {
            BaseEncoding b64 = BaseEncoding.base64();
            version = b64.decode(preliminary[0]);
            // An empty version part returns an unverified result with null content instead of
            // throwing.
            if (0 == version.length) {
                return result;
            }
            encoded = b64.decode(preliminary[1]);
            signature = b64.decode(preliminary[2]);
        }
        catch (IllegalArgumentException ex) {
            IllegalArgumentException e = new IllegalArgumentException("signedString is not readable."); e.initCause(ex); throw e;
        }
        // Only version byte 3 is accepted; sign writes the same value.
        if (version[0] != 3) {
            throw new IllegalArgumentException("signedString is not readable (version mismatch)."); }

        try {
            Signature signatureProvider = Signature.getInstance("SHA256withRSA");
            signatureProvider.initVerify(publicKey);
            signatureProvider.update(encoded);
            // A signature that does not match is not an error: the result comes back with verified
            // false and null content.
            if (!signatureProvider.verify(signature)) {
                return result;
            }
            result.content = new String(encoded, "UTF-8");
            result.verified = true;
        }
        catch (NoSuchAlgorithmException | InvalidKeyException | SignatureException | UnsupportedEncodingException ex) {
            IllegalArgumentException e = new IllegalArgumentException("signedString is not readable."); e.initCause(ex); throw e;
        }

        return result;
    }

    public static SignedString sign(String content, PrivateKey key) {
        // verified starts false, so every early return below reports an unsigned result.
        SignedString result = new SignedString(); result.content = content; result.verified = false;

        byte[] version = new byte[] { 3 };

        final byte[] encoded;
        try {
            encoded = content.getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Logger.error(e, "Encoding failure");
            return null;
        }

        final byte[] signed;
        try {
            Signature signatureProvider = Signature.getInstance("SHA256withRSA");
            signatureProvider.initSign(key);
            signatureProvider.update(encoded);
            signed = signatureProvider.sign();
        }
        catch (NoSuchAlgorithmException | InvalidKeyException | SignatureException e) {
            Logger.error(e, "Encryption failure");
            // When signing fails, the result keeps its content but has no signed string and
            // verified false.
            return result;
        }

        BaseEncoding b64 = BaseEncoding.base64();
        try {
            b64.encode(version);
            b64.encode(encoded);
            b64.encode(signed);
        }
        catch (IllegalArgumentException e) {
            Logger.error(e, "Encryption failure");
            return result;
        }
        // The three parts are joined with a backslash; stripping afterwards leaves standard base64
        // output unchanged, so parse can split it again.
        result.signedString = stripInvalidChars(String.format("%s\\%s\\%s", b64.encode(version), b64.encode(encoded), b64.encode(signed)));
        result.verified = true;
        return result;
    }

    /**
     * Keeps the second-to-last '#' segment when there are three or more, the second when there are
     * two, and otherwise the whole input. For "a#b#c" that gives "b", and for "x" it gives "x".
     * Trailing empty segments are dropped by split, so "a#b#" is treated as two segments and also
     * gives "b".
     */
    private static String pickPayloadPart(String payload) {
        String[] segments = payload.split("#");
        String result = payload;
        if (segments.length > 2) {
            result = segments[segments.length - 2];
        }
        else if (segments.length == 2) {
            result = segments[1];
        }
        return result;
    }

    /**
     * Keeps only digits, ASCII letters, '/', '=', '+' and backslash, which are the base64 alphabet
     * plus the part separator.
     */
    private static String stripInvalidChars(String input) {
        return input.replaceAll("[^0-9a-zA-Z/=+\\\\]", "");
    }
}
