// Stand-in for the app's backend servers: the small pieces the stand-in's answers share. Not the
// real service: the body shapes the app parses (com.gallavia.base.net.resp.RespBody), data under
// "result" and a failure marked by "error" with "code" and "errmsg", a user looked up by a field
// (uid, sig, phone), what others see of a user, and a number read from a request's parameter.
package com.kuaiyuhudong.djshow.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class StandInJson {

    private StandInJson() {
    }

    static JsonObject result(JsonElement result) {
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        return answer;
    }

    static JsonObject error(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", 1);
        answer.addProperty("code", code);
        answer.addProperty("errmsg", message);
        return answer;
    }

    /** The user whose field has this value (the first one), or null for none or an empty value. */
    static JsonObject user(JsonArray users, String field, String value) {
        if (value == null || value.isEmpty()) return null;
        for (JsonElement element : users) {
            JsonObject user = element.getAsJsonObject();
            if (user.has(field) && user.get(field).getAsString().equals(value)) return user;
        }
        return null;
    }

    /** What others see of a user: no sign-in data, its gender ("1" male, "2" female); its ID ("userid", shown on its page) is its uid. */
    static JsonObject publicUser(JsonObject user) {
        JsonObject u = new JsonObject();
        for (String key : new String[]{"uid", "nickname", "face", "gender"}) {
            if (user.has(key)) u.add(key, user.get(key));
        }
        if (user.has("uid")) u.add("userid", user.get("uid"));
        return u;
    }

    static int number(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
