/*
 * Wraps a single boolean result in the public field data, which is false until set.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class PropertySubcribeResultEntity implements Serializable {

    public boolean data;
}
