// Stand-in for the yanzhenjie SwipeRecyclerView 1.x (com.yanzhenjie.recyclerview.swipe), which is served only for the old support library: fills the left and right menus for a row's view type.
package com.yanzhenjie.recyclerview.swipe;

public interface SwipeMenuCreator {
    void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType);
}
