/*
 * Masks a byte array in place by XORing each data byte with a value derived from the matching key
 * byte, cycling through the key when it is shorter than the data. Each output depends only on its
 * data byte and key byte, so running the same key over the result a second time gives back the
 * original bytes.
 */
package obnotix.android.shared.minipiano.songs;

import kotlin.jvm.internal.Intrinsics;

public final class ByteMixer {
    public static byte[] applyKeyMask(byte[] data, byte[] key) {
        Intrinsics.checkNotNullParameter(data, "");
        Intrinsics.checkNotNullParameter(key, "");
        int i = 0;
        int j = 0;
        for (int length = data.length; i < length; length = length) {

            // Once j has run past the last key byte it goes back to 0, so the key repeats over the
            // data.
            if (!(j != key.length)) {
                j = 0;
            }
            byte b = data[i];
            int k = j + 1;
            int keyValue = key[j];
            byte keyByte = (byte) keyValue;
            int count = 0;

            // Count the set bits of the key value
            for (int bits = keyValue; bits != 0; bits >>= 1) {
                if ((bits & 1) == 1) {
                    count++;
                }
            }
            int bitCount = count;
            // For key byte 3: two bits are set, so newKey = (6 << 4) | 2 = 0x62, keyMask = 0x62 ^
            // 0x626 = 0x644, and masked = 3 ^ 0x644 = 0x647, whose low byte 0x47 is XORed into the
            // data byte.
            int newKey = ((8 - bitCount) << 4) | bitCount;
            int newKeyShifted = newKey;
            int keyMask = newKeyShifted ^ ((newKey << 4) | (newKeyShifted >> 4));
            int masked = keyByte ^ keyMask;
            byte mixed = (byte) (masked ^ b);

            // The caller's array is overwritten, and that same array is returned.
            data[i] = mixed;
            i++;
            j = k;
        }
        return data;
    }
}
