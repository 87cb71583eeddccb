// Stand-in for the yanzhenjie SwipeRecyclerView 1.x (com.yanzhenjie.recyclerview.swipe), which is served only for the old support library: tells a menu click listener which row was clicked.
package com.yanzhenjie.recyclerview.swipe;

public class SwipeMenuBridge {
    private final int adapterPosition;

    SwipeMenuBridge(int adapterPosition) {
        this.adapterPosition = adapterPosition;
    }

    public int getAdapterPosition() {
        return adapterPosition;
    }
}
