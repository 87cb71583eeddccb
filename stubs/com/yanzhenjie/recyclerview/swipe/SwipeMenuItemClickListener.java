// Stand-in for the yanzhenjie SwipeRecyclerView 1.x (com.yanzhenjie.recyclerview.swipe), which is served only for the old support library: told when a swipe menu button is clicked.
package com.yanzhenjie.recyclerview.swipe;

public interface SwipeMenuItemClickListener {
    void onItemClick(SwipeMenuBridge menuBridge);
}
