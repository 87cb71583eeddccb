/*
 * Holds a list of PersonalMoreItemEntity groups in service_type. The list is null until set and is
 * stored as given, not copied.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class PersonalMoreEntity implements Serializable {

    private List<PersonalMoreItemEntity> service_type;

    public List<PersonalMoreItemEntity> getService_type() {
        return service_type;
    }

    public void setService_type(List<PersonalMoreItemEntity> service_type) {
        this.service_type = service_type;
    }
}
