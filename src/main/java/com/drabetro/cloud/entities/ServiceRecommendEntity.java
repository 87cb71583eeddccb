/*
 * Top-level holder that pairs a list of named groups (service_type, each a ServiceNameEntity) with
 * a separate recommends list of ServiceTjEntity; both lists start null.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class ServiceRecommendEntity implements Serializable {

    private List<ServiceNameEntity> service_type;
    private List<ServiceTjEntity> recommends;

    public List<ServiceNameEntity> getService_type() {
        return service_type;
    }

    public void setService_type(List<ServiceNameEntity> service_type) {
        this.service_type = service_type;
    }

    public List<ServiceTjEntity> getRecommends() {
        return recommends;
    }

    public void setRecommends(List<ServiceTjEntity> recommends) {
        this.recommends = recommends;
    }
}
