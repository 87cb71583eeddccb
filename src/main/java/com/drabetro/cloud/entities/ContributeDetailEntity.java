package com.drabetro.cloud.entities;

import java.io.Serializable;

public class ContributeDetailEntity implements Serializable {

    private ContributeContent data;

    public ContributeContent getData() {
        return data;
    }

    public void setData(ContributeContent data) {
        this.data = data;
    }

    public static class ContributeContent implements Serializable {

        private String content_h5;

        public String getContent_h5() {
            return content_h5;
        }

        public void setContent_h5(String content_h5) {
            this.content_h5 = content_h5;
        }
    }
}
