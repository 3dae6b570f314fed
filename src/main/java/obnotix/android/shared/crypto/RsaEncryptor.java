/*
 * Encrypts data with an RSA public key that is embedded as a Base64 X.509 string, using PKCS#1
 * v1.5 padding. The string overload encodes the text as UTF-8, passes the bytes to the byte
 * overload, and returns the ciphertext as single-line Base64. The key is parsed once, on first
 * use, and each later call on the same instance reuses it.
 */
package obnotix.android.shared.crypto;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.text.Charsets;

public final class RsaEncryptor implements Encryptor {

    /**
     * Holds no key until getValue is first called, which runs loadPublicKey. Kotlin's default lazy
     * mode is synchronized, so concurrent first calls still parse the key only once.
     */
    private final Lazy<Key> publicKey = LazyKt.lazy(RsaEncryptor::loadPublicKey);

    public final byte[] encrypt(byte[] input) throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // A new Cipher is created on each call, so calls share no cipher state.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // Mode 1 is Cipher.ENCRYPT_MODE.
        cipher.init(1, this.publicKey.getValue());
        // With PKCS#1 v1.5 padding, the input may be at most the modulus length minus 11 bytes.
        // For example, a 2048-bit key allows 256 - 11 = 245 bytes, and longer input makes doFinal
        // throw.
        byte[] output = cipher.doFinal(input);
        return output;
    }

    @Override
    public final String encrypt(String input) throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] bytes = input.getBytes(Charsets.UTF_8);
        byte[] encrypted = this.encrypt(bytes);
        // NO_WRAP keeps the output on one line, with no inserted line breaks.
        String base64Encoded = Base64.encodeToString(encrypted, Base64.NO_WRAP);
        return base64Encoded;
    }

    /**
     * Decodes the embedded string and builds an RSA PublicKey from its X.509 SubjectPublicKeyInfo
     * encoding. Any failure, including checked exceptions such as InvalidKeySpecException, reaches
     * the caller unchanged and undeclared.
     */
    public static final Key loadPublicKey() {
        try {
            PublicKey publicKey;
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] keyBytes = Base64.decode("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAnN0HpSpTc34" +
                    "2QAivYzbcUEXi0LzS5o4t10dCMFIrSbjlD7JXQR2a47acHvRY8skAv3MLM" +
                    "MViH9GYa5fINlg+hLfftvuZAgD2lHKL9kk6rJqsdfgtcZmVhvbkrDJGkJI" +
                    "nMBaeKa+XQmlvDc8j4M2OPybqZi8K9fYKkBzrvhi85lUDMstQoa/u04UEn" +
                    "N/aE13nQ6EaEBQh4HhNEmsKhmBaMzsRjT3RoPB1ti//HQ6GF/xmRIfCruq" +
                    "58Zt9762mJdkhYCYMpdF7cd9ahgt5T5wnDHcq1BZBAUVumXPuTbt6cODLd" +
                    "VDl/P0EwzwDul0DcwjtlhWbKqF+wy7qvR5VTAMNlwIDAQAB", Base64.DEFAULT);
            publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(keyBytes));
            return (Key) publicKey;
        } catch (Throwable throwable) {
            // The throw keyword tells the compiler the method ends here; sneakyThrow itself never
            // returns normally.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any exception unchanged without having to declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
