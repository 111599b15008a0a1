/*
 * Turns an RSA public key, given as Base64 text or as a PEM-style stream, into a PublicKey and
 * encrypts bytes with it. The stream overload strips the armour lines and hands the body to the
 * String overload. Failures while loading become plain Exceptions with short messages, while
 * encryption failures return null.
 */
package com.alnoro.jallator.tools;

import com.google.android.gms.common.util.Base64Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Loads X.509-encoded RSA public keys and encrypts with them, with PKCS#1 padding whatever the
 * provider's default for "RSA" is.
 */
public final class RsaUtils {
    private static String algorithm = "RSA";
    /**
     * PKCS#1 v1.5 padding takes 11 bytes, so a 2048-bit (256-byte) key encrypts at most 245 bytes
     * per call; longer data makes doFinal throw.
     */
    private static String transformation = "RSA/ECB/PKCS1Padding";

    //公钥加密
    public static byte[] encryptData(byte[] data, PublicKey publicKey) {
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            // 编码前设定编码方式及密钥
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // 传入编码数据并返回编码结果
            return cipher.doFinal(data);

        } catch (Exception e) {
            // Any failure, such as a null key or oversized input, is printed and returns null, so
            // callers must check the result.
            e.printStackTrace();
        }

        return null;
    }

    //获取公钥
    public static PublicKey loadPublicKey(String publicKey) throws Exception {
        try {
            byte[] buffer = Base64Utils.decode(publicKey);
            KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
            // The decoded bytes must form an X.509 SubjectPublicKeyInfo structure; the RSA
            // KeyFactory yields RSAPublicKey instances, so the cast holds.
            return (RSAPublicKey) keyFactory.generatePublic(keySpec);
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("No such algorithm");
        } catch (InvalidKeySpecException e) {
            throw new Exception("Invalid public key");
        } catch(NullPointerException e){
            throw new Exception("Empty public key");
        }
    }

    public static PublicKey loadPublicKey(InputStream in) throws Exception {
        try {
            // Exceptions thrown by the String overload are plain Exception, so they pass through
            // these catches unchanged.
            return loadPublicKey(readPemBody(in));
        } catch (IOException e) {
            throw new Exception("Failed to read public key");
        } catch (NullPointerException e) {
            throw new Exception("Empty input stream");
        }
    }


    private static String readPemBody(InputStream is) throws IOException {
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        StringBuilder builder = new StringBuilder();
        String line = "";
        while ((line = br.readLine()) != null) {
            // Empty lines and lines starting with '-' are dropped. For example, "-----BEGIN PUBLIC
            // KEY-----", "MIIB", "AQAB", "-----END PUBLIC KEY-----" yields "MIIB\rAQAB\r".
            if (!line.isEmpty() && line.charAt(0) != '-') {
                builder.append(line);
                builder.append('\r');
            }
        }

        return builder.toString();
    }
}
