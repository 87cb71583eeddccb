package com.drabetro.cloud.contribute;

/**
 * One tab of the contribution tab bar. The icons are icon-font string resources, one for the
 * normal and one for the selected state; sum is the count shown under the name.
 */
public class ContributeTabObject {
    private int tabId;
    private int icon;
    private int selectIcon;
    private String name;
    private int sum;

    public ContributeTabObject(int tabId, int icon, int selectIcon, String name, int sum) {
        this.tabId = tabId;
        this.icon = icon;
        this.selectIcon = selectIcon;
        this.name = name;
        this.sum = sum;
    }

    public int getTabId() {
        return tabId;
    }

    public int getIcon() {
        return icon;
    }

    public int getSelectIcon() {
        return selectIcon;
    }

    public String getName() {
        return name;
    }

    public int getSum() {
        return sum;
    }
}
