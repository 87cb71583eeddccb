/*
 * Carries a status string and a list of Imgs, each with a url, a createAt long, a size double and
 * a JsSdkLocationEntity.JSLocation. The setter keeps the given list by reference, and that list
 * may be null or empty.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class JsSdkPictureEntity implements Serializable {

    private String status;
    private List<Imgs> imgs;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<Imgs> getImgs() {
        return imgs;
    }

    public void setImgs(List<Imgs> imgs) {
        this.imgs = imgs;
    }

    /**
     * One uploaded picture: its address, when it was taken, its size and where.
     */
    public static class Imgs implements Serializable {

        private String url;
        /**
         * createAt reads 0 until set; as a long it can hold values beyond the int range.
         */
        private long createAt;
        private double size;
        /**
         * location stays null until set, so readers must null-check it before reading latitude or
         * address.
         */
        private JsSdkLocationEntity.JSLocation location;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public long getCreateAt() {
            return createAt;
        }

        public void setCreateAt(long createAt) {
            this.createAt = createAt;
        }

        public double getSize() {
            return size;
        }

        public void setSize(double size) {
            this.size = size;
        }

        public JsSdkLocationEntity.JSLocation getLocation() {
            return location;
        }

        public void setLocation(JsSdkLocationEntity.JSLocation location) {
            this.location = location;
        }
    }
}
