package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * EventBus notice that the channel list was edited: Type tells the change, entity / lists / position what changed.
 */
public class EBCategoryEntity implements Serializable {

    public int Type;
    public MenuChildEntity entity;
    public List<MenuChildEntity> lists;
    public int position;

    public MenuChildEntity getEntity() {
        return entity;
    }
}
