/*
 * Pairs a property id with a follow flag in public fields; the flag defaults to false.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class PropertyFollowEntity implements Serializable {

    public String propertyid;
    public boolean memberFollowProperty;
}
