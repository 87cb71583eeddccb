package com.drabetro.ctmediacloud.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Thin wrappers over fastjson's JSON class; parse errors reach the caller through the declared
 * throws Exception.
 */
public class FastJsonTools {

    /**
     * 将实体model 或者 Map<key,value>序列化为json string
     *
     * @param object 实体model 或者 Map<key,value>
     * @return json string
     * @throws Exception
     */
    public static String createJsonString(Object object) throws Exception {
        return JSON.toJSONString(object);

    }

    /**
     * 将json string 转成指定的 object 或者 map 等实体对象
     *
     * @param jsonString json string
     * @param cls        (指定的 object 或者 map)
     * @return
     */
    public static <T> T createJsonBean(String jsonString, Class<T> cls) throws Exception {
        // fastjson returns null for null input instead of throwing, so callers still need a null
        // check.
        return JSON.parseObject(jsonString, cls);
    }

    /**
     * 将json字符串转为列表实体
     *
     * @param jsonString
     * @param cls
     * @return
     * @throws Exception
     */
    public static <T> ArrayList<T> createJsonToListBean(String jsonString, Class<T> cls) throws Exception {
        // The cast relies on parseArray building an ArrayList; null input gives null.
        return (ArrayList<T>) JSON.parseArray(jsonString, cls);
    }


    /**
     * 将json字符串转位列表Map
     *
     * @param jsonString
     * @return
     * @throws Exception
     */
    public static List<Map<String, Object>> createJsonToListMap(String jsonString) throws Exception {
        // The anonymous TypeReference subclass keeps the generic type, so entries come back as
        // typed maps instead of raw JSON objects.
        List<Map<String, Object>> list = JSON.parseObject(jsonString,
                new TypeReference<List<Map<String, Object>>>() {
                });

        return list;
    }

    /**
     * @param jsonString content":{"employerYears":"【专科创下】5年"}
     * @return
     * @throws Exception
     * @description json字符串 转ArrayList<HashMap<String,String>>
     */
    public static ArrayList<HashMap<String, String>> createJsonToArrayListMap(
            String jsonString) throws Exception {

        ArrayList<HashMap<String, String>> list = JSON.parseObject(jsonString,
                new TypeReference<ArrayList<HashMap<String, String>>>() {
                });
        return list;
    }

    public static ArrayList<LinkedHashMap<String, String>> createJsonToArrayListLinkedMap(
            String jsonString) throws Exception {

        // LinkedHashMap keeps each object's keys in the order they appear in the JSON text.
        ArrayList<LinkedHashMap<String, String>> list = JSON.parseObject(jsonString,
                new TypeReference<ArrayList<LinkedHashMap<String, String>>>() {
                });

        return list;
    }

    /**
     * json字符串转 String 数组
     *
     * @param jsonString
     * @return
     * @throws Exception
     */
    public static String[] createJsonToStringArray(String jsonString) throws Exception {

        String[] strs = JSON.parseObject(jsonString,
                new TypeReference<String[]>() {
                });

        return strs;
    }

    /**
     * json字符串转 HashMap<String,String>
     *
     * @param jsonString
     * @return
     * @throws Exception
     */
    public static HashMap<String, String> createJsonToHashMap(
            String jsonString) throws Exception {

        // Same TypeReference pattern for a single object; a HashMap keeps no key order.
        HashMap<String, String> map = JSON.parseObject(jsonString,
                new TypeReference<HashMap<String, String>>() {
                });

        return map;
    }

    /**
     * json字符串转 HashMap<String,Object>
     *
     * @param jsonString
     * @return
     * @throws Exception
     */
    public static HashMap<String, Object> createJsonToHashMapObject(
            String jsonString) throws Exception {

        HashMap<String, Object> map = JSON.parseObject(jsonString,
                new TypeReference<HashMap<String, Object>>() {
                });

        return map;
    }


    /**
     * json字符串转 String
     *
     * @param jsonString 　需要转化的字符串
     * @return String
     */

    public static String createJsonToString(String jsonString) throws Exception {

        // Expects a JSON string literal: the text "abc" including its quotes gives abc.
        String str = JSON.parseObject(jsonString,
                new TypeReference<String>() {
                });

        return str;
    }

}
