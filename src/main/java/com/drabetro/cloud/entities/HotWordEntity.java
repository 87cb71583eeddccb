/*
 * Holds search hot words as a public list of strings in data.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class HotWordEntity implements Serializable {

    public List<String> data;
}
