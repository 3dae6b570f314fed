package obnotix.android.shared.crypto;

import java.security.GeneralSecurityException;

/** Turns a text into its encrypted, printable form. */
public interface Encryptor {

    String encrypt(String input) throws GeneralSecurityException;
}
