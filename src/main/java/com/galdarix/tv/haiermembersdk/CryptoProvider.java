package com.galdarix.tv.haiermembersdk;

import java.security.Provider;

/**
 * The platform's old "Crypto" provider, whose SHA1PRNG the key was first made with. Android has its
 * implementation below API 28, the only versions that take this branch of AESEncode.
 */
final class CryptoProvider extends Provider {
    CryptoProvider() {
        super("Crypto", 1.0, "HARMONY (SHA1 digest; SecureRandom; SHA1withDSA signature)");
        put("SecureRandom.SHA1PRNG", "org.apache.harmony.security.provider.crypto.SHA1PRNG_SecureRandomImpl");
        put("SecureRandom.SHA1PRNG ImplementedIn", "Software");
    }
}
