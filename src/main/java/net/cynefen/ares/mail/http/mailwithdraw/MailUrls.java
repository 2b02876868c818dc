/*
 * Builds the endpoint URLs for the mail-withdraw requests from three parts: a settable static base
 * URL, a fixed JSON API path and a query tag chosen by the request type code.
 */
package net.cynefen.ares.mail.http.mailwithdraw;

/**
 * 地址
 *
 */
public class MailUrls {

    private static final String API = "/plugin/user/jsonapi/?q=";
    /**
     * Must be set through setBaseUrl before getRequestUrl runs, because new StringBuilder(null)
     * throws NullPointerException.
     */
    public static String BASE_URL = null;
    public static final int GET_MAILSTATUS = 1;// 获取邮件状态
    public static final int RECALL_MAIL = 2;// 撤回邮件
    public static final int POST_GETWGWSSO = 3;// 获取群组织sso

    public static final int GET_USEROTHER_INFO = 4;// 获取用户其他信息


    /**
     * 获取基础url
     *
     * @return baseUrl
     */
    public static String getBaseUrl() {
        return BASE_URL;
    }


    /**
     * 设置基础url
     *
     * @param baseUrl 地址
     */
    public static void setBaseUrl(String baseUrl) {
        BASE_URL = baseUrl;
    }


    /**
     * 获取各接口地址
     *
     * @param type    请求类型
     * @param value   参数
     * @param baseUrl baseUrl
     * @return String
     */
    public static String getRequestUrl(int type, String value, String baseUrl) {
        StringBuilder url = new StringBuilder(baseUrl);
        String checkApiTag = "";
        switch (type) {
            case GET_MAILSTATUS:
                checkApiTag = "get_mail_status&mail_id=" + value;
                break;
            case RECALL_MAIL:
                checkApiTag = "recall_mail&mail_id=" + value;
                break;
            case POST_GETWGWSSO:
                checkApiTag = "get_gw_sso";
                break;
            case GET_USEROTHER_INFO:
                checkApiTag = "linkman";
                break;
        }
        return url.append(API)
                .append(checkApiTag)
                .toString();
    }
}
