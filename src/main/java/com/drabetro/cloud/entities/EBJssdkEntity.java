package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * A JS-SDK result to be handed back to the page: a message for the page's JsSdk (what 202/203/204
 * to upload first, 200 with the JSON answer), or any other result, which is sent as JSON.
 */
public class EBJssdkEntity implements Serializable {

    public Object result;

    public EBJssdkEntity(Object result) {
        this.result = result;
    }
}
