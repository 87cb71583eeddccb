/*
 * Exposes a single public field, unique, with no accessors.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class VmsFileIdEntity implements Serializable {

    public String unique;
}
