package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * A row of the personal page: a news item, a section heading (part_name) or the service block.
 */
public class PersonalNewItem implements Serializable {

    public NewItem newItem;
    public String part_name;
    public PersonalServiceEntity service;
}
