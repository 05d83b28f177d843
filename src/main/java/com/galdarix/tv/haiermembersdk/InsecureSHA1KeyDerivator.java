package com.galdarix.tv.haiermembersdk;

/**
 * The bytes that the platform's old SHA1PRNG gave right after being seeded once, for API 28 and later,
 * where that generator is gone. Each 20-byte block is one SHA-1 compression of a frame holding the
 * seed, an 8-byte counter and the length, chained on the state that the block before left, with the
 * word layout that generator used (the counter starts at word (seed bytes + 7) / 4).
 */
final class InsecureSHA1KeyDerivator {
    private static final int MAX_BYTES = 48;
    private static final int[] END_FLAGS = {0x80000000, 0x800000, 0x8000, 0x80};
    private static final int[] RIGHT1 = {0, 40, 48, 56};
    private static final int[] RIGHT2 = {0, 8, 16, 24};
    private static final int[] LEFT = {0, 24, 16, 8};
    private static final int[] MASK = {0xFFFFFFFF, 0x00FFFFFF, 0x0000FFFF, 0x000000FF};

    private InsecureSHA1KeyDerivator() {
    }

    static byte[] deriveInsecureKey(byte[] seed, int keySizeInBytes) {
        int[] w = new int[80];
        int[] extra = new int[16];
        int[] h = {0x67452301, 0xEFCDAB89, 0x98BADCFE, 0x10325476, 0xC3D2E1F0};
        for (int i = 0; i < seed.length; i++) {
            int word = (i & 63) >> 2;
            int value = (seed[i] & 0xFF) << ((3 - (i & 3)) << 3);
            w[word] = (i & 3) == 0 ? value : w[word] | value;
            if ((i & 63) == 63) {
                compress(w, h);
            }
        }
        int bytes = seed.length & 63;
        int lastWord = bytes == 0 ? 0 : (bytes + 7) >> 2;
        for (int i = lastWord + 3; i < 18; i++) {
            w[i] = 0;
        }
        long bits = ((long) seed.length << 3) + 64;
        int[] lengthFrame = bytes < MAX_BYTES ? w : extra;
        lengthFrame[14] = (int) (bits >>> 32);
        lengthFrame[15] = (int) bits;

        byte[] key = new byte[keySizeInBytes];
        int n = bytes & 3;
        for (long counter = 0; counter * 20 < keySizeInBytes; counter++) {
            if (n == 0) {
                w[lastWord] = (int) (counter >>> 32);
                w[lastWord + 1] = (int) counter;
                w[lastWord + 2] = END_FLAGS[0];
            } else {
                w[lastWord] |= (int) ((counter >>> RIGHT1[n]) & MASK[n]);
                w[lastWord + 1] = (int) (counter >>> RIGHT2[n]);
                w[lastWord + 2] = (int) ((counter << LEFT[n]) | END_FLAGS[n]);
            }
            if (bytes > MAX_BYTES) {
                extra[0] = w[16];
                extra[1] = w[17];
            }
            compress(w, h);
            if (bytes > MAX_BYTES) {
                int[] frame = new int[16];
                System.arraycopy(w, 0, frame, 0, 16);
                System.arraycopy(extra, 0, w, 0, 16);
                compress(w, h);
                System.arraycopy(frame, 0, w, 0, 16);
            }
            for (int i = 0; i < 20 && counter * 20 + i < keySizeInBytes; i++) {
                key[(int) counter * 20 + i] = (byte) (h[i >> 2] >>> ((3 - (i & 3)) << 3));
            }
        }
        return key;
    }

    /** One SHA-1 compression of the frame w[0..15] into h; w[16..79] take its expansion. */
    private static void compress(int[] w, int[] h) {
        for (int t = 16; t < 80; t++) {
            w[t] = Integer.rotateLeft(w[t - 3] ^ w[t - 8] ^ w[t - 14] ^ w[t - 16], 1);
        }
        int a = h[0], b = h[1], c = h[2], d = h[3], e = h[4];
        for (int t = 0; t < 80; t++) {
            int f;
            if (t < 20) {
                f = ((b & c) | (~b & d)) + 0x5A827999;
            } else if (t < 40) {
                f = (b ^ c ^ d) + 0x6ED9EBA1;
            } else if (t < 60) {
                f = ((b & c) | (b & d) | (c & d)) + 0x8F1BBCDC;
            } else {
                f = (b ^ c ^ d) + 0xCA62C1D6;
            }
            int temp = Integer.rotateLeft(a, 5) + f + e + w[t];
            e = d;
            d = c;
            c = Integer.rotateLeft(b, 30);
            b = a;
            a = temp;
        }
        h[0] += a;
        h[1] += b;
        h[2] += c;
        h[3] += d;
        h[4] += e;
    }
}
