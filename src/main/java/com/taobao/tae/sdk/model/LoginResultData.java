/*
 * Data holder for a login result: nick, open id, avatar, cookies by name, auth code, tokens with
 * their expiry values and a temporary login token.
 */
package com.taobao.tae.sdk.model;

import java.util.Map;

public class LoginResultData {
	public String taobaoNick;
	public String openId;
	public String avatarUrl;
	public Map<String, String[]> cookiesMap;
	public String authCode;
	// refresh_token
	public String refreshToken;
	public Integer sessionExpireTime;
	public Integer refreshTokenExpireTime;
	
	public String tempLoginToken;
	
}
