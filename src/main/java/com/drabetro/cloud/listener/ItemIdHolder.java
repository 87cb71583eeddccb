/*
 * Mutable holder for an int id.
 */
package com.drabetro.cloud.listener;

public class ItemIdHolder {

    public int id;

    public ItemIdHolder(int id) {
        this.id = id;
    }
}
