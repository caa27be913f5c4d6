// Stand-in for Facebook Conceal (com.facebook.crypto.Crypto): Conceal's native library cannot load
// on the host JVM, so this does real authenticated encryption with javax.crypto AES-GCM. The
// output is: version byte, cipher id byte, IV, cipher text with the GCM tag. The entity bytes are
// the associated data, so decrypting under another entity fails.
package com.facebook.crypto;

import com.facebook.crypto.exception.CryptoInitializationException;
import com.facebook.crypto.exception.KeyChainException;
import com.facebook.crypto.keychain.KeyChain;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Only whole byte arrays are encrypted or decrypted here: the stream methods and the availability
 * check of Conceal's Crypto are absent from this stub.
 */
public class Crypto {

    private static final byte VERSION = 1;

    private final KeyChain keyChain;
    private final CryptoConfig config;

    public Crypto(KeyChain keyChain, CryptoConfig config) {
        this.keyChain = keyChain;
        this.config = config;
    }

    public byte[] encrypt(byte[] plainText, Entity entity)
            throws KeyChainException, CryptoInitializationException, IOException {
        byte[] iv = keyChain.getNewIV();
        if (iv.length != config.ivLength) {
            throw new KeyChainException("Wrong IV length");
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyChain.getCipherKey(), "AES"),
                    new GCMParameterSpec(config.tagLength * 8, iv));
            cipher.updateAAD(new byte[]{VERSION, config.cipherId});
            cipher.updateAAD(entity.getBytes());
            byte[] body = cipher.doFinal(plainText);
            return ByteBuffer.allocate(2 + iv.length + body.length)
                    .put(VERSION).put(config.cipherId).put(iv).put(body).array();
        } catch (GeneralSecurityException e) {
            throw new CryptoInitializationException(e);
        }
    }

    public byte[] decrypt(byte[] cipherText, Entity entity)
            throws KeyChainException, CryptoInitializationException, IOException {
        if (cipherText.length < 2 + config.ivLength + config.tagLength) {
            throw new IOException("Cipher text too short");
        }
        if (cipherText[0] != VERSION || cipherText[1] != config.cipherId) {
            throw new IOException("Unexpected crypto version or cipher id");
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyChain.getCipherKey(), "AES"),
                    new GCMParameterSpec(config.tagLength * 8, cipherText, 2, config.ivLength));
            cipher.updateAAD(new byte[]{VERSION, config.cipherId});
            cipher.updateAAD(entity.getBytes());
            int offset = 2 + config.ivLength;
            return cipher.doFinal(cipherText, offset, cipherText.length - offset);
        } catch (javax.crypto.AEADBadTagException e) {
            throw new IOException("Cipher text could not be authenticated", e);
        } catch (GeneralSecurityException e) {
            throw new CryptoInitializationException(e);
        }
    }
}
