package net.cynefen.ares.framework.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Flattens JSON objects to string maps in their order. A nested object or array value comes back as
 * its JSON text, so callers can parse it again.
 */
public class JSONUtils {

    public static Map<String, String> parseKeyAndValueToMap(String text) {
        return toMap(JSON.parseObject(text, Feature.OrderedField));
    }

    public static List<Map<String, String>> parseKeyAndValueToMapList(String text) {
        List<Map<String, String>> list = new ArrayList<>();
        JSONArray array = JSON.parseArray(text);
        for (int i = 0; i < array.size(); i++) {
            list.add(toMap(array.getJSONObject(i)));
        }
        return list;
    }

    private static Map<String, String> toMap(JSONObject object) {
        Map<String, String> map = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : object.entrySet()) {
            Object value = entry.getValue();
            map.put(entry.getKey(), value == null ? null
                    : value instanceof String ? (String) value : JSON.toJSONString(value));
        }
        return map;
    }
}
