/*
 * Wraps the device, cipher and NTLS security engines for IBC key login, logout, key management and
 * mail-file encryption. initolymSdk must run first: it stores the context used by dialogs, toasts
 * and encryption, and it sets the static device engine that most other methods dereference. Server
 * selection then runs on a background thread, which probes the outer and inner IBC servers over
 * HTTPS before calling setIBCServer. Login, password-change and key-deletion results go to a
 * SecurityCallBack, and engine exceptions there are logged and turned into fail calls.
 */
package net.cynefen.olym;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import com.velrolor.Olym_Cipher_SecurityEngine;
import com.velrolor.Olym_Device_SecurityEngine;
import com.velrolor.Olym_Ntls_SecurityEngine;
import com.velrolor.api.SecEngineException;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Sm9Login {
    /**
     * Only deleteSingleFile and createSSLSocketFactory log under this tag; the other methods pass
     * the literal string "TAG".
     */
    private static String TAG = "Sm9Login";

    protected static Sm9Login instance;
    private Olym_Cipher_SecurityEngine olymCipherSecurityEngine;
    /**
     * Static, so it is shared by every Sm9Login instance, including ones made through the public
     * constructor. It stays null until initolymSdk runs.
     */
    static Olym_Device_SecurityEngine olymDeviceSecurityEngine;
    private Context context;

    /**
     * Creates the instance on the first call without synchronisation. The cipher engine is
     * obtained here, but the device engine and the context wait for initolymSdk.
     */
    public static Sm9Login getInstance() {
        if (instance == null) {
            instance = new Sm9Login();
        }
        return instance;
    }

    public Sm9Login() {
        Log.i("TAG", "initialize single ibc utils");
        olymCipherSecurityEngine = Olym_Cipher_SecurityEngine.getInstance();
    }

    public void initolymSdk(Context context) {
        this.context = context;

        try {
            olymDeviceSecurityEngine = Olym_Device_SecurityEngine.getInstance();
            // Engine initialisation runs synchronously on the calling thread; only the server
            // probing below is moved off it.
            olymDeviceSecurityEngine.initSecurityEngineWithNtls(this.context);
            // The probes make blocking HTTP calls, which Android rejects on the main thread, hence
            // the separate thread. Logins started before it finishes run before setIBCServer has
            // been called.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        // The outer server is used if it answers 200, else the inner server if it
                        // answers 200, else the outer server anyway, so each branch ends in a
                        // setIBCServer call.
                        if (fetchServerUrlActive(BuildConfig.IBCOUTERSERVER)) {
                            Log.i("TAG", "ibcInit load ibc outer server url");
                            olymDeviceSecurityEngine.setIBCServer(BuildConfig.IBCOUTERSERVER);
                        } else if (fetchServerUrlActive(BuildConfig.IBCINNERSERVER)) {
                            Log.i("TAG", "ibcInit load ibc inner server url");
                            olymDeviceSecurityEngine.setIBCServer(BuildConfig.IBCINNERSERVER);
                        } else {
                            Log.i("TAG", "ibcInit load default ibc outer server url");
                            olymDeviceSecurityEngine.setIBCServer(BuildConfig.IBCOUTERSERVER);
                        }
                    } catch (SecEngineException e) {
                        Log.e("TAG", "ibcInit failed --%s",e.getMessage());
                        Log.i("TAG", "ibcInit load ibc inner server url   ");
                    }
                }
            }).start();
        } catch (SecEngineException e) {
            Log.e("TAG", "ibcInit failed --%s",e.getMessage());
        }
    }

    public static boolean fetchServerUrlActive(String server) {
        boolean result = true;
        Log.i("TAG", "ibcInit fetch ibc server url --%s", server);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.sslSocketFactory(createSSLSocketFactory(), new TrustAllManager()); // 不校验证书
        builder.hostnameVerifier(new TrustAllHostnameVerifier()); // 不校验域名
        builder.readTimeout(5, TimeUnit.SECONDS); // 设置超时
        OkHttpClient client = builder.build();

        Call call = client.newCall(new Request.Builder().url("https://" + server).get().build());
        try {
            Response response = call.execute();
            Log.i("TAG", "ibcInit fetch ibc server url result --%s", response.message());
            if (response.code() != 200) {
                result = false;
            }
            // The response is closed only on this path; when execute throws, there is no response
            // to close.
            response.close();
        } catch (IOException e) {
            Log.e("TAG", "ibcInit fetch ibc server url failed --%s", e.getMessage());
            result = false;
        }
        return result;
    }

    public void doLoginOutAction(String email) {
        try {
            // Logout is attempted only when isLogined reports the user as logged in, and isLogined
            // reports false when the engine query throws.
            if (isLogined(email)) {
                olymDeviceSecurityEngine.logoutDevice();//退出IBC
            }
        } catch (SecEngineException e) {
            Log.e("TAG", "ibcLogout failed --%s",e.getMessage());
        }
    }

    public void verificationPin(String email,
                                String password,final SecurityCallBack securityCallBack){
        try{
            // success is called only if loginLocalDevice returns without throwing; both callbacks
            // run on the caller's thread.
            olymDeviceSecurityEngine.loginLocalDevice(email,password,"",1);
            securityCallBack.success();
        }catch (SecEngineException e){
            Log.e("TAG","ibc loginLocalDevice failed --%s",e.getMessage());
            securityCallBack.fail(e.getMessage());
        }
    }

    public void doLoginAction(final String username, final String password, final SecurityCallBack downLoadSecurity) {
        try {
            String[] users = olymDeviceSecurityEngine.enumUsers();
            int isContain =0;
            // Names are compared case-insensitively, so "user1" matches a stored "USER1".
            for (String user : users) {
                if (user.toUpperCase().equals(username.toUpperCase())) {
                    isContain = 1;
                    break;
                }
            }


            // A user the engine already lists is logged in locally. Otherwise the result code of
            // loginLocalDeviceMultiEx decides which of the four branches below runs.
            if (isContain != 0) {
                Log.i("TAG", "Key already exists ibclogin loginLocalDevice");
                olymDeviceSecurityEngine.loginLocalDevice(username,password,"",1);
                downLoadSecurity.success();
            } else {
                Log.i("TAG", "Key does not exist ibclogin proxyReportDeviceIdEx");
                int result = olymDeviceSecurityEngine.loginLocalDeviceMultiEx(username,password,"",1);
                if (result == 1) {
                    // success is reached only after this report returns normally.
                    Olym_Ntls_SecurityEngine.getInstance().proxyReportDeviceIdEx(0, "", "");
                    Log.i("TAG", "Key does not exist ibc download key success with proxyReportDeviceIdEx");
                    downLoadSecurity.success();
                } else if (result == 2) {
                    // Result 2 asks for a numeric code in a non-cancelable dialog built on the
                    // stored context, so that context must be able to show windows. doLoginAction
                    // returns before the user answers, and the callback fires later from the
                    // button click.
                    final EditText codeEditText = new EditText(this.context);
                    codeEditText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                    AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
                    builder.setTitle("输入验证码").setCancelable(false);
                    builder.setView(codeEditText)
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            try {
                                                // The typed code is passed as entered, possibly
                                                // empty, to activeMobileIdAndDownloadKey.
                                                olymDeviceSecurityEngine.activeMobileIdAndDownloadKey(username,password,codeEditText.getText().toString());
                                                downLoadSecurity.success();
                                            } catch (SecEngineException e) {
                                                Log.e("TAG", "Key does not exist ibc download key failed with proxyReportDeviceIdEx --%s",e.getMessage());
                                                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                                                downLoadSecurity.fail(e.getMessage());
                                            }
                                        }
                                    }).show();

                }  else if (result == 3) {
                    // Result 3 shows and reports "activation email has been sent", and any other
                    // code reports "other error"; both end in fail.
                    Toast.makeText(this.context, "激活邮件已经发送", Toast.LENGTH_LONG).show();
                    downLoadSecurity.fail("激活邮件已经发送");
                } else {
                    Toast.makeText(this.context, "其他错误", Toast.LENGTH_LONG).show();
                    downLoadSecurity.fail("其他错误");
                }
            }
        } catch (SecEngineException e) {
            Log.e("TAG", "ibclogin failed --%s",e.getMessage());
            downLoadSecurity.fail(e.getMessage());
        }
    }

    /**
     * 修改安全文件密码
     */
    public void changeDevicesPassword(String oldPassowrd, String newPassword,final SecurityCallBack downLoadSecurity){
        try {
            olymDeviceSecurityEngine.changeDevicePassword(oldPassowrd, newPassword);
            downLoadSecurity.success();
        } catch (SecEngineException e) {
            Log.e("TAG", "ibc changeDevicePassword failed --%s",e.getMessage());
            downLoadSecurity.fail(e.getMessage());
        }
    }

    /**
     * 检查账户是否登录
     */
    public boolean isLogined(String username) {
        try {
            // Engine errors are logged and mapped to false, so callers cannot tell a failed query
            // from a logged-out user.
            return olymDeviceSecurityEngine.isUserLogined(username);
        } catch (SecEngineException e) {
            Log.e("TAG", "ibc isUserLogined failed --%s",e.getMessage());
            return false;
        }
    }

    /**
     * 检查账户是否存在
     */
    public boolean isSaveSecurity(String username){
        // Returns true only when enumUsers lists the name, compared case-insensitively. Any
        // exception, including one from a null username, leaves the result false.
        boolean isSaveSec=false;
        boolean isContain = false;
        try {
            String[] users = olymDeviceSecurityEngine.enumUsers();
            for (String user : users) {
                if (user.toUpperCase().equals(username.toUpperCase())) {
                    isContain = true;
                    break;
                }
            }
            isSaveSec=isContain?true:false;
        } catch (SecEngineException e) {
            Log.e("TAG", "ibc enumUsers failed --%s",e.getMessage());
        }catch (Exception e){
            Log.e("TAG", "ibc enumUsers failed --%s",e.getMessage());
        }return isSaveSec;
    }

    /**删除密钥**/
    public void deletePrivate(String username, final SecurityCallBack downLoadSecurity){
        try {
            olymDeviceSecurityEngine.deletePrivate(username);
            downLoadSecurity.success();
        } catch (SecEngineException e) {
            Log.e("TAG", "ibc deletePrivate failed --%s",e.getMessage());
            downLoadSecurity.fail(e.getMessage());
        }
    }

    /**加密***/
    public String doEncryptWithZDMAction(int level,String inPath,String outPath) throws SecEngineException {

        try {
            String strTemplate = "zdm.template";
            String strBodyHtml = "body.html";
            String strEVP = "evp.jpg";


            String strResourcePath;

            // The three named resources are prepared through Utils.genTestFile, and the app's
            // files directory is passed to the engine as the resource path.
            Utils.genTestFile(context, strTemplate);
            Utils.genTestFile(context, strBodyHtml);
            Utils.genTestFile(context, strEVP);
            strResourcePath = context.getFilesDir().getAbsolutePath();

            File inFile = new File(inPath);
            File outFile = new File(outPath);

            // A missing input file returns null before the output file is touched.
            if (!inFile.exists()) {
                return null;
            }
            // Any existing output is replaced by a new empty file before encryption writes to it.
            if (outFile.exists()) {
                outFile.delete();
                outFile.createNewFile();
            } else {
                outFile.createNewFile();
            }

            // Only levels 2, 3 and 4 encrypt, each with its own constant. Any other level returns
            // null after the empty output file has been created.
            switch (level) {
                case 2:
                    olymCipherSecurityEngine.encryptSignMailFile(inPath, 0x10000002, outPath, strResourcePath);
                    break;
                case 3:
                    olymCipherSecurityEngine.encryptSignMailFile(inPath, 0x10000003, outPath, strResourcePath);
                    break;
                case 4:
                    olymCipherSecurityEngine.encryptSignMailFile(inPath, 0x10000004, outPath, strResourcePath);
                    break;
                default:
                    return null;
            }
            // The input file is deleted only after encryptSignMailFile returns. A
            // SecEngineException propagates to the caller and leaves the input in place.
            deleteSingleFile(inFile);
            return outPath;
        } catch (IOException e) {
            // An IOException from the file setup is logged and turns into a null return.
            Log.e("TAG", "ibc encryptSignMailFile failed --%s",e.getMessage());
        }
        return null;
    }

    /**解密***/
    public String doDecryptWithZDMAction(String inPath,String outPath) throws SecEngineException{
        // A stale output file is removed first; the engine's return value and any
        // SecEngineException pass straight to the caller.
        File outFile =new File(outPath);
        if(outFile.exists()){
            deleteSingleFile(outFile);
        }
        return olymCipherSecurityEngine.decryptSignMailFile(inPath,outPath);
    }


    public static String getFilePath(String fileName) {
        // Resolves the name against the external storage root; nothing is created or checked.
        return new File(Environment.getExternalStorageDirectory(), fileName).getAbsolutePath();
    }

    public   static  boolean  deleteSingleFile(File file)  {
        // True only for an existing regular file that delete removes. Directories and missing
        // paths log the same failure message and return false.
        if  (file.exists()  &&  file.isFile())  {
            if  (file.delete())  {
                Log.i(TAG, "Copy_Delete.deleteSingleFile: 删除单个文件 %s 成功！", file);
                return true;
            }  else  {
                Log.i(TAG, "Copy_Delete.deleteSingleFile: 删除单个文件 %s 失败！", file);
                return false;
            }
        }  else  {
            Log.i(TAG, "Copy_Delete.deleteSingleFile: 删除单个文件 %s 失败！", file);
            return false;
        }
    }


    /**
     * Builds the TLS socket factory that fetchServerUrlActive uses; if setup throws, the error is
     * logged and null is returned.
     */
    private static SSLSocketFactory createSSLSocketFactory() {
        SSLSocketFactory sslSocketFactory = null;

        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[]{new TrustAllManager()},
                    new SecureRandom());
            sslSocketFactory = sc.getSocketFactory();
        } catch (Exception e) {
            Log.e(TAG, "createSSLSocketFactory failed --%s", e.getMessage());
        }
        return sslSocketFactory;
    }

    private static class TrustAllManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[]{};
        }
    }

    //域名不校验
    private static class TrustAllHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String s, SSLSession sslSession) {
            return true;
        }
    }

    /**
     * Returns true on every call.
     */
    public static boolean isCnooc() {
        return true;
    }
}
