/*
 * Builds MFA endpoint URLs from integer action codes: each URL is the base MFA address, then
 * "/mfa/account", then a path chosen by the action. The base address is cached in
 * GlobalConstants.BASE_MFA_URL, and getBaseUrl copies mfaUrl into it while that cache is blank.
 * setMfaUrl must therefore run before the first request URL is built, and a later setMfaUrl has no
 * effect once a non-blank base has been cached.
 */
package net.cynefen.http;

import net.cynefen.ares.framework.constant.GlobalConstants;

import org.apache.commons.lang3.StringUtils;

public class HttpUrls {

	/** 用户登录 **/
	public static final int POST_MFA_LOGIN = 0;
	/** 请求短信验证码 **/
	public static final int GET_SMS_CODE = 1;
	/** 使用授权码请求短信验证码 **/
	public static final int GET_SMS_CODEBYAYTHORIZATION = 2;
	/** 短信验证码校验 **/
	public static final int POST_SMS_CODEVERIFY = 3;
	/** 获取多因子列表 **/
	public static final int GET_MFA_LIST = 4;
	/** 使用授权码用户登录 **/
	public static final int POST_MFA_LOGINBYAYTHORIZATION = 5;
	/** 获取当前登录用户设置的密保问题 **/
	public static final int GET_MFA_QUESTION = 6;
	/** 多因子(密保问题)密码验证 **/
	public static final int POST_MFA_ANSWER = 7;
	/** 多因子(一次性口令)密码验证 **/
	public static final int POST_MFA_CODELOGIN = 8;

	public static final int POST_MFA_SINOLABCODELOGIN = 9;

	public static final int GET_MFA_SINOLABCODELOGIN = 10;

	public static final int GET_MFA_SINOLABSMSCODELOGIN = 11;

	public static final int POST_MFA_SINOLABSMSCODEVERIFY = 12;

	public static final int POST_MFA_SINOLABSMSCODELOGIN = 13;

	public static final int GET_MFA_QRCODE = 14;

	public static final int PUT_MFA_QRCODESTATE = 15;

	public static final int POST_MFA_QRCODE = 16;

	public static final int POST_CNPCMFA_QRCODEINFO = 17;

	public static final int POST_CNPCMFA_QRCODESTATE = 18;

	public static String mfaUrl;

	public static String getMfaUrl() {
		return mfaUrl;
	}

	public static void setMfaUrl(String mfaUrl) {
		HttpUrls.mfaUrl = mfaUrl;
	}

	// 所有url均在这里拼接
	public static String getRequestUrl(int action) {

		StringBuilder builder = new StringBuilder(getBaseUrl());
		builder.append("/mfa/account");

		String suffix = "";

		switch (action) {
			case POST_MFA_LOGIN:
				break;
			// Several actions share one path (all three SMS codes map to "/sms"), so the URL alone
			// does not tell them apart.
			case GET_SMS_CODE:
				suffix += "/sms";
				break;
			case GET_SMS_CODEBYAYTHORIZATION:
				suffix += "/sms";
				break;
			case POST_SMS_CODEVERIFY:
				suffix += "/sms";
				break;
			case GET_MFA_LIST:
				suffix += "/auth/list";
				break;
			case POST_MFA_LOGINBYAYTHORIZATION:
				break;
			case GET_MFA_QUESTION:
				suffix += "/question";
				break;
			case POST_MFA_ANSWER:
				suffix += "/question";
				break;
			case POST_MFA_CODELOGIN:
				suffix += "/otp";
				break;
			case POST_MFA_SINOLABCODELOGIN:
				suffix += "/otp";
				break;
			case GET_MFA_SINOLABCODELOGIN:
				suffix += "/otp";
				break;
			case GET_MFA_SINOLABSMSCODELOGIN:
				suffix += "/sms";
				break;
			case POST_MFA_SINOLABSMSCODEVERIFY:
				suffix += "/sms";
				break;
			case POST_MFA_SINOLABSMSCODELOGIN:
				suffix += "/sms/pick";
				break;
			case GET_MFA_QRCODE:
				suffix += "/qrcode";
				break;
			case PUT_MFA_QRCODESTATE:
				suffix += "/qrcode/state";
				break;
			case POST_MFA_QRCODE:
				suffix += "/qrcode";
				break;
			// These two actions still build on the MFA base, not on getCnpcBaseUrl.
			case POST_CNPCMFA_QRCODEINFO:
				suffix += "/scaned";
				break;
			case POST_CNPCMFA_QRCODESTATE:
				suffix += "/state";
				break;
		}
		builder.append(suffix);
		return builder.toString();

	}

	public static String getBaseUrl() {
		// A blank base is filled from mfaUrl, or set to the empty string if that is blank too. An
		// empty base stays blank and is rechecked on every call, so it fills in once mfaUrl is
		// set.
		if (StringUtils.isBlank(GlobalConstants.BASE_MFA_URL)) {
			if (StringUtils.isNotBlank(getMfaUrl()))
				GlobalConstants.BASE_MFA_URL = getMfaUrl();
			else
				GlobalConstants.BASE_MFA_URL = "";
		}
		return GlobalConstants.BASE_MFA_URL;
	}

	public static String getCnpcBaseUrl() {
		// Only null is replaced by the empty string; no fallback address is applied.
		if (GlobalConstants.EMAIL_BASE_URL == null)
			GlobalConstants.EMAIL_BASE_URL = "";
		return GlobalConstants.EMAIL_BASE_URL;
	}

}
