/*
 * Stand-in for the SM9 security engine SDK's device engine (a native SDK that is not served). Each
 * user's private key is kept in the app's files, sealed with the device PIN (PBKDF2 + AES-GCM); a
 * new user's key is downloaded from the IBC server set with setIBCServer, which answers 1 (key
 * sent), 2 (verification code needed) or 3 (activation mail sent).
 */
package com.velrolor;

import android.content.Context;

import com.velrolor.api.SecEngineException;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class Olym_Device_SecurityEngine {

    private static final Olym_Device_SecurityEngine INSTANCE = new Olym_Device_SecurityEngine();
    private static final SecureRandom RANDOM = new SecureRandom();
    private File keyDir;
    private String ibcServer;
    private String loggedUser;
    private byte[] loggedKey;

    public static Olym_Device_SecurityEngine getInstance() {
        return INSTANCE;
    }

    public void initSecurityEngineWithNtls(Context context) throws SecEngineException {
        keyDir = new File(context.getFilesDir(), "olym_keys");
        if (!keyDir.isDirectory() && !keyDir.mkdirs()) {
            throw new SecEngineException("cannot create " + keyDir);
        }
        loggedUser = null;
        loggedKey = null;
    }

    public void setIBCServer(String server) throws SecEngineException {
        if (server == null || server.isEmpty()) {
            throw new SecEngineException("no IBC server");
        }
        ibcServer = server;
    }

    public String[] enumUsers() throws SecEngineException {
        List<String> users = new ArrayList<>();
        for (File file : keyFiles()) {
            users.add(userOf(file));
        }
        return users.toArray(new String[0]);
    }

    /** Opens the user's stored key with the PIN; a wrong PIN or no key throws. */
    public void loginLocalDevice(String user, String pin, String extra, int flag) throws SecEngineException {
        File file = keyFile(user);
        if (!file.isFile()) {
            throw new SecEngineException("no key for " + user);
        }
        loggedKey = unseal(read(file), pin);
        loggedUser = user;
    }

    /** Asks the IBC server for the user's key: 1 key stored and opened, 2 code needed, 3 activation mail sent. */
    public int loginLocalDeviceMultiEx(String user, String pin, String extra, int flag) throws SecEngineException {
        JSONObject answer = askServer(user, null);
        int result = answer.optInt("result", -1);
        if (result == 1) {
            storeKey(user, pin, answer);
        }
        return result;
    }

    public void activeMobileIdAndDownloadKey(String user, String pin, String code) throws SecEngineException {
        JSONObject answer = askServer(user, code);
        if (answer.optInt("result", -1) != 1) {
            throw new SecEngineException(answer.optString("error", "key download refused"));
        }
        storeKey(user, pin, answer);
    }

    public boolean isUserLogined(String user) throws SecEngineException {
        return loggedUser != null && loggedUser.equalsIgnoreCase(user);
    }

    public void logoutDevice() throws SecEngineException {
        loggedUser = null;
        loggedKey = null;
    }

    /** Seals every stored key with the new PIN; nothing changes when the old PIN opens none. */
    public void changeDevicePassword(String oldPin, String newPin) throws SecEngineException {
        File[] files = keyFiles();
        if (files.length == 0) {
            throw new SecEngineException("no key on this device");
        }
        List<byte[]> keys = new ArrayList<>();
        for (File file : files) {
            keys.add(unseal(read(file), oldPin));
        }
        for (int i = 0; i < files.length; i++) {
            write(files[i], seal(keys.get(i), newPin));
        }
    }

    public void deletePrivate(String user) throws SecEngineException {
        File file = keyFile(user);
        if (!file.delete()) {
            throw new SecEngineException("no key for " + user);
        }
        if (user.equalsIgnoreCase(loggedUser)) {
            logoutDevice();
        }
    }

    String loggedUser() throws SecEngineException {
        if (loggedUser == null) {
            throw new SecEngineException("no user logged in");
        }
        return loggedUser;
    }

    byte[] loggedKey() throws SecEngineException {
        loggedUser();
        return loggedKey;
    }

    private void storeKey(String user, String pin, JSONObject answer) throws SecEngineException {
        byte[] key = hex(answer.optString("key"));
        write(keyFile(user), seal(key, pin));
        loggedUser = user;
        loggedKey = key;
    }

    private JSONObject askServer(String user, String code) throws SecEngineException {
        if (ibcServer == null) {
            throw new SecEngineException("IBC server not set");
        }
        try {
            HttpsURLConnection connection = (HttpsURLConnection) new URL("https://" + ibcServer + "/key").openConnection();
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(null, new TrustManager[]{new X509TrustManager() {
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            }}, RANDOM);
            connection.setSSLSocketFactory(tls.getSocketFactory());
            connection.setHostnameVerifier((host, session) -> true);
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setDoOutput(true);
            String form = "user=" + URLEncoder.encode(user, "UTF-8")
                    + (code == null ? "" : "&code=" + URLEncoder.encode(code, "UTF-8"));
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                return new JSONObject(body.toString("UTF-8"));
            }
        } catch (Exception e) {
            throw new SecEngineException("IBC server " + ibcServer + ": " + e.getMessage(), e);
        }
    }

    private File[] keyFiles() throws SecEngineException {
        if (keyDir == null) {
            throw new SecEngineException("engine not initialised");
        }
        File[] files = keyDir.listFiles((dir, name) -> name.endsWith(".key"));
        return files == null ? new File[0] : files;
    }

    private File keyFile(String user) throws SecEngineException {
        keyFiles();
        StringBuilder name = new StringBuilder();
        for (byte b : user.toLowerCase().getBytes(StandardCharsets.UTF_8)) {
            name.append(String.format("%02x", b));
        }
        return new File(keyDir, name + ".key");
    }

    private static String userOf(File file) {
        String name = file.getName();
        return new String(hex(name.substring(0, name.length() - 4)), StandardCharsets.UTF_8);
    }

    private static byte[] hex(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private static byte[] seal(byte[] key, String pin) throws SecEngineException {
        byte[] salt = new byte[16];
        byte[] iv = new byte[12];
        RANDOM.nextBytes(salt);
        RANDOM.nextBytes(iv);
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, pinKey(pin, salt), new GCMParameterSpec(128, iv));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(salt);
            out.write(iv);
            out.write(cipher.doFinal(key));
            return out.toByteArray();
        } catch (Exception e) {
            throw new SecEngineException("cannot seal key: " + e.getMessage(), e);
        }
    }

    private static byte[] unseal(byte[] sealed, String pin) throws SecEngineException {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, pinKey(pin, java.util.Arrays.copyOfRange(sealed, 0, 16)),
                    new GCMParameterSpec(128, sealed, 16, 12));
            return cipher.doFinal(sealed, 28, sealed.length - 28);
        } catch (Exception e) {
            throw new SecEngineException("wrong PIN");
        }
    }

    private static SecretKeySpec pinKey(String pin, byte[] salt) throws Exception {
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
                .generateSecret(new PBEKeySpec(String.valueOf(pin).toCharArray(), salt, 10000, 256)).getEncoded();
        return new SecretKeySpec(key, "AES");
    }

    private static byte[] read(File file) throws SecEngineException {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (Exception e) {
            throw new SecEngineException("cannot read " + file, e);
        }
    }

    private static void write(File file, byte[] data) throws SecEngineException {
        try {
            Files.write(file.toPath(), data);
        } catch (Exception e) {
            throw new SecEngineException("cannot write " + file, e);
        }
    }
}
