package mod.loader.hook;

import android.util.Base64;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Enumeration;

import javax.crypto.Cipher;

/**
 * Digests and the reversible encodings of the app's own data (ledger, share QR codes, signed
 * configs). No key ships with the app: RSA keys come from a key store the caller opens.
 */
public class HashUtils {
    private static final String PKG = "mod.loader.armv8a";

    /**
     * MD5 as 32 upper-case hex digits, the form of LoaderConfig.signatureGroups' keys
     */
    public static String digest(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static String digestHex(byte[] data) {
        return digest(data);
    }

    public static String hash(byte[] data) {
        return digest(data);
    }

    public static String encodeText(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decodeText(String text) {
        return new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    /**
     * Each byte XORed with the key's bytes in turn, then Base64.
     */
    public static String encode(String text, String key) {
        return Base64.encodeToString(xor(text.getBytes(StandardCharsets.UTF_8), key), Base64.NO_WRAP);
    }

    /**
     * null for text that isn't Base64, which the callers' checks refuse
     */
    public static String decode(String text, String key) {
        try {
            return new String(xor(Base64.decode(text, Base64.NO_WRAP), key), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static byte[] xor(byte[] data, String key) {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < data.length; i++) {
            data[i] ^= k[i % k.length];
        }
        return data;
    }

    public static String encrypt(String text) {
        return encode(text, PKG);
    }

    public static String decrypt(String text) {
        return decode(text, PKG);
    }

    /**
     * For the one device whose Android ID is the key
     */
    public static String encryptWithKey(String text, String key) {
        return encode(text, key);
    }

    public static String decryptCompensation(String text) {
        return decode(text, SystemUtils.getAndroidId(ShellContext.getAppContext()));
    }

    public static KeyPair loadKeyPair(InputStream in, String type, String password) throws Exception {
        KeyStore store = KeyStore.getInstance(type);
        store.load(in, password.toCharArray());
        Enumeration<String> aliases = store.aliases();
        while (aliases.hasMoreElements()) {
            String alias = aliases.nextElement();
            Key key = store.getKey(alias, password.toCharArray());
            if (key instanceof PrivateKey) {
                return new KeyPair(store.getCertificate(alias).getPublicKey(), (PrivateKey) key);
            }
        }
        throw new GeneralSecurityException("no key pair in store");
    }

    /**
     * The public key that checks signed data. None ships with this build.
     */
    public static PublicKey getPublicKey() throws GeneralSecurityException {
        throw new GeneralSecurityException("no public key in this build");
    }

    public static String encrypt(PrivateKey key, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static String decrypt(PublicKey key, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }
}
