/*
 * Round-trips data through RsaUtils. A fresh RSA key pair's public key is written as PEM, loaded
 * back and used to encrypt, and the private key must then decrypt the result. Bad input is checked
 * for the reported error message and for a null result.
 */
package com.alnoro.jallator.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.util.Base64;

import javax.crypto.Cipher;

@RunWith(RobolectricTestRunner.class)
public class RsaUtilsTest {

    @Test
    public void encryptsWithALoadedPublicKeySoThePrivateKeyDecryptsIt() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        // The PEM body is the base64 of the key's X.509 encoding in 64-character lines; the line
        // below wraps it in the BEGIN and END markers.
        String body = Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(pair.getPublic().getEncoded());
        String pem = "-----BEGIN PUBLIC KEY-----\n" + body + "\n-----END PUBLIC KEY-----\n";

        PublicKey fromPem = RsaUtils.loadPublicKey(new ByteArrayInputStream(pem.getBytes(StandardCharsets.US_ASCII)));
        byte[] secret = "card 4111".getBytes(StandardCharsets.UTF_8);
        byte[] encrypted = RsaUtils.encryptData(secret, fromPem);

        // Decrypting outside RsaUtils with a plain RSA cipher shows that the ciphertext is
        // ordinary RSA for the matching private key.
        Cipher cipher = Cipher.getInstance("RSA");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        assertArrayEquals(secret, cipher.doFinal(encrypted));
        // The string overload takes the base64 body alone, with its line breaks removed, and must
        // give an equal key.
        assertEquals(pair.getPublic(), RsaUtils.loadPublicKey(body.replace("\n", "")));
    }

    @Test
    public void badKeysAndFailedEncryptionAreReported() {
        try {
            // A string that is not a key encoding must raise an exception whose message is Invalid
            // public key.
            RsaUtils.loadPublicKey("AAAA");
            fail();
        } catch (Exception e) {
            assertEquals("Invalid public key", e.getMessage());
        }
        // Encrypting with a null key is expected to return null rather than throw.
        assertNull(RsaUtils.encryptData(new byte[1], null));
    }
}
