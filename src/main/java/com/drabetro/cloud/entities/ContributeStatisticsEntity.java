/*
 * Carries contribution counts under a data field: a total plus four per-state counters in the
 * nested class. Every count is a primitive int that stays 0 when it is never set, so a zero cannot
 * tell a missing value from an empty state.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class ContributeStatisticsEntity implements Serializable {

    private ContributeCountEntity data;

    public ContributeCountEntity getData() {
        return data;
    }

    public void setData(ContributeCountEntity data) {
        this.data = data;
    }

    /**
     * Counts of my contributions: all, then per state (item_0 .. item_3).
     */
    public static class ContributeCountEntity implements Serializable {

        /**
         * The total is stored on its own rather than summed from item_0 to item_3, so this class
         * does not keep the two equal.
         */
        private int total;
        private int item_0;
        private int item_1;
        private int item_2;
        private int item_3;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getItem_0() {
            return item_0;
        }

        public void setItem_0(int item_0) {
            this.item_0 = item_0;
        }

        public int getItem_1() {
            return item_1;
        }

        public void setItem_1(int item_1) {
            this.item_1 = item_1;
        }

        public int getItem_2() {
            return item_2;
        }

        public void setItem_2(int item_2) {
            this.item_2 = item_2;
        }

        public int getItem_3() {
            return item_3;
        }

        public void setItem_3(int item_3) {
            this.item_3 = item_3;
        }
    }
}
