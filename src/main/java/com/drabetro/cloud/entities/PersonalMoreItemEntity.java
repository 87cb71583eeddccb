/*
 * One named group holding a list of PersonalServiceMoreListEntity services. Together with
 * PersonalMoreEntity, it forms a two-level structure of groups and their services, each level a
 * plain list field.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class PersonalMoreItemEntity implements Serializable {

    private String name;
    private List<PersonalServiceMoreListEntity> services;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<PersonalServiceMoreListEntity> getServices() {
        return services;
    }

    public void setServices(List<PersonalServiceMoreListEntity> services) {
        this.services = services;
    }
}
