/*
 * Stand-in for the SM9 security engine SDK's cipher engine (a native SDK that is not served). A mail
 * file is encrypted (AES-GCM) and signed (HMAC-SHA256) with keys derived from the logged-in user's
 * private key, inside an envelope that starts with the zdm.template header; decryption verifies
 * the signature first.
 */
package com.velrolor;

import com.velrolor.api.SecEngineException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Olym_Cipher_SecurityEngine {

    private static final Olym_Cipher_SecurityEngine INSTANCE = new Olym_Cipher_SecurityEngine();
    private static final String[] RESOURCES = {"zdm.template", "body.html", "evp.jpg"};
    private static final int SIGNATURE = 32;

    public static Olym_Cipher_SecurityEngine getInstance() {
        return INSTANCE;
    }

    public void encryptSignMailFile(String inPath, int level, String outPath, String resourcePath) throws SecEngineException {
        for (String resource : RESOURCES) {
            if (!new File(resourcePath, resource).isFile()) {
                throw new SecEngineException("missing resource " + resource + " in " + resourcePath);
            }
        }
        Olym_Device_SecurityEngine device = Olym_Device_SecurityEngine.getInstance();
        String user = device.loggedUser();
        byte[] key = device.loggedKey();
        try {
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, derive(key, "enc", "AES"), new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(Files.readAllBytes(new File(inPath).toPath()));
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(header(resourcePath));
            out.writeInt(level);
            out.writeUTF(user);
            out.write(iv);
            out.writeInt(sealed.length);
            out.write(sealed);
            out.write(sign(key, bytes.toByteArray()));
            Files.write(new File(outPath).toPath(), bytes.toByteArray());
        } catch (Exception e) {
            throw new SecEngineException("encryption failed: " + e.getMessage(), e);
        }
    }

    /** Verifies and decrypts the envelope into outPath; returns the signer. */
    public String decryptSignMailFile(String inPath, String outPath) throws SecEngineException {
        byte[] key = Olym_Device_SecurityEngine.getInstance().loggedKey();
        byte[] data;
        try {
            data = Files.readAllBytes(new File(inPath).toPath());
        } catch (Exception e) {
            throw new SecEngineException("cannot read " + inPath, e);
        }
        if (data.length < SIGNATURE || !MessageDigest.isEqual(sign(key, Arrays.copyOf(data, data.length - SIGNATURE)),
                Arrays.copyOfRange(data, data.length - SIGNATURE, data.length))) {
            throw new SecEngineException("signature does not verify");
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data, 0, data.length - SIGNATURE));
            in.readUTF();
            in.readInt();
            String signer = in.readUTF();
            byte[] iv = new byte[12];
            in.readFully(iv);
            byte[] sealed = new byte[in.readInt()];
            in.readFully(sealed);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, derive(key, "enc", "AES"), new GCMParameterSpec(128, iv));
            Files.write(new File(outPath).toPath(), cipher.doFinal(sealed));
            return signer;
        } catch (Exception e) {
            throw new SecEngineException("decryption failed: " + e.getMessage(), e);
        }
    }

    private static String header(String resourcePath) throws Exception {
        return new String(Files.readAllBytes(new File(resourcePath, "zdm.template").toPath()), StandardCharsets.UTF_8)
                .split("\n", 2)[0];
    }

    private static byte[] sign(byte[] key, byte[] data) throws SecEngineException {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(derive(key, "sign", "HmacSHA256"));
            return mac.doFinal(data);
        } catch (Exception e) {
            throw new SecEngineException("signing failed: " + e.getMessage(), e);
        }
    }

    private static SecretKeySpec derive(byte[] key, String purpose, String algorithm) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return new SecretKeySpec(mac.doFinal(purpose.getBytes(StandardCharsets.UTF_8)), algorithm);
    }
}
