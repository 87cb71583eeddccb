/*
 * Turns a server response into an entity. The body is read as text and parsed into a
 * BaseResultEntity envelope, whose success state is then checked. Then the field named by module
 * inside its data is parsed into classEntity. Bad JSON surfaces as JSONException, and an envelope
 * that reports failure surfaces as CmsException.
 */
package com.drabetro.ctmediacloud.parsefunc;

import com.alibaba.fastjson.JSONException;
import com.drabetro.ctmediacloud.base.BaseResultEntity;
import com.drabetro.ctmediacloud.base.CmsException;
import com.drabetro.ctmediacloud.util.FastJsonTools;
import com.drabetro.ctmediacloud.util.ReflectUtil;

import java.io.IOException;

import okhttp3.ResponseBody;

import rx.functions.Func1;

public class ParseEntityFunc<T> implements Func1<ResponseBody, T> {
    private Class<T> classEntity;
    private String module;

    public ParseEntityFunc(String module, Class<T> classEntity) {
        this.classEntity = classEntity;
        this.module = module;
    }

    @Override
    public T call(ResponseBody responseBody) {
        String result;
        try {
            result = responseBody.string();
        } catch (IOException e) {
            throw new RuntimeException(e.getMessage());
        } finally {
            // Runs on success and failure alike, so the body is released even when reading throws;
            // only the exception message survives the rethrow.
            responseBody.close();
        }
        return call(result);
    }

    public T call(String data) {
        BaseResultEntity baseResultEntity;
        try {
            baseResultEntity = FastJsonTools.createJsonBean(data, BaseResultEntity.class);
        } catch (Exception e) {
            throw new JSONException(e.getMessage());
        }
        // A failed state throws before the String shortcut is reached, and that shortcut returns
        // the whole raw reply rather than the module field.
        if (!baseResultEntity.isState()) {
            // Carries the envelope code, the full raw text and the server's error as the cause.
            throw new CmsException(baseResultEntity.getCode(), data, new Throwable(baseResultEntity.getError()));
        } else if (classEntity == null || classEntity == String.class) {
            //如果解析实体为空，直接输出数据
            return (T) data;
        } else if (baseResultEntity.getData() == null) {
            return null;
        }

        String resultData = null;
        try {
            // Reads the field named module from the data object and casts it to String; reflection
            // failures are only printed, leaving resultData null for the parse below.
            resultData = (String) ReflectUtil.getValue(baseResultEntity.getData(), module);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        try {
            return FastJsonTools.createJsonBean(resultData, classEntity == null ? (Class<T>) String.class : classEntity);
        } catch (Exception e) {
            throw new JSONException(e.getMessage());
        }
    }
}
