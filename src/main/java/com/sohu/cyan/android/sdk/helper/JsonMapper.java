/*
 * Builds an instance of a given class from JSON text by reflection. Only public fields, inherited
 * ones included, are set, and only when the JSON has that key with a non-null value. Each field
 * value comes from fieldValueFromJson: scalar and String types go through castPrimitive, List,
 * ArrayList, Set and HashSet fields are filled element by element, Map and HashMap fields entry by
 * entry with string keys, and any other type becomes a nested object through objectFromJson. Every
 * class built this way needs a public no-argument constructor.
 */
package com.sohu.cyan.android.sdk.helper;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonMapper {
    /**
     * Types that castPrimitive converts or passes through; String is included so text fields are
     * taken as they are.
     */
    private static final Set<Class> primitiveTypes = new HashSet<Class>();

    static {
        primitiveTypes.add(int.class);
        primitiveTypes.add(long.class);
        primitiveTypes.add(short.class);
        primitiveTypes.add(boolean.class);
        primitiveTypes.add(String.class);
        primitiveTypes.add(float.class);
        primitiveTypes.add(double.class);
        primitiveTypes.add(Integer.class);
        primitiveTypes.add(Long.class);
        primitiveTypes.add(Short.class);
        primitiveTypes.add(Boolean.class);
        primitiveTypes.add(Float.class);
        primitiveTypes.add(Double.class);
    }

    /**
     * The input must parse to a JSON object, or the cast throws ClassCastException; the field loop
     * is the same as objectFromJson's.
     */
    public static <T> T fromJson(String input, Class<T> clazz) throws Exception {
        JSONTokener tokener = new JSONTokener(input);
        JSONObject jobj = (JSONObject)tokener.nextValue();

        T obj = clazz.newInstance();
        Field[] fields = clazz.getFields();
        for (Field field : fields) {
            String name = field.getName();
            if (jobj.has(name) && !jobj.isNull(name)) {
                field.set(obj, fieldValueFromJson(field, jobj));
            }
        }

        return obj;
    }

    /**
     * Returns null when clazz is not in the set, and callers read that null as "parse as a nested
     * object". Numbers are narrowed to the declared type, so 3.7 for an int gives 3. Any other
     * value is returned unchanged, so a JSON string bound to an int field makes field.set throw.
     */
    private static <T> T castPrimitive(Object object, Class<T> clazz) throws JSONException {
        if (primitiveTypes.contains(clazz)) {
            if (object instanceof Number) {
                Number n = (Number) object;
                if (clazz == int.class || clazz == Integer.class) return (T) Integer.valueOf(n.intValue());
                if (clazz == long.class || clazz == Long.class) return (T) Long.valueOf(n.longValue());
                if (clazz == short.class || clazz == Short.class) return (T) Short.valueOf(n.shortValue());
                if (clazz == float.class || clazz == Float.class) return (T) Float.valueOf(n.floatValue());
                if (clazz == double.class || clazz == Double.class) return (T) Double.valueOf(n.doubleValue());
            }
            return (T)object;
        }
        return null;
    }

    private static <T> T objectFromJson(JSONObject inputObject, Class<T> clazz) throws Exception {
        T obj = clazz.newInstance();
        Field[] fields = clazz.getFields();
        for (Field field : fields) {
            String name = field.getName();
            if (inputObject.has(name) && !inputObject.isNull(name)) {
                field.set(obj, fieldValueFromJson(field, inputObject));
            }
        }

        return obj;
    }

    private static Object fieldValueFromJson(Field field, JSONObject inputObject) throws Exception {
        // Try to cast object, if field is primitive
        Object primitiveObj = castPrimitive(inputObject.get(field.getName()), field.getType());
        if (primitiveObj != null) {
            return primitiveObj;
        }

        // If field is collection
        boolean isCollection = false;
        if (field.getType().equals(List.class) || field.getType().equals(ArrayList.class) ||
            field.getType().equals(Set.class) || field.getType().equals(HashSet.class)) {
            isCollection = true;
        }
        if (isCollection) {
            //Get Template argument
            Class templateClass = (Class)((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];

            Collection collection = null;
            //If interface
            if (field.getType().isInterface()) {
                if (field.getType().equals(List.class)) {
                    collection = new ArrayList();
                }
                if (field.getType().equals(Set.class)) {
                    collection = new HashSet();
                }
            } else {
                collection = (Collection) field.getType().newInstance();
            }

            //Parse objects
            JSONArray jarray = inputObject.getJSONArray(field.getName());
            for (int i = 0; i < jarray.length(); i++) {
                // Elements that castPrimitive rejects are read as JSON objects of the element
                // type, so an element type outside the scalar set must be a class with public
                // fields.
                Object obj = castPrimitive(jarray.get(i), templateClass);
                if (obj != null) {
                    collection.add(obj);
                } else {
                    collection.add(objectFromJson(jarray.getJSONObject(i), templateClass));
                }
            }
            return collection;
        }

        //if field is Map
        boolean isMap = false;
        if (field.getType().equals(Map.class) || field.getType().equals(HashMap.class)) {
            isMap = true;
        }
        if (isMap) {
            //Get Template argument
            Class valueClass = (Class)((ParameterizedType) field.getGenericType()).getActualTypeArguments()[1];

            Map map;
            //If interface
            if (field.getType().isInterface()) {
                map = new HashMap();
            } else {
                map = (Map) field.getType().newInstance();
            }

            //Parse objects
            JSONObject jobject = inputObject.getJSONObject(field.getName());
            JSONArray names = jobject.names();
            // names() gives null for an empty JSON object, so that case yields an empty map.
            for (int i = 0; names != null && i < names.length(); i++) {
                String name = names.getString(i);
                Object obj = castPrimitive((jobject.get(name)), valueClass);
                if (obj != null) {
                    map.put(name, obj);
                } else {
                    map.put(name, objectFromJson(jobject.getJSONObject(name), valueClass));
                }
            }
            return map;
        }

        //This is complex objects, parse it as object
        return objectFromJson(inputObject.getJSONObject(field.getName()), field.getType());
    }

}
