/*
 * Handles the envelope as the single-entity parser does but yields a list. The body text is parsed
 * into BaseResultEntity, a failed state throws CmsException and null data gives null. Otherwise
 * the module field of data is parsed as a JSON array of classEntity.
 */
package com.drabetro.ctmediacloud.parsefunc;

import com.alibaba.fastjson.JSONException;
import com.drabetro.ctmediacloud.base.BaseResultEntity;
import com.drabetro.ctmediacloud.base.CmsException;
import com.drabetro.ctmediacloud.util.FastJsonTools;
import com.drabetro.ctmediacloud.util.ReflectUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import rx.functions.Func1;

public class ParseListEntityFunc<T> implements Func1<ResponseBody, List<T>> {
    private Class<T> classEntity;
    private String module;

    public ParseListEntityFunc(String module, Class<T> classEntity) {
        this.classEntity = classEntity;
        this.module = module;
    }

    @Override
    public List<T> call(ResponseBody responseBody) {
        String result;
        try {
            result = responseBody.string();
        } catch (IOException e) {
            throw new RuntimeException(e.getMessage());
        } finally {
            // Closes the body whether or not reading succeeded.
            responseBody.close();
        }
        BaseResultEntity baseResultEntity;
        try {
            baseResultEntity = FastJsonTools.createJsonBean(result, BaseResultEntity.class);
        } catch (Exception e) {
            throw new JSONException(e.getMessage());
        }
        if (!baseResultEntity.isState()) {
            // No error code is passed here, only the raw text and the server's error as the cause.
            throw new CmsException(result, new Throwable(baseResultEntity.getError()));
        } else if (baseResultEntity.getData() == null) {
            return null;
        }
        String resultData = null;
        try {
            // Looks up the field by the name in module; a missing or unreadable field is printed
            // and resultData stays null.
            resultData = (String) ReflectUtil.getValue(baseResultEntity.getData(), module);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        try {
            // With classEntity null each array element is read as a String, so ["a","b"] gives a
            // two-item list.
            return FastJsonTools.createJsonToListBean(resultData, classEntity == null ? (Class<T>) String.class : classEntity);
        } catch (Exception e) {
            throw new JSONException(e.getMessage());
        }
    }
}
