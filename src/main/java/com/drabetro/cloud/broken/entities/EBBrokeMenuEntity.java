package com.drabetro.cloud.broken.entities;

import java.io.Serializable;
import java.util.List;

/**
 * EventBus notice from the column menu of the broke section.
 */
public class EBBrokeMenuEntity implements Serializable {

    public int type;
    public int position;
    public List<BrokeMenuEntity.BrokeMenuItem> lists;

    /**
     * @param type     1 when a column was picked, 2 when the columns were edited
     * @param position the picked column
     * @param lists    the columns in their new order
     */
    public EBBrokeMenuEntity(int type, int position, List<BrokeMenuEntity.BrokeMenuItem> lists) {
        this.type = type;
        this.position = position;
        this.lists = lists;
    }
}
