/*
 * Turns one response body into a channel list and three top-level strings. Each public method
 * parses the whole text again, so reading all four values parses it four times. A JSONException is
 * printed, not thrown, and becomes an empty or partial list, or "".
 */
package com.evteza.pakistantv.util;

import com.evteza.pakistantv.model.Channel;
import com.evteza.pakistantv.model.ChannelList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *<p>
 *     Reads the server's response: {"channels":[{"title":..,"logoUrl":..},..],"updateUrl":..,
 *     "launchMode":..,"adsChoice":..}. A missing field gives "", malformed text an empty list and "".
 *</p>
 */
public final class ChannelParser {

    public static ChannelList parseChannels(String response) {
        ChannelList channels = new ChannelList();
        try {
            // Valid JSON that lacks a "channels" array throws here, which yields an empty list.
            JSONArray array = new JSONObject(response).getJSONArray("channels");
            for (int i = 0; i < array.length(); i++) {
                // A non-object entry throws in mid-loop. Channels added before it are kept and
                // returned, because the list lives outside the try.
                JSONObject channel = array.getJSONObject(i);
                // optString gives "" for a missing key and turns a non-string value into text, so
                // a number 5 becomes "5".
                channels.add(new Channel(channel.optString("title"), channel.optString("logoUrl")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return channels;
    }

    public static String parseUpdateUrl(String response) {
        return parseString(response, "updateUrl");
    }

    public static String parseLaunchMode(String response) {
        return parseString(response, "launchMode");
    }

    public static String parseAdsChoice(String response) {
        return parseString(response, "adsChoice");
    }

    private static String parseString(String response, String name) {
        try {
            // Reads only the named top-level field; for example {"launchMode":"play"} gives
            // "play".
            return new JSONObject(response).optString(name);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }
}
