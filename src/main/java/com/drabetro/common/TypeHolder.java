/*
 * Holds a single int type value.
 */
package com.drabetro.common;

public class TypeHolder {
    public int type ;

    public TypeHolder(int t) {
        type = t ;
    }
}
