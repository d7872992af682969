/*
 * Turns a key-value map into a JSON string and stores it as the event text, with keys inserted in
 * sorted order.
 */
package com.telnenor.analytics.model;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EventObject {
    private String event;

    public EventObject(Map<String, Object> map)
    {
        JSONObject json = new JSONObject();
        // The TreeMap sorts keys by natural order, so a null key throws here. Any value that
        // JSONObject.put rejects with JSONException is silently dropped.
        Map<String, Object>  sortedMap = new TreeMap<String, Object>(map);

        for(String key: sortedMap.keySet()){
                try {
                        json.put(key, sortedMap.get(key));
                } catch (JSONException e) {

                }
        }

        this.event = json.toString();
    }

    public Object getEvent() {
        return event;
    }

    public Object setEvent(String event) {
        this.event = event;
        return event;
    }
}
