/*
 * Holds a property's id, name, thumbnail, description and follow flag as public fields with no
 * accessors. memberFollowProperty defaults to false.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class PropertySummaryEntity implements Serializable {

    public String propertyid;
    public String propertyName;
    public String propertyThumb;
    public String propertyDesc;
    public boolean memberFollowProperty;
}
