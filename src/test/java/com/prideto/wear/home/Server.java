package com.prideto.wear.home;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prideto.wear.TestBackend;
import com.prideto.wear.host.HostApplication;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

/** Asks the backend stand-in over HTTP, with the signed-in user's token, what the app asks it. */
final class Server {

    /** path under /memberBase/wrsmuser/app/base/, e.g. "historyData/getHistory?heartrateYear=2026&heartrateMonth=12". */
    static JsonObject get(String path) throws Exception {
        // The token joins any existing query with "&", else starts one with "?", e.g.
        // "noticeList?page=1&token=...".
        String url = TestBackend.get().baseUrl() + "/memberBase/wrsmuser/app/base/" + path
                + (path.contains("?") ? "&" : "?") + "token=" + System.getProperty(HostApplication.TOKEN);
        HttpResponse<String> r = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url)).build(),
                HttpResponse.BodyHandlers.ofString());
        return JsonParser.parseString(r.body()).getAsJsonObject();
    }

    /** The readings of one kind ("heartrate", "exercise", "bearing", ...) the server keeps for this month. */
    static String history(String kind) throws Exception {
        java.util.Calendar c = java.util.Calendar.getInstance();
        // Calendar.MONTH counts from 0, so December gives MONTH 11 and sends Month=12.
        return get("historyData/getHistory?" + kind + "Year=" + c.get(java.util.Calendar.YEAR) + "&" + kind + "Month="
                + (c.get(java.util.Calendar.MONTH) + 1)).get("data").toString();
    }

    /**
     * Static helpers only; no instances.
     */
    private Server() {
    }
}
