package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * A JS-SDK result to be handed back to the page; result is sent as JSON.
 */
public class EBJssdkEntity implements Serializable {

    public Object result;
}
