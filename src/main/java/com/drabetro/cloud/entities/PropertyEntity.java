/*
 * Holds a property id and name as public fields with no accessors; both start null.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class PropertyEntity implements Serializable {

    public String propertyid;
    public String propertyName;

    public PropertyEntity() {
    }
}
