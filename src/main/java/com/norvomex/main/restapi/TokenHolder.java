package com.norvomex.main.restapi;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Gets and keeps the access token of the speech REST API (OAuth client credentials from the app
 * key and secret key), and checks that the token grants the scope asked for.
 */
public class TokenHolder {

    private static final String TOKEN_URL = "https://openapi.baidu.com/oauth/2.0/token";

    private final String apiKey;
    private final String secretKey;
    private final String scope;
    private String token;
    private long expiresAt;

    public TokenHolder(String apiKey, String secretKey, String scope) {
        this.apiKey = apiKey;
        this.secretKey = secretKey;
        this.scope = scope;
    }

    /** The token, or null when none was got yet or it has expired. */
    public String getToken() {
        if (token != null && System.currentTimeMillis() >= expiresAt) {
            token = null;
        }
        return token;
    }

    /** Requests a new token. */
    public void resfresh() throws IOException, SoundRecogException, JSONException {
        String getTokenURL = TOKEN_URL + "?grant_type=client_credentials"
                + "&client_id=" + ConnUtil.urlEncode(apiKey) + "&client_secret=" + ConnUtil.urlEncode(secretKey);
        HttpURLConnection conn = (HttpURLConnection) new URL(getTokenURL).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(8000);
        String result = ConnUtil.getResponseString(conn);
        JSONObject json = new JSONObject(result);
        if (!json.has("access_token")) {
            throw new SoundRecogException("access_token not in response: " + result);
        }
        if (!json.has("scope")) {
            throw new SoundRecogException("scope not in response: " + result);
        }
        if (scope != null && !(" " + json.getString("scope") + " ").contains(" " + scope + " ")) {
            throw new SoundRecogException("scope " + scope + " not granted: " + json.getString("scope"));
        }
        token = json.getString("access_token");
        expiresAt = System.currentTimeMillis() + json.optLong("expires_in", 0) * 1000L;
    }
}
