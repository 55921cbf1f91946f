/*
 * Filters a list of strings, keeping the items that contain a given substring.
 */
package com.belnevia.qrtools.data;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {
    /**
     * 在列表中查询含有指定的项
     */
    public static List<String> getContainsItemsList(List<String> list, String... keywords) {
        // Only keywords[0] is tested, and with no keywords nothing matches. For example,
        // ["ab","cd"] with "a" gives ["ab"].
        List<String> matches = new ArrayList<>();
        for (String item : list)
            if (keywords.length > 0)
                if (item.contains(keywords[0]))
                    matches.add(item);
        return matches;
    }
}
