/*
 * A reorderable grid of menu items built on DragGridView, whose drag-state fields it reads and
 * writes. A long press (installed by the method named setOnItemClickListener, which takes the
 * touch-down event) snapshots the pressed cell, hides it and starts a floating drag image. As the
 * finger moves, onDragMove animates each cell between the dragged slot and the target one step
 * toward the gap. When the target cell's animation ends, the move is committed in the
 * BrokeMenuAdapter and the drag origin is reset to the target. Position 0 can neither be dragged
 * nor dropped onto, and the adapter must be a BrokeMenuAdapter, since every hook casts to it.
 */
package com.drabetro.cloud.broken.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import app.broken.menu.BrokeMenuAdapter;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.views.DragGridView;
import com.calnolor.cj_yun.R;

public class BrokeDragGridView extends DragGridView {


    public BrokeDragGridView(Context context) {
        super(context);
        initView(context);
    }

    public BrokeDragGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public BrokeDragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    protected void onStartDrag() {
        ((BrokeMenuAdapter) getAdapter()).setMenuVisible(false);
    }

    @Override
    protected void onStopDrag(int x, int y) {
        // Releasing over empty space keeps the dropPosition last set by onDragMove.
        int position = pointToPosition(x, y);
        if (position != AdapterView.INVALID_POSITION) {
            dropPosition = position;
        }
        BrokeMenuAdapter mDragAdapter = (BrokeMenuAdapter) getAdapter();
        mDragAdapter.setMenuVisible(true);
        mDragAdapter.notifyDataSetChanged();
        dropped = true;
    }

    @Override
    public void onDragMove(int x, int y) {
        // Runs on each finger move. It returns early over empty space, over position 0, or over
        // the slot the drag currently counts from.
        int dPosition = pointToPosition(x, y);
        // 空白处（-1）和首项不处理，位置未变也不处理
        if (dPosition <= 0 || dPosition == -1 || dPosition == startPosition) {
            return;
        }
        // After a committed move, dragPosition already holds the item's new index, and copying it
        // into startPosition makes the count below start from where the item now sits.
        dropPosition = dPosition;
        if (startPosition != dragPosition) {
            startPosition = dragPosition;
        }
        // Since startPosition was just made equal to dragPosition, this evaluates to dropPosition
        // minus startPosition. For example, start 2 and drop 6 gives 4, so four cells each shift
        // back one slot.
        final int count = (startPosition != dragPosition && startPosition == dropPosition) ? 0 : dropPosition - startPosition;
        if (count == 0) {
            return;
        }
        int absCount = Math.abs(count);
        if (dPosition != startPosition) {
            ((ViewGroup) getChildAt(startPosition - getFirstVisiblePosition())).setVisibility(View.INVISIBLE);
            // 每格移动距离：item尺寸加间距，以item尺寸的倍数表示
            float multiple_x_value = horizontalSpacing / itemWidth + 1;
            float multiple_y_value = verticalSpacing / itemHeight + 1;
            // Handles the cells after start up to and including drop, in order. Each slides one
            // slot toward start to fill the gap the dragged item leaves.
            for (int j = 0; j < absCount; j++) {
                float toX;
                float toY;
                if (count > 0) { // 正向移动（向右／下）
                    movePosition = startPosition + j + 1;
                    // Integer division gives the row. With 4 columns, start 1 and drop 3, cells 2
                    // and 3 share row 0 with the start and each moves left one cell.
                    if ((startPosition / columnCount) == (movePosition / columnCount)) { // 同一行向左
                        toX = -multiple_x_value;
                        toY = 0.0f;
                    } else {
                        // The wrap test and the 3-cell jump are written for four columns. Cell 8
                        // moves 3 cells right and one row up, into slot 7.
                        if (movePosition % 4 == 0) { // 换行
                            toX = 3 * multiple_x_value;
                            toY = -multiple_y_value;
                        } else { // 正常向左
                            toX = -multiple_x_value;
                            toY = 0.0f;
                        }
                    }
                } else { // 反向移动（向左／上）
                    movePosition = startPosition - j - 1;
                    if ((startPosition / columnCount) == (movePosition / columnCount)) { // 同一行向右
                        toX = multiple_x_value;
                        toY = 0.0f;
                    } else {
                        // A cell whose index plus one is a multiple of 4 sits in the last of four
                        // columns. Cell 7 moves 3 cells left and one row down, into slot 8.
                        if ((movePosition + 1) % 4 == 0) { // 换行
                            toX = -3 * multiple_x_value;
                            toY = multiple_y_value;
                        } else { // 正常向右
                            toX = multiple_x_value;
                            toY = 0.0f;
                        }
                    }
                }

                // Children are indexed from the first visible position, so every cell involved
                // must be on screen.
                ViewGroup moveViewGroup = (ViewGroup) getChildAt(movePosition - getFirstVisiblePosition());
                Animation moveAnimation = getMoveAnimation(toX, toY);
                moveViewGroup.startAnimation(moveAnimation);
                // 添加动画监听器
                if (movePosition == dropPosition) {
                    // Only the drop cell's animation is remembered, by its toString value, so the
                    // adapter update below runs once per move instead of once per shifted cell.
                    lastAnimationId = moveAnimation.toString();
                }
                moveAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        isMoving = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Commits the reorder and makes the drop slot the new origin for the next
                        // onDragMove.
                        if (animation.toString().equalsIgnoreCase(lastAnimationId)) {
                            BrokeMenuAdapter mDragAdapter = (BrokeMenuAdapter) getAdapter();
                            mDragAdapter.moveItem(dragPosition, dropPosition);
                            dragPosition = dropPosition;
                            startPosition = dropPosition;
                            isMoving = false;
                        }
                    }
                });
            }

        }
    }

    /**
     * Installs the long-press handler. The coordinates of ev, the touch that starts the press, are
     * taken now, as the event is recycled before the press fires.
     */
    @Override
    public void setOnItemClickListener(final MotionEvent ev) {
        // The event's values are copied now, before the press fires. Raw minus local coordinates
        // give the grid's offset on screen, which places the floating image.
        final int x = (int) ev.getX();
        final int y = (int) ev.getY();
        final float rawX = ev.getRawX();
        final float rawY = ev.getRawY();
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> adapter, View view,
                                           int position, long id) {

                // Returning true consumes the long press, so a disabled grid neither starts a drag
                // nor passes the press on.
                if (!longClickEnabled) {
                    return true;
                }

                // A press reported at index count, past the adapter's last item, is not dragged.
                if (adapter.getAdapter().getCount() == position) {
                    return false;
                }

                dragPosition = position;
                startPosition = dragPosition;

                // 不可交换首选项
                if (dragPosition <= 0) {
                    return false;
                }

                ViewGroup dragViewGroup = (ViewGroup) getChildAt(startPosition
                        - getFirstVisiblePosition());
                TextView dragTextView = (TextView) dragViewGroup
                        .findViewById(R.id.text_item);
                ImageView mDeleteIndicator = (ImageView) dragViewGroup
                        .findViewById(R.id.deleteindicator);
                // Hides the delete indicator so it does not appear in the drag snapshot.
                mDeleteIndicator.setVisibility(View.INVISIBLE);

                dragTextView.setSelected(true);
                dragTextView.setEnabled(false);
                dragTextView.setBackgroundDrawable(ActivityUtils.createDragShape2(getContext()));
                // The pressed cell's size becomes the step unit for onDragMove's offsets, so all
                // cells are taken to be this size.
                itemHeight = dragViewGroup.getHeight();
                itemWidth = dragViewGroup.getWidth();

                itemTotalCount = getCount();
                // The row count is the ceiling of items over columns. For example, 10 items in 4
                // columns gives divisor 2 and remainder 2, so 3 rows.
                int divisor = itemTotalCount / columnCount;// 商
                remainder = itemTotalCount % columnCount; // 余数
                if (remainder != 0) {
                    rowCount = divisor + 1; // 行数
                } else {
                    rowCount = divisor; // 行数
                }
                if (startPosition != AdapterView.INVALID_POSITION) {
                    // The grab point inside the cell, which keeps the finger on the same spot of
                    // the floating image.
                    dragPointX = downX - dragViewGroup.getLeft();
                    dragPointY = downY - dragViewGroup.getTop();
                    dragOffsetX = (int) (rawX - x);
                    dragOffsetY = (int) (rawY - y);
                    dragItemView = dragViewGroup; // 开始拖动item的view
                    // Clearing and then re-enabling the cache makes getDrawingCache render the
                    // cell's current look, with the selected, disabled and drag background set
                    // above. createBitmap copies that render for the drag image.
                    dragItemView.destroyDrawingCache();
                    dragItemView.setDrawingCacheEnabled(true);
                    Bitmap dragBitmap = Bitmap
                            .createBitmap(dragItemView.getDrawingCache());
                    vibrator.vibrate(50);// 震动
                    // 显示被拖动的镜像
                    startDrag(dragBitmap, (int) rawX, (int) rawY);
                    onStartDrag();
                    // The cell is hidden only after the snapshot, so the bitmap still shows it.
                    dragViewGroup.setVisibility(View.INVISIBLE);
                    isMoving = false;
                    // 通知父布局不拦截事件
                    requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The long-press handler reads this on every press, so a change takes effect on the next long
     * press.
     */
    public void setLongClickEnable(boolean flag) {
        this.longClickEnabled = flag;
    }

}
