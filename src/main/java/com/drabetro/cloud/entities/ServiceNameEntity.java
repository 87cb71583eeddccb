/*
 * Named group of ServiceListEntity entries; setServices stores the given list reference as is, and
 * services stays null until it is called.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class ServiceNameEntity implements Serializable {

    private String name;
    private List<ServiceListEntity> services;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ServiceListEntity> getServices() {
        return services;
    }

    public void setServices(List<ServiceListEntity> services) {
        this.services = services;
    }
}
