package wechat.server;

import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for WeChat's API server (api.weixin.qq.com), which can't be reached here. Given to
 * OkHttpUtils.initClient as an interceptor, it answers the three form POSTs of the login from their
 * fields: a code gives an access_token, a refresh_token and the openid; a refresh_token gives a new
 * access_token; an access_token with its openid gives the user that the starter set up. Requests to
 * other hosts go on to the network. Every form it answered is kept in {@link #requests}.
 */
public class WeChatApiServer implements Interceptor {

    public static final String HOST = "api.weixin.qq.com";

    public final List<Map<String, String>> requests = new ArrayList<>();
    private final String appid;
    private final String secret;
    private final JSONObject user;
    private final Map<String, String> refreshTokens = new HashMap<>();
    private final Map<String, String> accessTokens = new HashMap<>();

    /** user holds openid, nickname, sex, headimgurl and unionid. */
    public WeChatApiServer(String appid, String secret, JSONObject user) {
        this.appid = appid;
        this.secret = secret;
        this.user = user;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!HOST.equals(request.url().host())) {
            return chain.proceed(request);
        }
        Map<String, String> form = new HashMap<>();
        // Only a form body is read. WeChat's own API takes these fields in the query string of a
        // GET, and such a request would reach answer here with an empty form and get an error.
        if (request.body() instanceof FormBody) {
            FormBody body = (FormBody) request.body();
            for (int i = 0; i < body.size(); i++) {
                form.put(body.name(i), body.value(i));
            }
        }
        String answer;
        synchronized (this) {
            requests.add(form);
            try {
                answer = answer(request.url().encodedPath(), form).toString();
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
        return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1)
                .code(200).message("OK")
                .body(ResponseBody.create(MediaType.get("application/json; charset=utf-8"), answer))
                .build();
    }

    private JSONObject answer(String path, Map<String, String> form) throws JSONException {
        String openid = user.getString("openid");
        if (path.equals("/sns/oauth2/access_token")) {
            if (!appid.equals(form.get("appid")) || !secret.equals(form.get("secret"))) {
                return error(40125, "invalid appsecret");
            }
            if (!"authorization_code".equals(form.get("grant_type")) || TextUtils.isEmpty(form.get("code"))) {
                return error(40029, "invalid code");
            }
            String refreshToken = newToken();
            refreshTokens.put(refreshToken, openid);
            return token(newAccessToken(openid), openid).put("refresh_token", refreshToken);
        }
        if (path.equals("/sns/oauth2/refresh_token")) {
            String refreshToken = form.get("refresh_token");
            if (!appid.equals(form.get("appid")) || !"refresh_token".equals(form.get("grant_type"))
                    || !refreshTokens.containsKey(refreshToken)) {
                return error(40030, "invalid refresh_token");
            }
            return token(newAccessToken(openid), openid).put("refresh_token", refreshToken);
        }
        if (path.equals("/sns/userinfo")) {
            if (!openid.equals(accessTokens.get(form.get("access_token")))
                    || !openid.equals(form.get("openid"))) {
                return error(40001, "invalid credential, access_token is invalid or not latest");
            }
            // Returns only the fields the starter set up, whereas WeChat's userinfo also carries
            // province, city, country and privilege.
            return new JSONObject(user.toString());
        }
        return error(40066, "invalid url");
    }

    private String newAccessToken(String openid) {
        String accessToken = newToken();
        accessTokens.put(accessToken, openid);
        return accessToken;
    }

    private static JSONObject token(String accessToken, String openid) throws JSONException {
        // expires_in is reported but never enforced: a token stays valid for the whole run here,
        // unlike WeChat's.
        return new JSONObject().put("access_token", accessToken).put("expires_in", 7200)
                .put("openid", openid).put("scope", "snsapi_userinfo");
    }

    private static JSONObject error(int code, String message) throws JSONException {
        return new JSONObject().put("errcode", code).put("errmsg", message);
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
