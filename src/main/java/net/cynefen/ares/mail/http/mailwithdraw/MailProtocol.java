package net.cynefen.ares.mail.http.mailwithdraw;

import android.content.Context;

import com.tencent.mars.xlog.Log;

import java.util.HashMap;
import java.util.Map;

import net.cynefen.ares.account.Account;
import net.cynefen.ares.account.Secret;
import net.cynefen.ares.framework.http.BasicProtocol;
import net.cynefen.ares.framework.http.VmailCallBack;

/**
 * 请求协议
 *
 *
 */
public class MailProtocol extends BasicProtocol {
    /**
     * Shared instance, created by the first getInstance call. The Context from that first call is
     * kept and used for every later request.
     */
    public static MailProtocol instance;
    Context context;

    /**
     * 获取单例
     *
     * @param context context
     * @return MailProtocol
     */
    public static synchronized MailProtocol getInstance(Context context) {
        if (instance == null) {
            instance = new MailProtocol(context);
        }
        return instance;
    }

    public MailProtocol(Context context) {
        this.context = context;
    }


    /**
     * 请求头
     *
     * @param account 用户
     * @param context context
     * @return Map
     */
    protected Map<String, String> requestHeader(Account account, Context context) {

        Map<String, String> map;
        if (account.getIsHavemfa()) {
            Map<String, String> claim = new HashMap();
            claim.put("access_token", account.getToken());
            map = getBaseHeaders(context);

            map.put("Authorization", getBearerJWT(claim, Secret.getInstance().getSecret()));

        } else {
            map = new HashMap<>();

            map.put("Authorization", "oauth oauth_token=\"" + account.getToken() + "\"");
        }
        return map;
    }

    /**
     * 获取邮件状态
     *
     * @param account  用户
     * @param mailId   标识
     * @param callBack 回调
     */
    public void getMailstatus(Account account, String mailId, VmailCallBack callBack) {
        HashMap<String, String> hashMap = new HashMap<>();

        Map<String, String> map = requestHeader(account, context);
        Map<String, String> claim = new HashMap<>();
        claim.put("access_token", account.getToken());
        // Authorization is replaced with the bearer JWT even for non-MFA accounts.
        // requestDataFromServer only sends this header map when the account has MFA; otherwise it
        // passes the bare token.
        map.put("Authorization", getBearerJWT(claim, Secret.getInstance().getSecret()));
        requestDataFromServer(account, map, MailUrls.GET_MAILSTATUS, mailId, hashMap, callBack);
    }


    /**
     * 撤回邮件
     *
     * @param account  用户
     * @param mailId   邮件id
     * @param unique   标识
     * @param emails   邮箱地址
     * @param callBack 回调
     */
    public void recallmail(Account account, String mailId, String unique, String emails, VmailCallBack callBack) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("emails", emails);

        Map<String, String> map = requestHeader(account, context);
        Map<String, String> claim = new HashMap<>();
        claim.put("access_token", account.getToken());
        map.put("Authorization", getBearerJWT(claim, Secret.getInstance().getSecret()));

        // mailId becomes the mail_id in the URL, so the flag is appended after it, giving
        // ...recall_mail&mail_id=<id>&unique=<flag>. Both values are inserted as given, so they
        // must already be URL-safe.
        requestDataFromServer(account, map, MailUrls.RECALL_MAIL, mailId + "&unique=" + unique, hashMap, callBack);

    }


    /**
     * 获取群组织sso
     *
     * @param account  用户
     * @param callBack 回调
     */
    public void getgeSSO(Account account, VmailCallBack callBack) {
        HashMap<String, String> hashMap = new HashMap<>();

        Map<String, String> map = requestHeader(account, context);
        Map<String, String> claim = new HashMap<>();
        claim.put("access_token", account.getToken());
        map.put("Authorization", getBearerJWT(claim, Secret.getInstance().getSecret()));

        // Empty value, because the get_gw_sso path takes no mail_id.
        requestDataFromServer(account, map, MailUrls.POST_GETWGWSSO, "", hashMap, callBack);
    }


    /**
     * 获取用户其他信息
     *
     * @param account  用户
     * @param value    参数
     * @param callBack 回调
     */
    public void getUserOtherInfo(Account account, String value, VmailCallBack callBack) {
        HashMap<String, String> hashMap = new HashMap<>();

        // The parameter goes into the request map under "l". Unlike the other calls, the header
        // from requestHeader is used unchanged.
        hashMap.put("l", value);
        requestDataFromServer(account, requestHeader(account, context), MailUrls.GET_USEROTHER_INFO, "", hashMap, callBack);
    }


    /**
     * 数据请求
     *
     * @param account  用户
     * @param header   请求头
     * @param urlType  请求类型
     * @param value    标识
     * @param map      参数
     * @param callBack 回调
     */
    public void requestDataFromServer(Account account, Map<String, String> header, int urlType, String value, Map<String, String> map, VmailCallBack callBack) {
        // A null parameter map is treated as empty.
        if (map == null) {
            map = new HashMap<>();
        }
        // method is 1 only for RECALL_MAIL and POST_GETWGWSSO and 0 for every other type. A new
        // type that needs 1 must be added to this condition.
        int method = 0;
        if (urlType == MailUrls.RECALL_MAIL || urlType == MailUrls.POST_GETWGWSSO)
            method = 1;
        try {

            // Non-MFA accounts send only the token, and the header argument is ignored.
            if (!account.getIsHavemfa()) {
                asynchronousRequestByType(method, account.getToken(), MailUrls.getRequestUrl(urlType, value, MailUrls.getBaseUrl()), 10000 + urlType, map, callBack);
            } else {
                asynchronousRequestByHeaders(method, header, MailUrls.getRequestUrl(urlType, value, MailUrls.getBaseUrl()), 10000 + urlType, map, callBack);
            }
        } catch (Exception exception) {
            Log.e("requestDataFromServer", exception.getLocalizedMessage());
            exception.printStackTrace();
            callBack.onError(null, exception, 10000 + urlType);
        }
    }


}
