// Stand-in for Sohu Changyan's ChatEmoji (com.sohu.cyan.android.sdk.entity), which no registry serves: one emoji, its code name and its asset path.
package com.sohu.cyan.android.sdk.entity;

public class ChatEmoji {

    private String name;
    private String path;

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
