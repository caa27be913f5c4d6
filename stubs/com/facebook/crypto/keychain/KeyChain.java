// Stand-in for Facebook Conceal (com.facebook.crypto.keychain.KeyChain).
package com.facebook.crypto.keychain;

import com.facebook.crypto.exception.KeyChainException;

/**
 * Conceal's KeyChain also declares getMacKey and destroyKeys, which this stub leaves out.
 */
public interface KeyChain {
    byte[] getCipherKey() throws KeyChainException;

    byte[] getNewIV() throws KeyChainException;
}
