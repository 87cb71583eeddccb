/*
 * Wraps one contribution's detail under a single data field. The nested static class holds the
 * contribution id, the title and two separate forms of the body text.
 */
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

    /**
     * Static, so it can be built and serialized on its own without an enclosing
     * ContributeDetailEntity.
     */
    public static class ContributeContent implements Serializable {

        private String contribution_id;
        private String title;
        private String content;
        /**
         * A second copy of the body kept next to content. Nothing here ties the two together, so
         * each must be filled on its own.
         */
        private String content_h5;

        public String getContribution_id() {
            return contribution_id;
        }

        public void setContribution_id(String contribution_id) {
            this.contribution_id = contribution_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent_h5() {
            return content_h5;
        }

        public void setContent_h5(String content_h5) {
            this.content_h5 = content_h5;
        }
    }
}
