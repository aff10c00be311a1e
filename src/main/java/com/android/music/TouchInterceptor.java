/*
 * Turns the list into a drag-to-reorder list whose drag starts only on a touch near the row's left
 * edge. On a down event, onInterceptTouchEvent snapshots the touched row into a bitmap, shows it
 * in a separate floating window, and records the start position and scroll zones. While that
 * floating view exists, onTouchEvent moves it, works out the target position and reshapes rows to
 * open a gap there. It also scrolls the list near its top or bottom edge. On release it removes
 * the floating view, reports a drop or a removal to the listeners, and gives every row its normal
 * height again.
 */
package com.android.music;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import core.internal.util.ScreenUtils;

import com.valrezo.music.R;

import java.lang.reflect.Method;

/**
 * Dragging starts only when a drag or drop listener is set; without one, every touch goes to the
 * plain ListView handling.
 */
public class TouchInterceptor extends ListView {
    /**
     * Floating image of the dragged row; onTouchEvent treats a non-null value as "a drag is in
     * progress".
     */
    public ImageView dragView;
    public WindowManager windowManager;
    /**
     * Created at drag start and reused by updateDragPosition for every move of the floating
     * window.
     */
    public WindowManager.LayoutParams dragLayoutParams;
    public DragListener dragListener;
    public DropListener dropListener;
    public RemoveListener removeListener;
    /**
     * Y limits in list coordinates beyond which the list scrolls; set at drag start and widened to
     * the exact thirds of the height once the finger has entered the middle third.
     */
    public int upperScrollBound;
    public int lowerScrollBound;
    /**
     * List height captured when the drag starts; the scroll zones in onTouchEvent are computed
     * from it.
     */
    public int height;
    public GestureDetector gestureDetector;
    /**
     * Drag styles: FLING and TRASH let the image follow the finger horizontally, and SLIDE fades
     * it and can remove the item when it is released far to the right.
     */
    private static final int FLING = 0;
    private static final int SLIDE = 1;
    private static final int TRASH = 2;
    // no drag mode is selected until setTrashcan is called
    public int dragMode = -1;

    public int dragPos; // which item is being dragged
    public int srcPos; // where was the dragged item originally
    /**
     * Used to probe the row half an item above the dragged image's top edge when finding the
     * target position.
     */
    public int halfItemHeight;
    public int itemHeight;
    /**
     * Height given to the row that opens the gap where the dragged item would land.
     */
    public int expandedHeight;

    /**
     * Scratch rectangle shared by findItemAt and the drawing-rect reads in the fling and release
     * handling, so its contents are valid only right after it is filled.
     */
    public Rect hitRect = new Rect();
    /**
     * Touch point relative to the grabbed row's top-left corner; it keeps the image under the
     * finger at the same grab point.
     */
    public int offsetX;
    public int offsetY;
    /**
     * Difference between screen and list coordinates; for example, a list placed at screen y 200
     * gives rawOffsetY 200, which converts list y into a window position.
     */
    public int rawOffsetX;
    public int rawOffsetY;

    /**
     * Its level is set to 0, 1 or 2 from the drag position and reset to 0 when the drag ends.
     */
    public Drawable trashcan;
    /**
     * Snapshot shown in dragView; it is recycled by removeDragView.
     */
    public Bitmap bitmap;
    public final int touchSlop;

    /**
     * Row heights come from dimension resources; for example, a 64 px list_item_height gives
     * halfItemHeight 32.
     */
    public TouchInterceptor(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        Resources res = getResources();
        itemHeight = res.getDimensionPixelSize(R.dimen.list_item_height);
        halfItemHeight = itemHeight / 2;
        expandedHeight = res.getDimensionPixelSize(R.dimen.expanded_height);
    }

    public interface DragListener {
        void onDrag(int from, int to);
    }

    public interface DropListener {
        void onDrop(int from, int to);
    }

    public interface RemoveListener {
        void remove(int which);
    }

    /**
     * Walks every visible child and sets its height and visibility so that a gap of expandedHeight
     * opens at the target and the source row shrinks.
     */
    public final void adjustItemHeights() {
        int dragRow = dragPos - getFirstVisiblePosition();
        // When moving down past the source, the source row still holds a slot above the target, so
        // the gap row is one further; for example, first visible 0, srcPos 2 and dragPos 5 give
        // dragRow 6.
        if (dragPos > srcPos)
            ++dragRow;

        int headers = getHeaderViewsCount();

        // Null when the source row has scrolled out of view; then no child matches it, and no row
        // is treated as the source.
        View src = getChildAt(srcPos - getFirstVisiblePosition());

        int i = 0;
        while (true) {
            View v = getChildAt(i);

            // Loop ends at the first index past the last child.
            if (v == null)
                return;

            int height = itemHeight;
            // rows stay invisible unless one of the cases below shows them
            int visibility = View.INVISIBLE;

            // A target among the header views opens the gap at the first row after the headers,
            // unless that row is the source.
            if (dragPos < headers && i == headers) {
                if (!v.equals(src)) {
                    height = expandedHeight;
                    visibility = View.VISIBLE;
                }
            } else if (v.equals(src)) {
                // The source row shrinks to 1 px once the target differs from it, except when it
                // is the adapter's last item; otherwise it keeps full height but stays invisible,
                // leaving an empty slot.
                if ((dragPos != srcPos) && (getPositionForView(v) != (getCount() - 1))) {
                    height = 1;
                    visibility = View.VISIBLE;
                }
            } else {
                // No gap opens for header positions or for the last adapter position.
                if ((i == dragRow) && (dragPos >= headers) && (dragPos < getCount() - 1)) {
                    height = expandedHeight;
                }
                visibility = View.VISIBLE;
            }

            ViewGroup.LayoutParams params = v.getLayoutParams();

            params.height = height;

            v.setLayoutParams(params);
            v.setVisibility(visibility);
            i++;
        }
    }

    /**
     * Moves the floating window to follow the touch and updates the trashcan level.
     */
    public final void updateDragPosition(final int x, final int y) {
        if (dragMode == SLIDE) {
            int width = dragView.getWidth();
            float alpha;
            // In SLIDE mode the image fades linearly over the right half of its width; for a width
            // of 400, x 300 gives alpha (400-300)/200 = 0.5 and x 400 gives 0.
            int alphaWidth = width / 2;
            if (x > alphaWidth) {
                alpha = ((float) (width - x)) / ((float) alphaWidth);
            } else {
                alpha = 1.0f;
            }
            dragLayoutParams.alpha = alpha;
        }
        // Only FLING and TRASH follow the finger horizontally; other modes pin the image to x 0 so
        // it moves only vertically.
        if (dragMode == FLING || dragMode == TRASH) {
            dragLayoutParams.x = x - offsetX + rawOffsetX;
        } else {
            dragLayoutParams.x = 0;
        }
        dragLayoutParams.y = y - offsetY + rawOffsetY;
        windowManager.updateViewLayout(dragView, dragLayoutParams);

        if (trashcan == null) {
            return;
        }

        int width = dragView.getWidth();

        // Level 2 when the touch is in the bottom quarter of the list (y above 600 for a height of
        // 800), level 1 when it is past a quarter of the image width, otherwise level 0.
        if (y > getHeight() * 3 / 4) {
            trashcan.setLevel(2);
        } else if (width > 0 && x > width / 4) {
            trashcan.setLevel(1);
        } else {
            trashcan.setLevel(0);
        }
    }

    /**
     * Returns the adapter position of the visible child whose hit rectangle contains the point,
     * searching from the last child, or -1 if none does.
     */
    public final int findItemAt(int x, int y) {
        // A point above the list probes one row lower and returns the position before it; for
        // example, y -10 with 64 px rows probes y 54, finds position 7 and returns 6. A result of
        // 0 or -1 falls through to the normal search.
        if (y < 0) {
            int val = findItemAt(x, y + itemHeight);
            if (val > 0) {
                return val - 1;
            }
        }

        Rect hit = hitRect;
        final int childCount = getChildCount();
        for (int i = childCount - 1; i >= 0; --i) {
            View child = getChildAt(i);
            child.getHitRect(hit);
            if (hit.contains(x, y)) {
                return getFirstVisiblePosition() + i;
            }
        }
        return -1;
    }

    /**
     * Tears down the floating window and its bitmap; with no drag in progress it only resets the
     * trashcan level.
     */
    public final void removeDragView() {
        if (dragView != null) {
            dragView.setVisibility(View.GONE);
            WindowManager wm = (WindowManager) getContext().getSystemService(
                    Context.WINDOW_SERVICE);
            wm.removeView(dragView);
            // The view drops its reference to the bitmap before that bitmap is recycled below.
            dragView.setImageDrawable(null);
            dragView = null;
        }
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }

        if (trashcan != null) {
            trashcan.setLevel(0);
        }
    }

    /**
     * Gives every child its normal height and makes it visible again, undoing adjustItemHeights.
     */
    public final void restoreItemHeights(boolean animate) {
        int i = 0;
        while (true) {
            View v = getChildAt(i);
            if (v == null) {
                // With animate, re-setting the adapter rebuilds all rows, and the saved first
                // position and top offset put the scroll position back.
                if (animate) {
                    int pos = getFirstVisiblePosition();
                    int offset = getChildAt(0).getTop();
                    setAdapter(getAdapter());
                    setSelectionFromTop(pos, offset);
                }
                try {
                    // Laying out again can add children that now fit because the rows have their
                    // normal heights, so the loop continues with any new child at index i.
                    layoutChildren();
                    v = getChildAt(i);
                } catch (IllegalStateException e) {
                    // layout failures are ignored here
                }
                if (v == null) {
                    return;
                }
            }
            final ViewGroup.LayoutParams params = v.getLayoutParams();
            params.height = itemHeight;
            v.setLayoutParams(params);
            v.setVisibility(View.VISIBLE);
            ++i;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The fling detector is built once, on the first intercepted event that finds a remove
        // listener and FLING mode; dragMode starts at -1, and setTrashcan sets TRASH.
        if ((removeListener != null) && (gestureDetector == null)) {
            if (dragMode == FLING) {
                gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                            float velocityY) {
                        if (dragView != null) {
                            // Removal needs a rightward fling faster than 1000 px/s that ends past
                            // two-thirds of the image width; for a width of 600 that is beyond x
                            // 400.
                            if (velocityX > 1000) {
                                Rect r = hitRect;
                                dragView.getDrawingRect(r);
                                if (e2.getX() > r.right * 2 / 3) {
                                    // fast fling right with release near the
                                    // right edge of the drag view
                                    removeDragView();
                                    removeListener.remove(srcPos);
                                    restoreItemHeights(true);
                                }
                            }
                            // flinging while dragging should have no effect
                            return true;
                        }
                        // With no drag active, the fling is left unconsumed.
                        return false;
                    }
                });
            }
        }

        // Only a down event can start a drag.
        if ((dragListener != null || dropListener != null)
                && (ev.getAction() == MotionEvent.ACTION_DOWN)) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            int itemNumber = pointToPosition(x, y);
            // Touches outside any row go to normal list handling.
            if (itemNumber == AdapterView.INVALID_POSITION) {
                return super.onInterceptTouchEvent(ev);
            }

            // Rows must be ViewGroup instances, or this cast throws.
            ViewGroup item = (ViewGroup) getChildAt(itemNumber - getFirstVisiblePosition());
            offsetX = x - item.getLeft();
            offsetY = y - item.getTop();
            rawOffsetX = (int) ev.getRawX() - x;
            rawOffsetY = (int) ev.getRawY() - y;

            // The drag handle is the strip within 64 times the screen density from the left edge;
            // touches elsewhere clear any leftover floating view and fall through.
            if (x < ScreenUtils.getDensity(getContext()) * 64) {
                item.setDrawingCacheEnabled(true);
                // snapshot of the touched row, shown as the floating drag image
                Bitmap bitmap = Bitmap.createBitmap(item.getDrawingCache());

                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                dragLayoutParams = params;
                // Must run before this.bitmap is replaced below, because it recycles the current
                // bitmap; it also makes sure only one floating view exists at a time.
                removeDragView();
                params.gravity = Gravity.TOP | Gravity.LEFT;
                params.x = x - offsetX + rawOffsetX;
                params.y = y - offsetY + rawOffsetY;

                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                // The window takes neither focus nor touches, so events keep reaching the list,
                // and it may be placed anywhere by screen coordinates.
                params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
                params.format = PixelFormat.TRANSLUCENT;
                params.windowAnimations = 0;

                Context context = getContext();
                ImageView v = new ImageView(context);
                v.setBackgroundResource(R.drawable.playlist_tile_drag);
                v.setPadding(0, 0, 0, 0);
                v.setImageBitmap(bitmap);
                this.bitmap = bitmap;

                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                windowManager = wm;
                wm.addView(v, params);
                dragView = v;

                // A drag starts with the target equal to the source.
                dragPos = itemNumber;
                srcPos = itemNumber;
                height = getHeight();
                // A drag that starts near an edge does not scroll until the finger moves past the
                // slop; for example, height 900, y 100 and slop 16 give an upper bound of min(84,
                // 300) = 84 and a lower bound of max(116, 600) = 600.
                upperScrollBound = Math.min(y - touchSlop, height / 3);
                lowerScrollBound = Math.max(y + touchSlop, height * 2 / 3);
                // The down event continues normally; later events are handled in onTouchEvent
                // while dragView is set.
                return false;
            } else {
                removeDragView();
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setDragListener(DragListener l) {
        dragListener = l;
    }

    public void setDropListener(DropListener l) {
        dropListener = l;
    }

    public void setRemoveListener(RemoveListener l) {
        removeListener = l;
    }

    /**
     * Also switches to TRASH mode, so the image follows the finger horizontally and trashcan
     * levels are updated.
     */
    public void setTrashcan(Drawable trash) {
        trashcan = trash;
        dragMode = TRASH;
    }

    /**
     * While a drag is active, every event is consumed here; otherwise it is passed to the
     * ListView.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            if (gestureDetector != null) {
                gestureDetector.onTouchEvent(ev);
            }
            if (((dragListener != null) || (dropListener != null)) && (dragView != null)) {
                int action = ev.getAction();
                switch (action) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        Rect r = hitRect;
                        // The rectangle must be read before removeDragView sets dragView to null.
                        dragView.getDrawingRect(r);

                        removeDragView();

                        // In SLIDE mode, a release past three-quarters of the image width removes
                        // the source item instead of dropping it.
                        if ((dragMode == SLIDE) && (ev.getX() > r.right * 3 / 4)) {
                            if (removeListener != null) {
                                removeListener.remove(srcPos);
                            }
                            restoreItemHeights(true);
                            return true;
                        }

                        // A drop is reported only for a target inside the adapter range.
                        if (dropListener != null && dragPos >= 0 && dragPos < getCount()) {
                            dropListener.onDrop(srcPos, dragPos);
                        }
                        restoreItemHeights(false);
                        return true;

                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        int x = (int) ev.getX();
                        int y = (int) ev.getY();
                        updateDragPosition(x, y);

                        // The probe point is half a row above the image's top edge. For 100 px
                        // rows from the list top and srcPos 3, an image top at y 130 probes y 80,
                        // finds position 0 and targets 1. Positions past the source are used as
                        // found, since the collapsed source row above them no longer takes a slot.
                        int itemnum = findItemAt(0, y - offsetY - halfItemHeight);
                        if (itemnum >= 0) {
                            if (itemnum <= srcPos) {
                                itemnum += 1;
                            }
                        } else if (y - offsetY - halfItemHeight < 0) {
                            itemnum = 0;
                        }
                        if (itemnum >= 0) {
                            // A down event always reports a move; later moves report only when the
                            // target changes.
                            if (action == MotionEvent.ACTION_DOWN || itemnum != dragPos) {
                                if (dragListener != null) {
                                    dragListener.onDrag(dragPos, itemnum);
                                }
                                dragPos = itemnum;
                                adjustItemHeights();
                            }

                            int speed = 0;
                            // Once the finger has been inside the middle third, the scroll bounds
                            // become the exact thirds of the height.
                            int oneThirdHeight = height / 3;
                            if (y >= oneThirdHeight) {
                                upperScrollBound = oneThirdHeight;
                            }
                            int twoThirdsHeight = (height * 2) / 3;
                            if (y <= twoThirdsHeight) {
                                lowerScrollBound = twoThirdsHeight;
                            }

                            // Below the lower bound the scroll step is 16 px past the midpoint
                            // between the bound and the bottom and 4 px before it, or 1 px when
                            // the last item is already visible; for example, height 900 and bound
                            // 600 give 16 at y 800 and 4 at y 700.
                            if (y > lowerScrollBound) {
                                // scroll the list up a bit
                                if (getLastVisiblePosition() >= getCount() - 1) {
                                    speed = 1;
                                } else {
                                    speed = y > (height + lowerScrollBound) / 2 ? 16 : 4;
                                }
                            } else if (y < upperScrollBound) {
                                // scroll the list down a bit
                                speed = y < upperScrollBound / 2 ? -16 : -4;
                                // Upward scrolling stops when the first row is already fully
                                // shown.
                                if (getFirstVisiblePosition() == 0
                                        && getChildAt(0).getTop() >= getPaddingTop()) {
                                    speed = 0;
                                }
                            }
                            if (speed != 0) {
                                Method sBy = null;
                                try {
                                    // smoothScrollBy is looked up by reflection; if the lookup or
                                    // the call fails, that move does not scroll.
                                    sBy = ListView.class.getMethod("smoothScrollBy", int.class,
                                            int.class);
                                } catch (Exception e) {
                                    sBy = null;
                                }

                                if (sBy != null) {
                                    try {
                                        sBy.invoke(this, speed, 30);
                                    } catch (Exception e) {
                                        // the list is simply not scrolled when the call fails
                                    }
                                }
                            }
                        }
                    // Other actions are ignored but are still consumed by the return below.
                    default:
                        break;
                }
                return true;
            }

            return super.onTouchEvent(ev);
        } catch (IllegalStateException ex) {
            // An IllegalStateException from any step reports the event as unhandled.
            return false;
        }
    }
}
