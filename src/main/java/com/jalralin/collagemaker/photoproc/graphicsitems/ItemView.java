/*
 * Draws the items of a GridContainerItem and turns touch gestures into selecting, moving,
 * rotating, scaling, text-width resizing and swapping of those items. handleTouch keeps
 * per-gesture state from down through move to release: down point, slop flag, icon mode, drag mode
 * and text-handle mode. onDraw refills the control-icon hit rectangles that the next ACTION_DOWN
 * tests. Pinch, rotation and single-finger panning go through a ScaleDragDetector, which calls
 * back into onScroll, onScale and ScaleListener. An ItemSwapHelper handles long-press swapping of
 * grid images and reports through the swap callbacks, and results reach the host through Listener.
 * attachContainer must run before the view handles touches, draws or invalidates, because those
 * paths dereference containerItem and the helpers it creates.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;

import com.jalralin.collagemaker.appdata.EditorState;
import com.jalralin.collagemaker.widget.EditLayoutView;

import java.util.ArrayList;
import java.util.List;

import instagramstory.instastory.storymaker.R;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;

import unnamed.AnimateItemRunnable;
import unnamed.BitmapLoader;
import kotlin.coroutines.Continuation;
import unnamed.EditPageListener;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import unnamed.GestureCallback;
import unnamed.HardwareBlackList;
import unnamed.ItemAttachHelper;
import unnamed.ItemCheckBoundsHelper;
import unnamed.ItemSwapHelper;
import unnamed.Logger2;
import unnamed.MathUtil;
import unnamed.PreferenceUtils;
import kotlin.ResultKt;
import unnamed.RotationSnapper;
import unnamed.ScaleDetector;
import unnamed.ScaleDragDetector;
import unnamed.ScaleDragDetectorFactory;
import unnamed.StoryUtils;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
import unnamed.ViewUtils;

public final class ItemView
        extends View
        implements GestureCallback, ItemSwapHelper.SwapCallback {

    /**
     * Value of touchMode meaning no control icon was pressed; ACTION_MOVE handling runs only while
     * touchMode holds it, and ACTION_UP reports an icon action only when it does not.
     */
    private static final int DEFAULT_MODE = -1;

    private static final String TAG = "ItemView";

    /**
     * dragMode value set at ACTION_DOWN when the press lands on an item; only then does a plain
     * ACTION_MOVE translate the selection, while 0 means the press missed.
     */
    private static final int DRAG = 1;

    /**
     * Pointer offset from the selected item's center at the last move, with y flipped so that
     * positive is upward (center.y minus pointer y).
     */
    private final PointF touchOffset = new PointF();

    /**
     * Copy of touchOffset taken when a press lands in deleteIconRect.
     */
    private final PointF lastTouchOffset = new PointF();

    /**
     * Last pointer position during a text side-dot drag; each move measures width change against
     * it and then moves it, and ACTION_UP resets it to (0, 0), which ACTION_MOVE reads as no drag
     * in progress.
     */
    private final PointF rotateAnchor = new PointF();

    /**
     * This and the following icon rectangles are hit areas for the selected item's control icons,
     * emptied and refilled by each onDraw; an empty RectF contains no point, so an icon not drawn
     * in the last frame cannot be pressed.
     */
    private final RectF rotateIconRect = new RectF();

    private final RectF zoomIconRect = new RectF();

    private final RectF deleteIconRect = new RectF();

    private final RectF mirrorIconRect = new RectF();

    private final RectF flipIconRect = new RectF();

    private final RectF copyIconRect = new RectF();

    private final RectF editIconRect = new RectF();

    /**
     * Hit areas around the two side dots of a selected TextItem, set in onDraw; a press inside
     * either one starts a width drag.
     */
    private final RectF rotateRect = new RectF();

    private final RectF scaleRect = new RectF();

    /**
     * Previous pointer position, starting at (-1, -1): plain drags compute their delta from it,
     * and ACTION_DOWN stores it so the next down can test for a double tap on the same item.
     */
    private final PointF lastTouchPoint = new PointF(-1, -1);

    /**
     * This paint and the next get MULTIPLY and DST_ATOP transfer modes in initView.
     */
    private final Paint multiplyPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private final Paint dstAtopPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /**
     * Stroke paint for the dashed crosshair that drawGrid draws while a rotation is unlocked.
     */
    private final Paint guidePaint = new Paint();

    /**
     * Applies pendingItem as the selection; ACTION_UP runs it directly or posts it 200 ms later
     * when a TextItem is involved, and a quick second ACTION_DOWN removes the posted copy.
     */
    private final Runnable longPressRunnable = new LongPressRunnable(this);

    /**
     * Posted 500 ms after a secondary pointer lifts, to set longPressPending back to true.
     */
    private final Function0<Unit> resetAction = new ResetJumpAction(this);

    /**
     * Turns requested rotation amounts into snapped deltas; its isRotationUnlocked result drives
     * the rotating flag.
     */
    private final RotationSnapper rotationHelper = new RotationSnapper();

    private Bitmap deleteIcon;

    private Bitmap editIcon;

    private Bitmap rotateIcon;

    private Bitmap mirrorIcon;

    private Bitmap leftEdgeTile;

    private Bitmap rightEdgeTile;

    private Drawable dotDrawable;

    private Bitmap flipIcon;

    private Listener listener;

    /**
     * Integer position of the last ACTION_DOWN; the 10 px move slop is measured from it, and the
     * second-pointer and getItemAtLastTouch hit tests use it.
     */
    private int downX;

    private int downY;

    private GridContainerItem containerItem;

    /**
     * Item that LongPressRunnable will select; set on a still tap over a different item, or in
     * read-only mode to the selection when the press lands inside it.
     */
    private GraphicsItem pendingItem;

    /**
     * Selection as it stood after ACTION_DOWN's hit tests; onScroll pans only while the selection
     * is still this item.
     */
    private GraphicsItem pressedItem;

    /**
     * Becomes true once the pointer has left the 10 px slop around the down point; manipulation in
     * ACTION_MOVE and tap handling in ACTION_UP both depend on it.
     */
    private boolean moved;

    private ItemAttachHelper itemAttachHelper;

    private Bitmap horizontalTile;

    private Bitmap verticalTile;

    private boolean drawEnabled = true;

    /**
     * DRAG or 0, chosen at ACTION_DOWN.
     */
    private int dragMode;

    /**
     * False from ACTION_DOWN until release, unless a double tap sets it early; onDraw shows the
     * control icons and text dots only while it is true, so they hide during a press.
     */
    private boolean tapPending = true;

    /**
     * Wall-clock time of the previous ACTION_DOWN; a new down within 200 ms counts as a double
     * tap.
     */
    private long lastTapTime;

    /**
     * Gate for onScroll panning: ACTION_DOWN sets it, a second pointer going down or up clears it,
     * and resetAction restores it 500 ms after a pointer lifts.
     */
    private boolean longPressPending;

    /**
     * Set by a double tap. While set, ACTION_DOWN does not call onItemTouchUp, ACTION_UP neither
     * updates text selection nor picks a pending item, and LongPressRunnable does nothing. The
     * release path clears it unless the swap helper ends the gesture first.
     */
    private boolean swapDone;

    private EditLayoutView editLayoutView;

    /**
     * View-sized ARGB_8888 buffer reused by every createSnapshot call; initPalette may allocate it
     * ahead of time.
     */
    private Bitmap bufferBitmap;

    /**
     * False on devices HardwareBlackList reports; invalidate restores a hardware layer only when
     * this is true.
     */
    private boolean hwAccelerated;

    /**
     * Angle from the item center to the pointer at the current move; its difference from
     * prevRotation is the rotation applied per move in icon-driven rotate-and-scale.
     */
    private float lastRotation;

    /**
     * Non-null only from a press in deleteIconRect until ACTION_UP; while set, single-finger moves
     * rotate and scale the selection about its center instead of dragging it.
     */
    private PointF lastPressPoint;

    /**
     * Pointer distance from the item center at the previous rotate-and-scale move; the press sets
     * it to 0, so the first move only records a distance and does not scale.
     */
    private float lastScale = 1f;

    /**
     * Angle from the previous rotate-and-scale move, first set at the deleteIconRect press.
     */
    private float prevRotation;

    /**
     * Set once a move arrives with two pointers and reset at release, so single-finger rotate,
     * scale and drag stop for the rest of the gesture.
     */
    private boolean pinching;

    /**
     * Dash length and stroke width for the crosshair: twice the display density in pixels, with a
     * floor of 2.
     */
    private float strokeWidth;

    /**
     * Whether onDraw shows the alignment tiles: on from ACTION_DOWN, off at release or on a double
     * tap.
     */
    private boolean showAttachHint;

    private ScaleDragDetector scaleDragDetector;

    /**
     * Set by cancelSelection and cleared at the start of each handleTouch call that passes the two
     * early checks; LongPressRunnable skips or undoes its selection while it is set.
     */
    private boolean cancelledTouch;

    /**
     * Set when ACTION_DOWN lands in rotateRect or scaleRect respectively; ACTION_MOVE then resizes
     * a TextItem's width from that side instead of moving it, and release resets both.
     */
    private boolean rotateMode;

    private boolean scaleMode;

    /**
     * onScale lets an item grow only while its scale ratio is below this value; shrinking is not
     * limited by it.
     */
    private final float minScale = 5f;

    /**
     * Supplies the attach-enabled setting to onScroll; while it is null, onScroll does not
     * translate the image.
     */
    private EditPageListener attachStatusListener;

    /**
     * Passed to AnimateItemRunnable when release restores an item that is below its minimum scale.
     */
    private boolean animate = true;

    /**
     * Bit flags for the current gesture: 2 is set during a move and 1 at release, and release then
     * clears them.
     */
    private int touchFlags;

    /**
     * True while rotationHelper reports the rotation unlocked; onDraw then draws the dashed
     * crosshair. Reset at release.
     */
    private boolean rotating;

    /**
     * Which control rectangle the press hit: 0 rotateIconRect, 1 flipIconRect, 5 copyIconRect, 7
     * editIconRect, 4 mirrorIconRect, 2 zoomIconRect. ACTION_UP passes it to onItemActionStart as
     * the menu option.
     */
    private int touchMode = DEFAULT_MODE;

    /**
     * When false, TextItem side dots and text selection updates are not shown.
     */
    private boolean showControls = true;

    /**
     * In swap mode, presses do not start drags, and hit tests look for an image item to swap with
     * instead of any timed item.
     */
    private boolean swapMode;

    /**
     * Turns off the swap helper's down handling, scale-detector dispatch, onScroll panning and
     * pinch scaling of grid images.
     */
    private boolean disableAdjust;

    private ItemCheckBoundsHelper itemCheckBoundsHelper;

    private ItemSwapHelper adjustSwapHelper;

    /**
     * Blocks selection changes by touch: findItemAt returns the current selection, and ACTION_DOWN
     * only arms a drag of an already selected item pressed inside.
     */
    private boolean readOnly;

    /**
     * When true, handleTouch returns false for every event; setTouchEnabled stores its argument
     * here as given.
     */
    private boolean touchDisabled;

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Package-level accessors through which LongPressRunnable and ResetJumpAction read and write
     * this view's private state.
     */
    public static Listener getListener(ItemView view) {
        return view.listener;
    }

    public static boolean isSwapDone(ItemView view) {
        return view.swapDone;
    }

    public static boolean isCancelledTouch(ItemView view) {
        return view.cancelledTouch;
    }

    public static boolean isReadOnly(ItemView view) {
        return view.readOnly;
    }

    public static void setLongPressPending(ItemView view, boolean pending) {
        view.longPressPending = pending;
    }

    /**
     * Returns the last ImageItem in container order that lies under the point and is not
     * curSelectedItem; swap mode also skips resource images. If the hit and the selection are both
     * GridImageItems with intersecting viewports, the selection's highlight is switched off. With
     * no hit, swap mode returns the selection itself and other modes return null.
     */
    private GraphicsItem findSwapTarget(float pointX, float pointY, GraphicsItem curSelectedItem) {
        boolean hideHighlightFrame;
        for (int i = containerItem.getAllItems().size() - 1; i >= 0; --i) {
            GraphicsItem item = containerItem.getAllItems().get(i);
            if (!(item instanceof ImageItem) || (swapMode && ((ImageItem) item).isResourceImage())
                    || item == curSelectedItem || !item.contains(pointX, pointY)) {
                continue;
            }

            hideHighlightFrame = false;
            if (curSelectedItem instanceof GridImageItem && item instanceof GridImageItem) {
                GridImageItem selectedItemImage = (GridImageItem) curSelectedItem;
                GridImageItem touchedItemImage = (GridImageItem) item;
                hideHighlightFrame = touchedItemImage.viewPort != null
                        && RectF.intersects(selectedItemImage.viewPort.getBounds(),
                        touchedItemImage.viewPort.getBounds());
            }
            if (hideHighlightFrame) {
                ((GridImageItem) curSelectedItem).setHighlighted(false);
            }
            return item;
        }
        if (swapMode) {
            return curSelectedItem;
        }
        return null;
    }

    /**
     * Resolves which item a tap at the point should select. Read-only mode returns the selection
     * untouched. Otherwise a selection not under the point is cleared first, while the local
     * selectedItem keeps referring to it for the comparisons below.
     */
    private GraphicsItem findItemAt(float pointX, float pointY) {
        GraphicsItem selectedItem = containerItem.getSelectedItem();
        if (readOnly) {
            return selectedItem;
        }
        if (selectedItem != null && !selectedItem.contains(pointX, pointY)) {
            GridContainerItem.clearSelection(containerItem, false);
        }
        if (swapMode) {
            return findSwapTarget(pointX, pointY, selectedItem);
        } else {
            // Timed items that are visible, selectable and under the point, gathered from the end
            // of the list backward, so index 0 is the last one in container order.
            List<GraphicsItem> checkedItems = new ArrayList<>();
            for (int i = containerItem.getAllItems().size() - 1; i >= 0; --i) {
                GraphicsItem item = containerItem.getAllItems().get(i);
                if (item instanceof TimedItem
                        && item.isVisible()
                        && item.isSelectedEnabled()
                        && item.contains(pointX, pointY)) {
                    checkedItems.add(item);
                }
            }
            switch (checkedItems.size()) {
                case 0:
                    // No timed item is under the point, so the search falls back to image items.
                    return findSwapTarget(pointX, pointY, selectedItem);
                case 1:
                    GraphicsItem singleItem = checkedItems.get(0);
                    // A lone hit that is already selected yields null, so tapping the current
                    // selection again changes nothing.
                    if (singleItem != selectedItem) {
                        return singleItem;
                    }
                    break;
                default:
                    // Overlapping hits cycle: the item after the current selection in checkedItems
                    // is returned, or the first one when the selection is last or absent. With
                    // checkedItems [C, B, A] and B selected, A is returned; with A selected, C is
                    // returned.
                    int itemIndex = checkedItems.indexOf(selectedItem);
                    if (itemIndex != -1 && itemIndex != checkedItems.size() - 1) {
                        return checkedItems.get(Math.min(itemIndex + 1,
                                checkedItems.size() - 1));
                    }
                    return checkedItems.get(0);
            }
        }
        return null;
    }

    /**
     * Draws a dashed cross centered on center, with arms size pixels long; dashes and gaps are
     * both strokeWidth long. For size 100 and strokeWidth 4, count is 25 and the even indices give
     * 13 dashes per arm, starting 50 px before the center; a fractional leftover segment is not
     * drawn.
     */
    private void drawGrid(final Canvas canvas, final PointF center, int size, final Paint paint) {

        int count = (int) (size / strokeWidth);
        float side = size / 2f;
        float startWidth = center.x - side;
        for (int i = 0; i < count; i++) {
            if (i % 2 == 0) {
                canvas.drawLine(i * strokeWidth + startWidth, center.y,
                        (i + 1) * strokeWidth + startWidth, center.y, paint);
            }
        }
        float startHeight = center.y - side;
        for (int i = 0; i < count; i++) {
            if (i % 2 == 0) {
                canvas.drawLine(center.x, i * strokeWidth + startHeight,
                        center.x, (i + 1) * strokeWidth + startHeight, paint);
            }
        }
    }

    private void initView(Context context) {
        // Layout previews skip setup, leaving icons unloaded and paints unconfigured.
        if (isInEditMode()) {
            return;
        }
        // Blacklisted devices get a software layer; invalidate later switches between layer types
        // as the content requires.
        if (HardwareBlackList.instance.isInBlackList(context)) {
            Logger2.log("HardwareAccelerationUtils",
                    "unsupported hw acceleration: InHWAccelerationBlackList");
            hwAccelerated = false;
        } else {
            Logger2.log("HardwareAccelerationUtils", "the model supported hw acceleration");
            hwAccelerated = true;
        }
        if (hwAccelerated) {
            setLayerType(LAYER_TYPE_HARDWARE, null);
        } else {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        deleteIcon = BitmapLoader.instance.loadBitmap(context, R.drawable.ly);
        StoryUtils.instance.setBitmapWidth(deleteIcon.getWidth());
        editIcon = BitmapLoader.instance.loadBitmap(context, R.drawable.m0);
        leftEdgeTile = BitmapLoader.instance.decodeBitmap(getResources(), R.drawable.gl);
        rightEdgeTile = BitmapLoader.instance.decodeBitmap(getResources(), R.drawable.gm);
        dotDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ob);
        flipIcon = BitmapLoader.instance.loadBitmap(context, R.drawable.lw);
        rotateIcon = BitmapLoader.instance.loadBitmap(context, R.drawable.lz);
        mirrorIcon = BitmapLoader.instance.loadBitmap(context, R.drawable.lx);
        horizontalTile = BitmapLoader.instance.decodeBitmap(getResources(), R.drawable.or);
        verticalTile = BitmapLoader.instance.decodeBitmap(getResources(), R.drawable.oq);
        itemAttachHelper = new ItemAttachHelper((int) ViewUtils.dpToPx(context, 5f),
                (int) ViewUtils.dpToPx(context, 10f));
        // For density 0.75 this gives 1.5, which is raised to the 2 px floor; for density 3 it
        // gives 6.
        strokeWidth = context.getResources().getDisplayMetrics().density * 2;
        if (strokeWidth < 2) {
            strokeWidth = 2;
        }
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setStrokeWidth(strokeWidth);
        guidePaint.setColor(ResourcesCompat.getColor(getResources(), R.color.cz, null));
        dstAtopPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
        multiplyPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return handleTouch(ev);
    }

    public boolean handleTouch(MotionEvent ev) {
        if (touchDisabled) {
            return false;
        }
        // Only the view whose container is the editor's current graphics item reacts to touches.
        if (EditorState.getGraphicsItem() != containerItem) {
            return false;
        }
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        boolean consumed = false;
        cancelledTouch = false;

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {

                // Fresh gesture: record the down point, clear movement and icon mode, and hide the
                // control icons until release.
                showAttachHint = true;
                downX = x;
                downY = y;
                moved = false;
                touchMode = DEFAULT_MODE;
                tapPending = false;

                if (!disableAdjust && !readOnly) {
                    adjustSwapHelper.onTouchDown(ev);
                }
                longPressPending = true;
                touchFlags |= 0;
                // Icon rectangles from the last onDraw are tested in this order, and the first hit
                // wins; flipIconRect and editIconRect sit on the same corner, so flip wins where
                // they overlap.
                GraphicsItem selectedItem = containerItem.getSelectedItem();
                if (selectedItem != null) {
                    // A press on deleteIconRect starts free rotate-and-scale. The matrix is saved,
                    // lastPressPoint switches ACTION_MOVE into that mode, lastScale 0 makes the
                    // first move only measure, and prevRotation holds the starting angle. The
                    // action is reported at once with option 6 rather than at release.
                    if (deleteIconRect.contains(ev.getX(), ev.getY())) {
                        selectedItem.saveMatrix();
                        touchOffset.set(ev.getX() - selectedItem.getCenter().x,
                                selectedItem.getCenter().y - ev.getY());
                        lastTouchOffset.set(touchOffset.x, touchOffset.y);
                        lastPressPoint = new PointF(ev.getX(), ev.getY());
                        lastScale = 0f;

                        prevRotation =
                                ViewUtils.getAngle(new PointF((int) ev.getX(), (int) ev.getY()),
                                        selectedItem.getCenter());
                        if (listener != null) {
                            listener.onItemActionStart(this, selectedItem, 6);
                        }
                        return true;
                    } else if (rotateIconRect.contains(ev.getX(), ev.getY())) {
                        adjustSwapHelper.cancelLongPress();
                        touchMode = 0;
                        return true;
                    } else if (flipIconRect.contains(ev.getX(), ev.getY())) {
                        adjustSwapHelper.cancelLongPress();
                        touchMode = 1;
                        return true;
                    } else if (copyIconRect.contains(ev.getX(), ev.getY())) {
                        adjustSwapHelper.cancelLongPress();
                        touchMode = 5;
                        return true;
                    } else if (editIconRect.contains(ev.getX(), ev.getY())) {
                        adjustSwapHelper.cancelLongPress();
                        touchMode = 7;
                        return true;
                    } else if (mirrorIconRect.contains(ev.getX(), ev.getY())) {
                        touchMode = 4;
                        return true;
                    } else if (zoomIconRect.contains(ev.getX(), ev.getY())) {
                        touchMode = 2;
                        return true;
                    } else if (rotateRect.contains(ev.getX(), ev.getY())) {
                        rotateMode = true;
                        TextItem textItem = selectedItem instanceof TextItem
                                ? (TextItem) selectedItem : null;

                        if (textItem != null) {
                            textItem.saveWidth();
                        }
                        rotateAnchor.set(ev.getX(), ev.getY());
                        return true;
                    } else if (scaleRect.contains(ev.getX(), ev.getY())) {
                        scaleMode = true;
                        TextItem textItem = selectedItem instanceof TextItem
                                ? (TextItem) selectedItem : null;

                        if (textItem != null) {
                            textItem.saveWidth();
                        }
                        rotateAnchor.set(ev.getX(), ev.getY());
                        return true;
                    } else if (!readOnly && !selectedItem.contains(ev.getX(), ev.getY())) {
                        GridContainerItem.clearSelection(containerItem, false);
                        containerItem.showDefaultGuide();
                    }
                }
                // Selection after any clearing above; onScroll later compares the selection
                // against this.
                pressedItem = containerItem.getSelectedItem();
                GraphicsItem touchedItem = pressedItem;
                // Read-only presses never change the selection: a press inside the selected item
                // arms a drag of it, any other press arms nothing, and consumed stays false.
                if (readOnly) {
                    consumed = false;
                    if (touchedItem != null) {
                        if (touchedItem.contains(ev.getX(), ev.getY())) {
                            lastTouchPoint.set(ev.getX(), ev.getY());

                            pendingItem = pressedItem;
                            dragMode = DRAG;
                        } else {
                            dragMode = 0;
                        }
                    } else {
                        dragMode = 0;
                    }
                } else {
                    // Swap mode claims the press without selecting anything; selection happens at
                    // ACTION_UP.
                    if (swapMode) {
                        return true;
                    }

                    // With nothing selected, a hit test finds what the press is over; the result
                    // only feeds dragMode and the double-tap check here and is not stored as
                    // pressedItem.
                    if (touchedItem == null) {
                        touchedItem = findItemAt(ev.getX(), ev.getY());
                    }
                    if (touchedItem != null) {
                        dragMode = DRAG;
                        // check double tap
                        if (System.currentTimeMillis() - lastTapTime < 200) {
                            if (touchedItem.contains(lastTouchPoint.x, lastTouchPoint.y)) {
                                removeCallbacks(longPressRunnable);
                                swapDone = true;
                                showAttachHint = false;
                                tapPending = true;
                                containerItem.setSelectedItem(touchedItem);

                                if (listener != null) {
                                    listener.onItemTouchDown(this, touchedItem);
                                }
                            }
                        }
                    } else {
                        // Pressing empty space clears the pending item and cancels the long press.
                        pendingItem = null;
                        adjustSwapHelper.cancelLongPress();
                        dragMode = 0;
                    }

                    // Recorded on every down outside read-only mode, so the next down can test for
                    // a double tap.
                    lastTapTime = System.currentTimeMillis();
                    lastTouchPoint.set(ev.getX(), ev.getY());
                }
                // onItemTouchUp is reported here at press time with the selection from down; a
                // double tap skips it.
                if (!swapDone && !readOnly && listener != null) {
                    listener.onItemTouchUp(this, pressedItem);
                }

                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // While an icon press is active, moves are consumed and ignored.
                if (touchMode != DEFAULT_MODE) {
                    return true;
                }
                containerItem.setChanged(true);
                // Manipulation runs only once moved is true, and the move that first leaves the
                // slop only sets moved at the bottom, so changes begin with the following move.
                // With a down at (100,100), a move to (105,108) stays inside the slop, a move to
                // (115,100) sets moved, and the next move acts.
                if (moved) {
                    editLayoutView.hideTextSelection();
                    editLayoutView.hideStickerSelection();
                    // A move to the same point as the last drag step is skipped.
                    if (touchMode == 2
                            || lastTouchPoint.x == ev.getX() && lastTouchPoint.y == ev.getY()) {
                        return true;
                    }
                    touchFlags |= 2;
                    GraphicsItem selectedItem = containerItem.getSelectedItem();
                    if (selectedItem != null) {
                        // Plain manipulation, unless a text side-dot drag is active.
                        if (!rotateMode && !scaleMode) {
                            touchOffset.set(ev.getX() - selectedItem.getCenter().x,
                                    selectedItem.getCenter().y - ev.getY());
                            if (ev.getPointerCount() == 2) {
                                pinching = true;
                            }

                            // Only timed items other than containers and GridImageItem2 are moved
                            // here; grid images pan through onScroll instead.
                            if (!(selectedItem instanceof GridContainerItem)
                                    && !(selectedItem instanceof GridImageItem2)
                                    && selectedItem instanceof TimedItem) {
                                PointF center = selectedItem.getCenter();

                                // Rotate-and-scale mode from a deleteIconRect press, single finger
                                // only.
                                if (lastPressPoint != null && !pinching) {
                                    lastRotation = ViewUtils
                                            .getAngle(
                                                    new PointF((int) ev.getX(), (int) ev.getY()),
                                                    center);
                                    float computeRotation = prevRotation - lastRotation;
                                    // When the angle wraps past its seam between moves, the raw
                                    // difference is near ±360, and this turns it into the short
                                    // way round. prevRotation 355 and lastRotation 5 give 350,
                                    // corrected to -10; 5 and 355 give -350, corrected to 10.
                                    if (Math.abs(computeRotation) > 300) {
                                        float fix =
                                                360 / Math.abs(computeRotation)
                                                        * (computeRotation / Math
                                                        .abs(computeRotation));
                                        computeRotation = -(360 - Math.abs(computeRotation))
                                                * (fix > 0 ? 1 : -1);
                                    }
                                    GraphicsItem curItem = containerItem.getSelectedItem();
                                    if (curItem != null) {
                                        // The negated difference goes through the rotation helper,
                                        // which may snap it, and is applied about the item center.
                                        float computeDelta = rotationHelper
                                                .computeRotationDelta(
                                                        curItem,
                                                        -computeRotation);
                                        rotating = rotationHelper.isRotationUnlocked();
                                        curItem.postRotate2(computeDelta,
                                                curItem.getCenterX(), curItem.getCenterY());
                                    }
                                    selectedItem.computeAngle();
                                    prevRotation = lastRotation;

                                    // Scaling uses the ratio of the current pointer distance from
                                    // the center to the previous one, so going from 100 to 120 px
                                    // scales by 1.2. Shrinking is skipped once either scaled side
                                    // is below 10 px, and growth is not limited here.
                                    float size =
                                            ViewUtils.getDistance(ev.getX(), ev.getY(),
                                                    center.x, center.y);
                                    if (lastScale != 0) {
                                        float newLastScale = size / lastScale;
                                        if (newLastScale > 1) {
                                            selectedItem
                                                    .scaleAround(newLastScale, center.x,
                                                            center.y);
                                        } else if (selectedItem.getScaledHeight() >= 10
                                                && selectedItem.getScaledWidth() >= 10) {
                                            selectedItem
                                                    .scaleAround(size / lastScale, center.x,
                                                            center.y);
                                        }

                                    }
                                    lastScale = size;
                                    invalidate();
                                } else if (dragMode == DRAG) {
                                    if (!pinching) {
                                        float deltaX = ev.getX() - lastTouchPoint.x;
                                        float deltaY = ev.getY() - lastTouchPoint.y;
                                        RectF viewRect = new RectF();
                                        viewRect.set(0, 0, selectedItem.getLayoutWidth(),
                                                selectedItem.getLayoutHeight());
                                        RectF itemBounds = selectedItem.getBounds();
                                        if (itemBounds != null) {
                                            PointF snapping = itemAttachHelper.attachOffset(
                                                    deltaX, deltaY, viewRect, itemBounds);
                                            float[] checked = itemCheckBoundsHelper
                                                    .checkBounds(selectedItem,
                                                            snapping.x, snapping.y);
                                            snapping.x = checked[0];
                                            snapping.y = checked[1];
                                            selectedItem.translate(snapping.x, snapping.y);
                                        }
                                        lastTouchPoint.set(ev.getX(), ev.getY());
                                        invalidate();
                                    }
                                } else {
                                    invalidate();
                                }
                            }
                        } else {
                            // Width drag of a TextItem. Points 0-1 with 6-7 and points 2-3 with
                            // 4-5 are the two edges that carry the dots. rotateRadius is the
                            // pointer's distance to the dragged dot's own edge, and zoomRadius is
                            // its distance to the opposite edge.
                            if (selectedItem instanceof TextItem) {
                                if (!rotateAnchor.equals(0, 0)) {
                                    float rotateRadius, zoomRadius;
                                    if (rotateMode) {
                                        rotateRadius =
                                                (float) ViewUtils.getDistanceToSegment(
                                                        selectedItem.getPoints()[0],
                                                        selectedItem.getPoints()[1],
                                                        selectedItem.getPoints()[6],
                                                        selectedItem.getPoints()[7],
                                                        ev.getX(), ev.getY());
                                        zoomRadius =
                                                (float) ViewUtils.getDistanceToSegment(
                                                        selectedItem.getPoints()[2],
                                                        selectedItem.getPoints()[3],
                                                        selectedItem.getPoints()[4],
                                                        selectedItem.getPoints()[5],
                                                        ev.getX(), ev.getY());
                                    } else {
                                        rotateRadius =
                                                (float) ViewUtils.getDistanceToSegment(
                                                        selectedItem.getPoints()[2],
                                                        selectedItem.getPoints()[3],
                                                        selectedItem.getPoints()[4],
                                                        selectedItem.getPoints()[5],
                                                        ev.getX(), ev.getY());
                                        zoomRadius =
                                                (float) ViewUtils.getDistanceToSegment(
                                                        selectedItem.getPoints()[0],
                                                        selectedItem.getPoints()[1],
                                                        selectedItem.getPoints()[6],
                                                        selectedItem.getPoints()[7],
                                                        ev.getX(), ev.getY());
                                    }

                                    // Width changes only while the pointer is nearer its own edge
                                    // than the opposite one, and only if the opposite-edge
                                    // distance divided by the item scale stays at or above
                                    // getMinWidth.
                                    if (zoomRadius > rotateRadius) {
                                        TextItem textItem = (TextItem) selectedItem;
                                        double widthRatio = zoomRadius / selectedItem.getScale();
                                        if (widthRatio >= textItem.getMinWidth()) {
                                            double anchorDistance;
                                            if (rotateMode) {
                                                anchorDistance = ViewUtils
                                                        .getDistanceToSegment(
                                                                selectedItem.getPoints()[2],
                                                                selectedItem.getPoints()[3],
                                                                selectedItem.getPoints()[4],
                                                                selectedItem.getPoints()[5],
                                                                rotateAnchor.x,
                                                                rotateAnchor.y);
                                            } else {
                                                anchorDistance = ViewUtils
                                                        .getDistanceToSegment(
                                                                selectedItem.getPoints()[0],
                                                                selectedItem.getPoints()[1],
                                                                selectedItem.getPoints()[6],
                                                                selectedItem.getPoints()[7],
                                                                rotateAnchor.x,
                                                                rotateAnchor.y);
                                            }
                                            // The change is how much the distance to the opposite
                                            // edge grew since the previous move: 200 px before and
                                            // 230 px now gives 30. That value goes to changeWidth,
                                            // with rotateMode telling it which side moved.
                                            float deltaWidth = zoomRadius - (float) anchorDistance;
                                            if (deltaWidth != 0) {
                                                textItem.changeWidth(deltaWidth, rotateMode);
                                                if (listener != null) {
                                                    listener.onTextItemEdit(textItem);
                                                }
                                            }
                                        }
                                    }
                                }
                                // The anchor follows the pointer on every move, even when the
                                // width did not change.
                                rotateAnchor.set(ev.getX(), ev.getY());
                            }
                            invalidate();
                        }
                        consumed = true;
                    }
                }
                // A slop of 10 px on each axis from the down point; beyond it the gesture counts
                // as moved and the long press is cancelled.
                if (Math.abs(downX - x) <= 10 && Math.abs(downY - y) <= 10) {
                    break;
                }
                moved = true;
                adjustSwapHelper.cancelLongPress();
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Release: the control icons show again and the alignment tiles hide.
                tapPending = true;
                showAttachHint = false;

                // If the swap helper finishes the gesture, the rest of release handling is
                // skipped, including the state resets below.
                if (adjustSwapHelper.onTouchUp(ev)) {
                    touchFlags = 0;
                    ViewCompat.postInvalidateOnAnimation(this);
                    return true;
                }

                GraphicsItem selectedItem = containerItem.getSelectedItem();
                // An icon press completes here and is reported with touchMode as the option; for
                // stickers, the sticker selection is refreshed after option 5 and hidden
                // otherwise.
                if (touchMode != DEFAULT_MODE && selectedItem != null) {
                    if (selectedItem instanceof StickerItem) {
                        if (touchMode == 5) {
                            editLayoutView
                                    .updateStickerSelection((StickerItem) selectedItem);
                        } else {
                            editLayoutView.hideStickerSelection();
                        }
                    }
                    if (listener != null) {
                        listener.onItemActionStart(this, selectedItem, touchMode);
                    }
                    return true;
                }
                if (selectedItem instanceof TextItem && showControls && !swapDone) {
                    editLayoutView.updateTextSelection((TextItem) selectedItem);
                }
                if (selectedItem instanceof GridImageItem) {
                    editLayoutView.updateImageSelection((GridImageItem) selectedItem);
                }
                // A still tap on a different item makes that item pending. When either the old or
                // the new item is a TextItem, the selection waits 200 ms, so a double tap's
                // ACTION_DOWN can still remove it; otherwise it applies at once.
                if (!moved) {
                    final GraphicsItem curItem = findItemAt(ev.getX(), ev.getY());
                    if (selectedItem != curItem && !swapDone && !readOnly) {
                        pendingItem = curItem;
                        if (selectedItem instanceof TextItem || curItem instanceof TextItem) {
                            postDelayed(longPressRunnable, 200);
                        } else {
                            longPressRunnable.run();
                        }
                    }
                }

                // Per-gesture state is reset for the next press.
                lastPressPoint = null;
                touchFlags |= 1;
                swapDone = false;
                adjustSwapHelper.resetAdjust();
                rotateAnchor.set(0, 0);
                rotateMode = false;
                scaleMode = false;
                rotating = false;
                itemAttachHelper.reset();
                touchFlags = 0;
                pinching = false;
                // An item left below its minimum scale ratio is animated back to that ratio after
                // release, but only when a listener is set.
                GraphicsItem currentItem = containerItem.getSelectedItem();
                if (currentItem != null) {
                    float resetScale = currentItem.getMinScale();
                    if (listener != null && currentItem.getScaleRatio() < resetScale) {
                        post(new AnimateItemRunnable(this, currentItem, resetScale, animate));
                        consumed = true;
                    }
                }

                // Reported with the selection as read at the start of release handling.
                if (listener != null) {
                    listener.onItemReleased(containerItem, selectedItem);
                }
                invalidate();
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger with nothing selected picks the item under the first finger's
                // down point, so the pinch has a target.
                if (ev.getPointerCount() == 2 && containerItem.getSelectedItem() == null) {
                    final GraphicsItem candidate = findItemAt(downX, downY);
                    if (candidate != null) {
                        containerItem.setSelectedItem(candidate);
                    }
                }
                // Panning stops during multi-touch.
                longPressPending = false;
                adjustSwapHelper.onPointerDown(ev);
                break;

            case MotionEvent.ACTION_POINTER_UP:
                longPressPending = false;
                // Panning resumes through resetAction only 500 ms after a finger lifts.
                postDelayed(new InvokeRunnable(resetAction), 500);
                break;
            default:
                break;
        }
        // Events that reach here also feed the scale detector when an item is selected; the method
        // then returns true whenever anything is selected.
        consumed = dispatchToScaleDetector(ev, consumed);
        return containerItem.getSelectedItem() != null || consumed;
    }

    public void cancelSelection() {
        // cancelledTouch makes a pending LongPressRunnable back out, but the next handled touch
        // clears it.
        cancelledTouch = true;
        GridContainerItem.clearSelection(containerItem, false);
        containerItem.showGuide(1);
    }

    public void setAttachStatusListener(EditPageListener editPageListener) {
        attachStatusListener = editPageListener;
    }

    public void attachContainer(GridContainerItem containerItem) {
        this.containerItem = containerItem;
        // The detector reports back through this view's gesture callbacks and ScaleListener. A
        // synthetic ACTION_UP is fed to it before any real event.
        scaleDragDetector = ScaleDragDetectorFactory.createScaleDragDetector(getContext(), this,
                new ScaleListener());
        MotionEvent ev = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0);
        scaleDragDetector.onTouchEvent(ev);
        adjustSwapHelper = new ItemSwapHelper(getContext().getApplicationContext(), this, this);
        itemCheckBoundsHelper = new ItemCheckBoundsHelper(this, null);
    }

    public void setEditLayoutView(EditLayoutView editLayoutView) {
        this.editLayoutView = editLayoutView;
    }

    public void setEnableDrawing(boolean drawEnabled) {
        this.drawEnabled = drawEnabled;
    }

    public void setShowControls(boolean showControls) {
        this.showControls = showControls;
    }

    public boolean getShowControls() {
        return showControls;
    }

    public void setSwapMode(boolean swapMode) {
        this.swapMode = swapMode;
    }

    public void setDisableAdjust(boolean disableAdjust) {
        this.disableAdjust = disableAdjust;
    }

    public boolean isSwapMode() {
        return swapMode;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setTouchEnabled(boolean enabled) {
        // Passing true here disables touch handling, as handleTouch checks the stored value
        // directly.
        touchDisabled = enabled;
    }

    public Bitmap createSnapshot() {
        // The buffer is reused while it is valid and is otherwise allocated at view size.
        // Bitmap.createBitmap throws for zero width or height, and the method then returns null.
        if (bufferBitmap == null || bufferBitmap.isRecycled() || bufferBitmap.getWidth() <= 0
                || bufferBitmap.getHeight() <= 0) {
            try {
                bufferBitmap = Bitmap
                        .createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bufferBitmap == null || bufferBitmap.isRecycled() || bufferBitmap.getWidth() <= 0
                || bufferBitmap.getHeight() <= 0) {
            return null;
        }
        try {
            GraphicsItem itemSelected = containerItem.getSelectedItem();
            if (itemSelected != null) {
                itemSelected.setVisible(false);
            }
            final Canvas canvas = new Canvas(bufferBitmap);
            canvas.drawColor(containerItem.getBackgroundColor());
            draw(canvas);

            itemSelected = containerItem.getSelectedItem();
            if (itemSelected != null) {
                itemSelected.setVisible(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Each call returns the same bitmap object, which the next call draws over.
        return bufferBitmap;
    }

    public boolean dispatchToScaleDetector(MotionEvent ev, boolean consumed) {
        // Returns true whenever it forwards the event, even if the detector does nothing with it.
        if (containerItem.getSelectedItem() != null && !disableAdjust) {
            scaleDragDetector.onTouchEvent(ev);
            return true;
        }
        return consumed;
    }

    @Override
    public void onSwapPrepare() {
        if (listener != null) {
            listener.onCleared();
        }
    }

    /**
     * With an overlay copy, movement goes to the swap helper. Otherwise it pans a grid image
     * inside its viewport. This happens only if the item is the one pressed at down, no second
     * finger lifted in the last 500 ms, and the image is neither a resource image nor clipped.
     */
    @Override
    public void onScroll(final MotionEvent ev, final float distanceX, final float distanceY) {
        final GraphicsItem selectedItem = containerItem.getSelectedItem();
        if (containerItem.getOverlayItem() != null) {
            adjustSwapHelper.onTouchMove(ev, distanceX, distanceY);
        } else if (selectedItem == pressedItem) {
            if (selectedItem == null) {
                return;
            }
            if (!disableAdjust && longPressPending) {
                GraphicsItem item = containerItem.getSelectedItem();
                if (!(item instanceof GridImageItem)) {
                    return;
                }
                GridImageItem selectedItemImage = (GridImageItem) item;
                if (!selectedItemImage.isResourceImage()
                        && !selectedItemImage.isClipEnabled()) {
                    // Without attachStatusListener the image is not translated, but the container
                    // is still marked changed and redrawn.
                    EditPageListener statusListener = attachStatusListener;
                    if (statusListener != null) {
                        boolean snappingEnabled = statusListener.isAttachEnabled();
                        // The snapped offset is computed against the image's own viewport bounds
                        // and is used only when attaching is enabled.
                        PointF snappingOffset =
                                itemAttachHelper.attachOffset(distanceX, distanceY,
                                        selectedItemImage.getViewPort().getBounds(),
                                        selectedItemImage.getBounds());
                        selectedItemImage
                                .translate(snappingEnabled ? snappingOffset.x : distanceX,
                                        snappingEnabled ? snappingOffset.y : distanceY);
                    }
                }
                containerItem.setChanged(true);
                invalidate();
            }
        }
    }

    /**
     * Flings have no effect.
     */
    @Override
    public void onFling(final MotionEvent ev, final float startX, final float startY,
            final float velocityX, final float velocityY) {
    }

    @Override
    public void onScale(final MotionEvent ev, final float scaleFactor, final float focusX,
            final float focusY) {
        GraphicsItem item = containerItem.getSelectedItem();
        if (item != null) {
            // Both values are 5, so growth stops at a scale ratio of 5. At 4.9 a factor of 1.1 is
            // still applied, giving about 5.39; after that only factors below 1 pass.
            float curMinScale = Math.max(minScale, 5f);
            if (item instanceof GridImageItem) {
                GridImageItem selectedItemImage = (GridImageItem) item;
                if (selectedItemImage.isResourceImage()
                        || selectedItemImage.isClipEnabled()) {
                    return;
                }
                if (disableAdjust) {
                    return;
                }
                if (item.getScaleRatio() < curMinScale || scaleFactor < 1) {
                    item.setScale((double) item.getScaleRatio() * scaleFactor);
                    item.scaleAround(scaleFactor, item.getCenterX(),
                            item.getCenterY());
                    item.setChanged(true);
                    ViewCompat.postInvalidateOnAnimation(this);
                }
            } else if ((item instanceof TextItem || item instanceof StickerItem)
                    && (item.getScaleRatio() < curMinScale || scaleFactor < 1)) {
                item.setScale((double) item.getScaleRatio() * scaleFactor);
                item.scaleAround(scaleFactor, item.getCenterX(), item.getCenterY());
                item.setChanged(true);
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }
    }

    @Override
    public void onItemSelected(GridImageItem item) {
        Context context = getContext();
        SharedPreferences preferences;
        // Preferences come from the app-level helper when the view has no context; in either case
        // enabledHintDragSwap is set to false before the listener is told.
        if (context == null) {
            preferences = PreferenceUtils.getAppPreferences("story", Context.MODE_PRIVATE,
                    "MyApplication.appContext\u2026y\", Context.MODE_PRIVATE)");
        } else {
            preferences = context.getSharedPreferences("story", Context.MODE_PRIVATE);
        }
        preferences
                .edit()
                .putBoolean("enabledHintDragSwap", false)
                .apply();
        if (listener != null) {
            listener.onItemSelected(item);
        }
    }

    @Override
    public void onItemsSwapped(GridImageItem srcItem, GridImageItem dstItem) {
        if (listener != null) {
            listener.onItemExchanged(srcItem, dstItem);
        }
    }

    @Override
    public void onItemAdjusted(final GraphicsItem item) {
        Logger2.log(TAG, "onLongPressedSwapItem");
        if (listener != null) {
            listener.onLongPressSwap(this, item);
        }
    }

    @Override
    public void onSwapFinished(final int type) {
        editLayoutView.invalidateViews(type);
    }

    @Override
    public void invalidate() {
        super.invalidate();
        LayeredItem borderItem = containerItem.getBorderItem();
        if (borderItem != null && borderItem.hasMask()) {
            if (getLayerType() != LAYER_TYPE_SOFTWARE) {
                setLayerType(LAYER_TYPE_SOFTWARE, null);
            }
            return;
        }
        BlendBackgroundItem effectItem = containerItem.getEffectItem();
        if (effectItem != null && effectItem.isBlendReady()) {
            if (getLayerType() != LAYER_TYPE_SOFTWARE) {
                setLayerType(LAYER_TYPE_SOFTWARE, null);
            }
            return;
        }
        for (GridImageItem gridImageItem : this.containerItem.getGridImageItems()) {
            LayeredItem secondaryFilter = gridImageItem.getSecondaryFilter();
            if (secondaryFilter != null && secondaryFilter.hasMask()) {
                if (getLayerType() != LAYER_TYPE_SOFTWARE) {
                    setLayerType(LAYER_TYPE_SOFTWARE, null);
                    return;
                }
                return;
            }
            BlendBackgroundItem primaryFitler = gridImageItem.getPrimaryFilter();
            if (primaryFitler != null && primaryFitler.isBlendReady()) {
                if (getLayerType() != LAYER_TYPE_SOFTWARE) {
                    setLayerType(LAYER_TYPE_SOFTWARE, null);
                    return;
                }
                return;
            }
        }
        if (hwAccelerated && getLayerType() != LAYER_TYPE_HARDWARE) {
            setLayerType(LAYER_TYPE_HARDWARE, null);
        }
    }

    @Override
    public void onDraw(final Canvas canvas) {
        // Draw order: container, container overlay, then the selection's overlay and controls, the
        // rotation crosshair, and the alignment tiles on top.
        final GraphicsItem selectedItem = containerItem.getSelectedItem();

        containerItem.draw(canvas);
        containerItem.drawOverlay(canvas);

        // Hit areas are cleared each frame and refilled only for icons drawn in that frame.
        rotateIconRect.setEmpty();
        zoomIconRect.setEmpty();
        deleteIconRect.setEmpty();
        mirrorIconRect.setEmpty();
        zoomIconRect.setEmpty();
        flipIconRect.setEmpty();
        copyIconRect.setEmpty();
        editIconRect.setEmpty();
        rotateRect.setEmpty();
        scaleRect.setEmpty();
        float min;
        if (selectedItem != null) {
            selectedItem.drawOverlay(canvas);

            // Controls appear only between presses, while drawing is enabled, for a visible and
            // selectable timed item, and only when the icons loaded.
            boolean visible = deleteIcon != null && editIcon != null && leftEdgeTile != null
                    && rightEdgeTile != null && tapPending && drawEnabled
                    && selectedItem instanceof TimedItem
                    && selectedItem.isVisible()
                    && selectedItem.isSelectedEnabled();
            if (visible) {
                // Each icon is centered on a corner from getPoints (x, y pairs 0-1, 2-3, 4-5, 6-7)
                // and rotated about that corner by the negated matrix rotation; its hit rectangle
                // is the unrotated icon box. The rectangle filled, not the bitmap, decides the
                // action: deleteIcon fills rotateIconRect, rotateIcon fills copyIconRect,
                // mirrorIcon fills editIconRect, and editIcon fills deleteIconRect.
                float rot = -ViewUtils.getRotationDegrees(selectedItem.getMatrix());

                if (selectedItem instanceof StickerItem) {
                    Bitmap bitmap = deleteIcon;
                    if (bitmap != null) {
                        float dx = selectedItem.getPoints()[2] - bitmap.getWidth() / 2f;
                        float dy = selectedItem.getPoints()[3] - bitmap.getHeight() / 2f;
                        canvas.save();
                        canvas.rotate(rot, selectedItem.getPoints()[2],
                                selectedItem.getPoints()[3]);
                        canvas.drawBitmap(bitmap, dx, dy, null);
                        canvas.restore();
                        rotateIconRect
                                .set(dx, dy, dx + bitmap.getWidth(), dy + bitmap.getHeight());
                    }
                }

                if (selectedItem instanceof StickerItem) {
                    Bitmap bitmap = flipIcon;
                    // Shown only for custom non-cutout stickers, on the same corner as the mirror
                    // icon.
                    if (bitmap != null && ((StickerItem) selectedItem).isCustomNonCutout()) {
                        float dx = selectedItem.getPoints()[6] - bitmap.getWidth() / 2f;
                        float dy = selectedItem.getPoints()[7] - bitmap.getHeight() / 2f;
                        canvas.save();
                        canvas.rotate(rot, selectedItem.getPoints()[6], selectedItem
                                .getPoints()[7]);
                        canvas.drawBitmap(bitmap, dx, dy, null);
                        canvas.restore();
                        flipIconRect.set(dx, dy, dx + bitmap.getWidth(), dy + bitmap.getHeight());
                    }
                }

                if (rotateIcon != null && selectedItem instanceof StickerItem) {
                    float dx = selectedItem.getPoints()[0] - rotateIcon.getWidth() / 2f;
                    float dy = selectedItem.getPoints()[1] - rotateIcon.getHeight() / 2f;
                    canvas.save();
                    canvas.rotate(rot, selectedItem.getPoints()[0], selectedItem.getPoints()[1]);
                    canvas.drawBitmap(rotateIcon, dx, dy, null);
                    canvas.restore();
                    copyIconRect
                            .set(dx, dy, dx + rotateIcon.getWidth(), dy + rotateIcon.getHeight());
                }

                if (mirrorIcon != null && selectedItem instanceof StickerItem
                        && ((StickerItem) selectedItem).isChangeColorEnabled()) {
                    float dx = selectedItem.getPoints()[6] - mirrorIcon.getWidth() / 2f;
                    float dy = selectedItem.getPoints()[7] - mirrorIcon.getHeight() / 2f;
                    canvas.save();
                    canvas.rotate(rot, selectedItem.getPoints()[6], selectedItem.getPoints()[7]);
                    canvas.drawBitmap(mirrorIcon, dx, dy, null);
                    canvas.restore();
                    editIconRect
                            .set(dx, dy, dx + mirrorIcon.getWidth(), dy + mirrorIcon.getHeight());
                }

                if (editIcon != null && selectedItem instanceof StickerItem) {
                    float dx = selectedItem.getPoints()[4] - editIcon.getWidth() / 2f;
                    float dy = selectedItem.getPoints()[5] - editIcon.getHeight() / 2f;
                    canvas.save();
                    canvas.rotate(rot, selectedItem.getPoints()[4], selectedItem.getPoints()[5]);
                    canvas.drawBitmap(editIcon, dx, dy, null);
                    canvas.restore();
                    deleteIconRect.set(dx, dy, dx + editIcon.getWidth(), dy + editIcon.getHeight());

                }

                // Text items get two dots, 10 dp square, at the midpoints of opposite edges. Their
                // hit areas are grown by 10 px on every side, so at density 3 a 30 px dot gets a
                // 50 px hit square.
                if (selectedItem instanceof TextItem && showControls) {
                    int padding = (int) ViewUtils.dpToPx(getContext(), 10f);
                    float x1 =
                            (selectedItem.getPoints()[2] + selectedItem.getPoints()[4]) / 2f -
                                    padding / 2f;
                    float y1 =
                            (selectedItem.getPoints()[3] + selectedItem.getPoints()[5]) / 2f -
                                    padding / 2f;
                    float x2 =
                            (selectedItem.getPoints()[0] + selectedItem.getPoints()[6]) / 2f -
                                    padding / 2f;
                    float y2 =
                            (selectedItem.getPoints()[1] + selectedItem.getPoints()[7]) / 2f -
                                    padding / 2f;
                    if (dotDrawable != null) {
                        dotDrawable.setBounds((int) x1, (int) y1, (int) x1 + padding,
                                (int) y1 + padding);
                        dotDrawable.draw(canvas);
                        dotDrawable.setBounds((int) x2, (int) y2, (int) x2 + padding,
                                (int) y2 + padding);
                        dotDrawable.draw(canvas);
                    }

                    scaleRect.set(x1, y1, x1 + padding, y1 + padding);
                    scaleRect.inset(-10, -10);
                    rotateRect.set(x2, y2, x2 + padding, y2 + padding);
                    rotateRect.inset(-10, -10);
                }
            }
        }
        // During an unlocked rotation, a crosshair 80% as long as the smaller side is drawn: the
        // viewport's side for grid images, the scaled item's side otherwise. A 500 by 300 viewport
        // gives 240 px.
        if (selectedItem != null && rotating) {
            if (selectedItem instanceof GridImageItem) {
                GridImageItem colleageItem = (GridImageItem) selectedItem;
                RectF rectF = colleageItem.getViewPortRect();
                if (!rectF.isEmpty()) {
                    min = Math.min(rectF.width(), rectF.height()) * .8f;
                    drawGrid(canvas, selectedItem.getCenter(), (int) min, guidePaint);
                }
            } else {
                min = Math.min(selectedItem.getScaledWidth(),
                        selectedItem.getScaledHeight()) * .8f;
                drawGrid(canvas, selectedItem.getCenter(), (int) min, guidePaint);
            }

        }
        // While pressing, an axis without an attachment gets tiles inside the grid viewport or,
        // for other items, the whole view. horizontalTile forms a column at the horizontal center,
        // running inward from the top and bottom edges. verticalTile forms a row at the vertical
        // center, running inward from the left and right edges.
        if (showAttachHint && containerItem.getSelectedItem() != null) {
            final float padding = ViewUtils.dpToPx(getContext(), 4);
            Float left, top;
            RectF viewRectF;
            if (selectedItem instanceof GridImageItem) {
                viewRectF = ((GridImageItem) selectedItem).getViewPort().getBounds();
            } else {
                viewRectF = new RectF(0, 0, getWidth(), getHeight());
            }
            if (!itemAttachHelper.isHorizontalAttached() && horizontalTile != null) {
                top = viewRectF.top;
                left = viewRectF.left + (viewRectF.width() - horizontalTile.getWidth()) / 2;

                // The tile count is the extent divided by four tile steps, rounded up: a height of
                // 1000, a 20 px tile and 12 px padding give ceil(1000 / 128) = 8 tiles from each
                // end, spaced 32 px apart.
                for (int i = 0; i < MathUtil
                        .ceilToInt(viewRectF.height() / ((horizontalTile.getHeight() + padding) * 4));
                     i++) {
                    canvas.drawBitmap(horizontalTile, left, top + (horizontalTile.getHeight() + padding) * i, null);
                    canvas.drawBitmap(horizontalTile, left,
                            viewRectF.bottom - (horizontalTile.getHeight() + padding) * i - horizontalTile.getHeight(),
                            null);
                }
            }

            if (!itemAttachHelper.isVerticalAttached() && verticalTile != null) {
                left = viewRectF.left;
                top = viewRectF.top + (viewRectF.height() - verticalTile.getHeight()) / 2;
                int count =
                        MathUtil.ceilToInt(viewRectF.width() / ((verticalTile.getWidth() + padding) * 4));
                for (int i = 0; i < count; i++) {
                    canvas.drawBitmap(verticalTile, left + (verticalTile.getWidth() + padding) * i, top, null);
                    canvas.drawBitmap(verticalTile,
                            viewRectF.right - (verticalTile.getWidth() + padding) * i - verticalTile.getWidth(),
                            top, null);
                }
            }
        }
    }

    /**
     * Hit-tests the last down point; like any findItemAt call, it may clear a selection that is
     * not under that point.
     */
    public GraphicsItem getItemAtLastTouch() {
        return findItemAt(downX, downY);
    }

    public RotationSnapper getRotationHelper() {
        return rotationHelper;
    }

    public GridContainerItem getContainerItem() {
        return containerItem;
    }

    public EditLayoutView getEditLayoutView() {
        return editLayoutView;
    }

    public GraphicsItem getPendingItem() {
        return pendingItem;
    }

    public void initPalette() {
        // Allocates the snapshot buffer off the main thread
        final class RedoAsyncItemsCoroutine extends SuspendLambda
                implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

            RedoAsyncItemsCoroutine(Continuation continuation) {
                super(2, continuation);
            }

            @Override
            public final Continuation create(Object value, Continuation<?> continuation) {
                return new RedoAsyncItemsCoroutine(continuation);
            }

            @Override
            public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
                return ((RedoAsyncItemsCoroutine) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
            }

            /**
             * Completes in one step with no suspension; allocation failures are printed and
             * swallowed.
             */
            @Override
            public final Object invokeSuspend(Object result) {
                ResultKt.throwOnFailure(result);
                try {
                    if (ItemView.this.getWidth() > 0 && ItemView.this.getHeight() > 0) {
                        ItemView.this.bufferBitmap = Bitmap.createBitmap(ItemView.this.getWidth(),
                                ItemView.this.getHeight(), Bitmap.Config.ARGB_8888);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return Unit.INSTANCE;
            }
        }
        // Launched in GlobalScope on the IO dispatcher, so it is not tied to the view's lifetime.
        // It allocates nothing if the view has no size yet, and createSnapshot reuses the buffer
        // when it is valid.
        kotlinx.coroutines.BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, new RedoAsyncItemsCoroutine(null));
    }

    public interface Listener {

        /**
         * Called at each release that neither the swap helper nor an icon press takes.
         */
        void onItemReleased(GridContainerItem container, GraphicsItem selectedItem);

        void onItemSelected(GridImageItem item);

        void onItemExchanged(GridImageItem srcItem, GridImageItem dstItem);

        void onLongPressSwap(View view, GraphicsItem item);

        void onItemTouchDown(View view, GraphicsItem item);

        /**
         * Called from ACTION_DOWN rather than at release, and skipped on a double tap.
         */
        void onItemTouchUp(View view, GraphicsItem item);

        /**
         * menuOption is the touchMode of the icon pressed, or 6 at press time for deleteIconRect.
         */
        void onItemActionStart(View view, GraphicsItem item, int menuOption);

        void onTextItemEdit(TextItem item);

        /**
         * Called by LongPressRunnable after it selects the pending item, including on ordinary
         * taps.
         */
        void onItemLongPressed(View view, GraphicsItem item);

        /**
         * Called when the swap helper prepares a swap.
         */
        void onCleared();
    }

    /**
     * Rotation through the detector: the value from getScaleFactor is passed to the rotation
     * helper as the rotation amount and applied about the item center, and the item's size is not
     * changed here. Resource or clipped grid images are refused with false; other item types are
     * ignored but reported as handled.
     */
    private final class ScaleListener extends ScaleDetector.Listener {

        @Override
        public boolean onScale(final ScaleDetector detector) {
            final float scale = detector.getScaleFactor();
            final GraphicsItem selectedItem = getContainerItem().getSelectedItem();
            if (selectedItem instanceof GridImageItem) {
                GridImageItem selectedItemImage = (GridImageItem) selectedItem;
                if (selectedItemImage.isResourceImage()
                        || selectedItemImage.isClipEnabled()) {
                    return false;
                }
                final float delta =
                        getRotationHelper().computeRotationDelta(selectedItem, scale);
                rotating = getRotationHelper().isRotationUnlocked();
                selectedItem
                        .postRotate2(delta, selectedItem.getCenterX(), selectedItem.getCenterY());

                invalidate();
            } else if (selectedItem instanceof TextItem || selectedItem instanceof StickerItem) {
                final float delta =
                        getRotationHelper().computeRotationDelta(selectedItem, scale);
                rotating = getRotationHelper().isRotationUnlocked();
                selectedItem
                        .postRotate2(delta, selectedItem.getCenterX(), selectedItem.getCenterY());

                invalidate();
            }
            return true;
        }
    }
}
