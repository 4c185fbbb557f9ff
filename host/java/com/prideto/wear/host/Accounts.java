package com.prideto.wear.host;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import standin.backend.BackendServer;

/**
 * An account made on the backend stand-in over its HTTP API, as the user did earlier on this phone:
 * register with the SMS code (or log in when the phone is registered), giving back the session token.
 */
public class Accounts {
    private static final String BASE = "/memberBase/wrsmuser/app/base/";

    public static String signIn(BackendServer server, String phone, String password) throws Exception {
        JsonObject reply = get(server, "userLogin?account=" + enc(phone) + "&password=" + enc(password));
        if (!reply.get("success").getAsBoolean()) {
            get(server, "userCheckPhone?phone=" + enc(phone));
            reply = get(server, "userRegist?phone=" + enc(phone) + "&verifyCode=" + server.lastCode(phone)
                    + "&password=" + enc(password));
        }
        if (!reply.get("success").getAsBoolean()) throw new IllegalStateException(reply.toString());
        return reply.getAsJsonObject("data").get("token").getAsString();
    }

    static JsonObject get(BackendServer server, String path) throws Exception {
        HttpResponse<String> r = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                URI.create(server.baseUrl() + BASE + path)).build(), HttpResponse.BodyHandlers.ofString());
        return JsonParser.parseString(r.body()).getAsJsonObject();
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
