/*
 * Checks RSA signatures over byte arrays or strings with one public key, given either as a key
 * object or as X.509-encoded bytes.
 */
package com.bradaro.updater;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class SignatureVerifier
    {
    private PublicKey public_signature_key;
    private Signature signature_verif_algo;

    public SignatureVerifier(PublicKey public_signature_key) throws Exception
        {
        this.public_signature_key = public_signature_key;
        }

    public SignatureVerifier(byte[] public_signature_key_bytes) throws Exception
        {
        X509EncodedKeySpec pubkspec = new X509EncodedKeySpec(public_signature_key_bytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        this.public_signature_key = keyFactory.generatePublic(pubkspec);
        }

    public byte[] getKey()
        {
        return public_signature_key.getEncoded();
        }

    public boolean verify(byte[] data, byte[] signature)
        {
        try
            {
            // The Signature object is created and bound to the key on the first call, then reused.
            // Locking on the key keeps concurrent update and verify calls from mixing their data,
            // and verify resets the object for the next call. Any exception, including a malformed
            // signature, yields false.
            synchronized (public_signature_key)
                {
                if (signature_verif_algo == null)
                    {
                    signature_verif_algo = Signature.getInstance("MD5withRSA");
                    signature_verif_algo.initVerify(public_signature_key);
                    }
                signature_verif_algo.update(data);
                return signature_verif_algo.verify(signature);
                }
            } catch (Exception e)
            {
            return false;
            }
        }

    public boolean verify(String data, byte[] signature)
        {
        try
            {
            // The text is checked as its UTF-16BE bytes, so the signer must have used that same
            // encoding.
            return verify(data.getBytes("UTF-16BE"), signature);
            } catch (Exception e)
            {
            return false;
            }
        }
    }
