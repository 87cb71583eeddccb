/*
 * Lets the user reorder grid items by long-press dragging. Each down event records the touch point
 * and installs a long-click listener bound to that event. A long press on a movable cell snapshots
 * it to a bitmap, floats the bitmap in a WindowManager overlay and hides the real cell. Move
 * events then drag the overlay. When the finger reaches another cell, the cells in between slide
 * with translate animations, and the end of the target cell's animation tells the adapter to move
 * the item. Release removes the overlay and puts the adapter into edit mode. The grid also
 * measures to its full content height.
 */
package com.drabetro.cloud.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drabetro.cloud.adapters.PersonalServiceAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.cmstopcloud.librarys.utils.DataTools;
import com.calnolor.cj_yun.R;

public class PersonalServiceView extends GridView {
    int originX;
    int originY;
    /**
     * onTouchEvent treats a value of -1 here as no drag in progress.
     */
    public int dragPosition;// 被点击的位置
    public int downX;
    public int downY;
    /**
     * Spacing added to a cell's size when working out slide distances. init converts moveSpacingX
     * from dp to px.
     */
    private int moveSpacingX = 15;
    private int moveSpacingY = 15;
    private int startPosition;// 拖动item开始位置
    private int targetPosition;// 拖动item目标位置
    private int movePosition;// 拖动item移动位置
    /**
     * Size of the dragged cell in px. It turns the cell gap into a fraction of a cell for the
     * slide animations.
     */
    private int dragHeight;
    private int dragWidth;
    private Vibrator vibrator; //系统的震动
    /**
     * toString of the animation started on the target cell. Only the animation whose toString
     * matches this value commits the move.
     */
    private String animationTag;

    /**
     * Grab point inside the dragged cell. Subtracting it from raw screen coordinates keeps the
     * same spot of the overlay under the finger.
     */
    private int touchOffsetX;
    private int touchOffsetY;

    private View dragView = null; // 被拖动的View
    private WindowManager windowManager = null;
    private WindowManager.LayoutParams dragLayoutParams = null; // 用于控制拖拽图片的移动
    /**
     * The slide logic lays cells out in rows of this many columns.
     */
    private int columnCount = 4;
    private boolean isAnimating = false;
    /**
     * The overlay window is 20% larger than the cell it copies.
     */
    private double scaleFactor = 1.2;

    /**
     * The first recommendSize items are fixed: they can't be picked up, and they don't react when
     * the finger hovers over them.
     */
    private int recommendSize;// 推荐项的数量

    public PersonalServiceView(Context context) {
        super(context);
        init(context);
    }

    public PersonalServiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PersonalServiceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void init(Context context) {
        vibrator = (Vibrator) context
                .getSystemService(Context.VIBRATOR_SERVICE);
        moveSpacingX = DataTools.dip2px(context, moveSpacingX);
    }

    public void setRecommendSize(int recommendSize) {
        this.recommendSize = recommendSize;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Each down records the point and installs a new long-click listener closed over this
        // event. A later long press therefore uses the coordinates of the press that began it.
        // Interception itself is left to the superclass.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            downX = (int) ev.getX();
            downY = (int) ev.getY();
            setOnItemClickListener(ev);
        }

        return super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a floating overlay the grid handles touches normally, so the drag branch only
        // runs between a long press and release.
        if (dragView == null || dragPosition == -1) {
            return super.onTouchEvent(ev);
        }

        int x = (int) ev.getX();
        int y = (int) ev.getY();
        int touchPosition;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                updateDragViewPosition(x, y,
                        (int) ev.getRawX(), (int) ev.getRawY());
                // Reordering is skipped while a slide runs. isAnimating is set when an animation
                // starts and cleared when the target cell's animation ends.
                if (!isAnimating)
                    handleDragMove(x, y);
                touchPosition = pointToPosition(x, y);
                if (touchPosition != INVALID_POSITION) {
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeDragView();
                // On release the floating view goes first, then the adapter switches to edit mode.
                prepareDrag(x, y);
                // Lets parents intercept touches again, undoing the block set when the drag began.
                requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                default:
                    break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Places the overlay in screen coordinates minus the grab point. Raw (300, 800) with offset
     * (40, 30) puts it at (260, 770), drawn at 60% opacity.
     */
    private void updateDragViewPosition(int x, int y, int rawx, int rawy) {
        if (dragView != null){
            dragLayoutParams.alpha = (float) 0.6;
            dragLayoutParams.x = rawx - touchOffsetX;
            dragLayoutParams.y = rawy - touchOffsetY;
            
            windowManager.updateViewLayout(dragView, dragLayoutParams);

        }
    }

    /**
     * Stores the cell under the release point as targetPosition when there is one. It then puts
     * the adapter into edit mode, refreshes it and calls notifyEditModeChanged with false.
     */
    private void prepareDrag(int x, int y) {
        int touchPosition = pointToPosition(x, y);
        if (touchPosition != INVALID_POSITION) {
            targetPosition = touchPosition;
        }
        PersonalServiceAdapter adapter = (PersonalServiceAdapter) getAdapter();
        adapter.setEditMode(true);
        adapter.notifyDataSetChanged();
        ((PersonalServiceAdapter) getAdapter()).notifyEditModeChanged(false);
    }

    /**
     * Installs an item long-click listener that reads its coordinates from ev, the down event of
     * the current gesture.
     */
    public void setOnItemClickListener(final MotionEvent ev) {
        this.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // A position equal to the adapter's count is refused without consuming the press.
                if (parent.getAdapter().getCount() == position) {
                    return false;
                }
                ((PersonalServiceAdapter) getAdapter()).setEditMode(false);

                int x = (int) ev.getX();
                int y = (int) ev.getY();

                startPosition = position;
                dragPosition = position;

                // Recommended items can't be dragged. With recommendSize 3, positions 0 to 2
                // return false, so the long press is not consumed.
                if (startPosition <= recommendSize - 1) {
                    return false;
                }

                // getChildAt counts visible children only, so the adapter position is offset by
                // the first visible position. If position 4 is the first visible one, position 6
                // is child 2.
                ViewGroup dragViewGroup = (ViewGroup) getChildAt(dragPosition
                        - getFirstVisiblePosition());
                LinearLayout dragTextView = (LinearLayout) dragViewGroup.findViewById(R.id.linearLayout1);
                ImageView deleteDragTextView = (ImageView) dragViewGroup.findViewById(R.id.deleteindicators);
                // The delete indicator is hidden and the drag background applied before the
                // snapshot, so the bitmap shows the cell in its dragged look.
                deleteDragTextView.setVisibility(View.INVISIBLE);

                dragTextView.setSelected(true);
                dragTextView.setEnabled(false);
                dragTextView.setBackgroundDrawable(ActivityUtils.createDragShape2(getContext()));

                dragHeight = dragViewGroup.getHeight();
                dragWidth = dragViewGroup.getWidth();
                if (dragPosition != INVALID_POSITION) {
                    // downX/downY and getLeft/getTop are all grid-relative, so the difference is
                    // the grab point inside the cell.
                    touchOffsetX = downX - dragViewGroup.getLeft();
                    touchOffsetY = downY - dragViewGroup.getTop();
                    // Raw minus local coordinates of the same event gives the grid's position on
                    // screen.
                    originX = (int) (ev.getRawX() - x);
                    originY = (int) (ev.getRawY() - y);

                    // The cache is destroyed first so that getDrawingCache rebuilds it from the
                    // cell's current look.
                    dragViewGroup.destroyDrawingCache();
                    dragViewGroup.setDrawingCacheEnabled(true);
                    Bitmap dragBitmap = Bitmap.createBitmap(dragViewGroup
                            .getDrawingCache());
                    vibrator.vibrate(50);
                    startDragging(dragBitmap, (int) ev.getRawX(),
                            (int) ev.getRawY());
                    // Hides the real cell so that only the floating copy is seen. Returning true
                    // consumes the long press, and disallowing interception keeps parents from
                    // taking the moves that follow.
                    dragViewGroup.setVisibility(View.INVISIBLE);
                    isAnimating = false;
                    requestDisallowInterceptTouchEvent(true);
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Removes any earlier overlay first, so at most one floating view exists. The window is
     * anchored top-left at screen coordinates and scaled by scaleFactor, so a 200x150 bitmap gives
     * a 240x180 window. It neither takes focus nor receives touches, so events keep reaching this
     * grid.
     */
    public void startDragging(Bitmap dragBitmap, int x, int y) {
        removeDragView();
        dragLayoutParams = new WindowManager.LayoutParams();
        dragLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        dragLayoutParams.x = x - touchOffsetX;
        dragLayoutParams.y = y - touchOffsetY;

        dragLayoutParams.width = (int) (scaleFactor * dragBitmap.getWidth());
        dragLayoutParams.height = (int) (scaleFactor * dragBitmap.getHeight());

        dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        dragLayoutParams.format = PixelFormat.TRANSLUCENT;

        // No window animations, so the overlay appears and follows the finger without transitions.
        dragLayoutParams.windowAnimations = 0;

        ImageView iv = new ImageView(getContext());
        iv.setImageBitmap(dragBitmap);
        windowManager = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);

        windowManager.addView(iv, dragLayoutParams);
        // dragView is set only after the window has been added; the touch handler checks it to
        // tell that a drag is in progress.
        dragView = iv;
    }

    /**
     * Does nothing when no overlay is shown, so both release and a new drag can call it.
     */
    private void removeDragView() {
        if (dragView != null) {
            windowManager.removeView(dragView);
            dragView = null;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a very large size lets the grid lay out every row instead of scrolling
        // itself. The shift by 2 keeps the size within the 30 bits a MeasureSpec holds.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);

    }

    /**
     * 滑动动画
     *
     * @param toXValue 目标X轴方向/列
     * @param toYValue 目标Y轴方向/行
     * @return 平移动画
     */
    public Animation createMoveAnimation(float toXValue, float toYValue) {
        // Offsets are multiples of the view's own size. A toXValue of -1.1 moves one cell width
        // plus 10% to the left.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, toXValue,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, toYValue);
        // fillAfter keeps each cell at its end point until the adapter rebinds the grid.
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(300);
        return translateAnimation;
    }

    public void handleDragMove(int x, int y) {
        int touchPosition = pointToPosition(x, y);

        // Returns on recommended cells. Since INVALID_POSITION is -1, it also returns off any cell
        // whenever recommendSize is zero or more.
        if (touchPosition <= recommendSize - 1) {
            return;
        }

        if (touchPosition != INVALID_POSITION && touchPosition != dragPosition) {
            targetPosition = touchPosition;

            // Distances are always counted from startPosition, where the adapter last put the
            // item.
            if (dragPosition != startPosition) {
                dragPosition = startPosition;
            }

            int movecount;
            if (dragPosition == startPosition
                    || dragPosition != targetPosition) {
                // movecount is signed: positive means the target lies after the start. For
                // example, start 5 and target 8 move cells 6, 7 and 8 back one slot each.
                movecount = targetPosition - dragPosition;
            } else {
                movecount = 0;
            }
            if (movecount == 0) {
                return ;
            }
            int moveSteps = Math.abs(movecount);

            if (touchPosition != dragPosition) {
                ViewGroup dragCell = (ViewGroup) getChildAt(dragPosition);
                dragCell.setVisibility(View.INVISIBLE);

                float toX;
                float toY;
                // One slot is a cell plus the gap, expressed in cell sizes: a 15 px gap in a 150
                // px cell gives 1.1.
                float slotShiftX = (float) moveSpacingX / dragWidth + 1.0f;
                float slotShiftY = (float) moveSpacingY / dragHeight + 1.0f;

                for (int i = 0; i < moveSteps; i++) {
                    if (movecount > 0) {
                        movePosition = dragPosition + i + 1;
                        // A cell in the start's row moves one slot left. A cell in column 0 of a
                        // later row wraps to the last column of the row above, three slots right
                        // and one row up; for example, 8 goes to where 7 was.
                        if (dragPosition / columnCount == movePosition / columnCount) {
                            toX = -slotShiftX;
                            toY = 0;
                        } else {
                            if (movePosition % 4 == 0) {
                                toX = 3 * slotShiftX;
                                toY = -slotShiftY;
                            } else {
                                toX = -slotShiftX;
                                toY = 0;
                            }
                        }
                    } else {
                        // Moving backward mirrors this. Cells move one slot right, and a cell in
                        // the last column wraps to column 0 of the next row, three slots left and
                        // one row down; for example, 3 goes to where 4 was.
                        movePosition = dragPosition - i - 1;
                        if (dragPosition / columnCount == movePosition / columnCount) {
                            toX = slotShiftX;
                            toY = 0;
                        } else {
                            if ((movePosition + 1) % 4 == 0) {
                                toX = -3 * slotShiftX;
                                toY = slotShiftY;
                            } else {
                                toX = slotShiftX;
                                toY = 0;
                            }
                        }
                    }
                    ViewGroup moveViewGroup = (ViewGroup) getChildAt(movePosition);
                    Animation moveAnimation = createMoveAnimation(toX, toY);
                    moveViewGroup.startAnimation(moveAnimation);

                    // Only the target cell's animation is tagged, so the move is committed once
                    // rather than once per shifted cell.
                    if (movePosition == targetPosition) {
                        animationTag = moveAnimation.toString();
                    }

                    moveAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            isAnimating = true;
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // On the tagged end the adapter moves the item from start to target.
                            // Both indices then become the target, so the next move is measured
                            // from the item's new place.
                            if (animation.toString().equalsIgnoreCase(animationTag)) {
                                PersonalServiceAdapter adapter = (PersonalServiceAdapter) getAdapter();
                                adapter.moveItem(startPosition, targetPosition);
                                startPosition = targetPosition;
                                dragPosition = targetPosition;

                                isAnimating = false;

                            }
                        }
                    });

                }
            }
        }
    }
}
