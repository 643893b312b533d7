package com.drabefen.manager.model.configCenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Net configuration from the config centre: {result:[{key, value}]}.
 */
public class ConfigNetResultDto {
    private List<Item> result;

    /**
     * The items as a key to value map; null when the answer had no result.
     */
    public Map<String, String> resultToMap() {
        if (result == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        for (Item item : result) {
            // A repeated key keeps the value of its last item; HashMap takes null keys and values
            // as they come.
            map.put(item.key, item.value);
        }
        return map;
    }

    static class Item {
        String key;
        String value;
    }
}
