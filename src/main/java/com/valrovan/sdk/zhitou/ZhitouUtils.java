/*
 * Turns a JSON array string into a list: json2List parses it, takes each element's text through
 * toString and passes it to a BackType converter, keeping array order.
 */
package com.valrovan.sdk.zhitou;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ZhitouUtils {

    public static List<Integer> json2IntList(String string) throws JSONException {
        ZhitouUtils.BackType<Integer> back = new ZhitouUtils.BackType<Integer>() {
            public Integer back(String value) {
                // Each element's text must be a whole number in int range, e.g. "[3, 5]" gives [3,
                // 5]; 1.5 throws NumberFormatException, which is not a JSONException.
                return Integer.parseInt(value);
            }
        };
        return json2List(string, back);
    }

    public static List<String> json2StrList(String string) throws JSONException {
        ZhitouUtils.BackType<String> back = new ZhitouUtils.BackType<String>() {
            public String back(String value) {
                return value;
            }
        };
        return json2List(string, back);
    }

    public static <T> List<T> json2List(String string, BackType<T> back) throws JSONException {
        // Text that is not a JSON array throws JSONException; "[]" gives an empty list.
        JSONArray jsonArray = new JSONArray(string);
        List<T> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            list.add(back.back(jsonArray.get(i).toString()));
        }
        return list;
    }

    interface BackType<T> {
        T back(String value);
    }

}
