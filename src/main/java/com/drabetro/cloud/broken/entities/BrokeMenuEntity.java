package com.drabetro.cloud.broken.entities;

import com.drabetro.ctmediacloud.base.BaseDataEntity;

import java.util.List;

/**
 * The columns of the broke section.
 */
public class BrokeMenuEntity extends BaseDataEntity {

    private static final long serialVersionUID = 1L;

    private List<BrokeMenuItem> list;

    public BrokeMenuEntity() {
    }

    public List<BrokeMenuItem> getList() {
        return list;
    }

    public void setList(List<BrokeMenuItem> list) {
        this.list = list;
    }

    /**
     * A column of the broke section.
     */
    public class BrokeMenuItem extends BaseDataEntity {

        private static final long serialVersionUID = 1L;

        private String id;
        private String name;
        private String banner;

        public BrokeMenuItem() {
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getBanner() {
            return banner;
        }

        public void setBanner(String banner) {
            this.banner = banner;
        }

        /**
         * A column is the same column when its id is, so a cached list can be merged with the
         * server's one (BrokeTabFragment.mergeMenuList).
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof BrokeMenuItem)) {
                return false;
            }
            return id != null && id.equals(((BrokeMenuItem) o).id);
        }

        @Override
        public int hashCode() {
            return id == null ? 0 : id.hashCode();
        }
    }
}
