/*
 * A frame of four edge handles around a centre area that turns touches on any of them into
 * HandleListener callbacks. Edge handles are image views whose pictures follow the EditMode; the
 * centre is a plain view filling the leftover space. onTouch records the press point in screen
 * coordinates, posts a LongPressRunnable after the system long-press timeout, and reports moves as
 * offsets from that point once they pass the touch slop. A listener must be set before any touch,
 * because every press and release calls it.
 */
package net.aldaro.lightning_launcher.setup.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.aldaro.lightning_launcher.setup.R;

public final class ResizeFrame extends LinearLayout implements View.OnTouchListener {
    /**
     * Press point in screen coordinates, so offsets stay correct even if the handle view itself
     * moves during the drag.
     */
    private float startX;
    private float startY;
    /**
     * True once a drag passes the slop; from then on moves are reported and no tap is sent.
     */
    private boolean moved;
    /**
     * Package-private, like the next two fields, so LongPressRunnable can read and set them.
     */
    HandlePosition pressedHandle;
    boolean longPressFired;
    HandleListener listener;
    /**
     * Height of the size-mode top handle image, decoded once only to read its height.
     */
    private int handleHeight;
    private EditMode mode;

    /**
     * One instance kept so removeCallbacks can cancel exactly what was posted.
     */
    private Runnable longPressRunnable = new LongPressRunnable(this);

    /**
     * Squared once so the slop test can compare squared distances without a square root.
     */
    private final static int touchSlopSquared = ViewConfiguration.getTouchSlop() * ViewConfiguration.getTouchSlop();

    private ImageView topHandle;
    private ImageView rightHandle;
    private ImageView bottomHandle;
    private ImageView leftHandle;
    private View centerHandle;

    public ResizeFrame(Context context) {
        super(context);

        topHandle = new ImageView(context);
        rightHandle = new ImageView(context);
        bottomHandle = new ImageView(context);
        leftHandle = new ImageView(context);
        centerHandle = new View(context);

        topHandle.setOnTouchListener(this);
        rightHandle.setOnTouchListener(this);
        bottomHandle.setOnTouchListener(this);
        leftHandle.setOnTouchListener(this);
        centerHandle.setOnTouchListener(this);

        // Layout is left handle, then a column of top handle, centre and bottom handle, then right
        // handle; the weights give the centre all leftover space.
        LinearLayout verticalLayout = new LinearLayout(context);
        verticalLayout.setOrientation(VERTICAL);
        verticalLayout.addView(topHandle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        lp.weight = 1;
        verticalLayout.addView(centerHandle, lp);
        verticalLayout.addView(bottomHandle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        addView(leftHandle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.weight = 1;
        addView(verticalLayout, lp);
        addView(rightHandle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));

        Resources resources = getResources();
        Bitmap bmp = BitmapFactory.decodeResource(resources, R.drawable.handle_size_top);
        handleHeight = bmp.getHeight();
    }

    private HandlePosition handleForView(View v) {
        // Returns null for a view that is not one of the five handles.
        return v == topHandle ? HandlePosition.TOP :
                v == rightHandle ? HandlePosition.RIGHT :
                        v == bottomHandle ? HandlePosition.BOTTOM :
                                v == leftHandle ? HandlePosition.LEFT :
                                        v == centerHandle ? HandlePosition.CENTER : null;
    }

    public final EditMode getMode() {
        return mode;
    }

    public final void setMode(EditMode mode) {
        this.mode = mode;

        switch (mode) {
            case CONTENT_SIZE:
                topHandle.setImageResource(R.drawable.handle_size_top);
                rightHandle.setImageResource(R.drawable.handle_size_right);
                bottomHandle.setImageResource(R.drawable.handle_size_bottom);
                leftHandle.setImageResource(R.drawable.handle_size_left);
                break;
            case SCALE:
                topHandle.setImageResource(R.drawable.handle_scale_top);
                rightHandle.setImageResource(R.drawable.handle_scale_right);
                bottomHandle.setImageResource(R.drawable.handle_scale_bottom);
                leftHandle.setImageResource(R.drawable.handle_scale_left);
                break;
            case ROTATE:
                topHandle.setImageResource(R.drawable.handle_rotate_top);
                rightHandle.setImageResource(R.drawable.handle_rotate_right);
                bottomHandle.setImageResource(R.drawable.handle_rotate_bottom);
                leftHandle.setImageResource(R.drawable.handle_rotate_left);
                break;
        }
    }

    public final void setListener(HandleListener listener) {
        this.listener = listener;
    }

    public final int getHandleHeight() {
        return handleHeight;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent e) {
        int action = e.getAction();

        int[] xy = new int[2];
        v.getLocationOnScreen(xy);
        // Offset from the press point: pressed at view x 10 with the view at screen x 100 gives
        // startX 110; a later event at view x 40 with the view still at 100 gives 40 - 110 + 100 =
        // 30.
        float x = e.getX() - startX + xy[0];
        float y = e.getY() - startY + xy[1];
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                moved = false;
                pressedHandle = handleForView(v);
                longPressFired = false;

                // Cancelled on release, on cancel, or when a move passes the slop.
                postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());

                startX = e.getX() + xy[0];
                startY = e.getY() + xy[1];
                listener.onHandleDown(handleForView(v));
                v.setBackgroundColor(0x80ffffff);
            }
            break;
            case MotionEvent.ACTION_UP: {
                // A tap is reported only when the finger neither dragged nor held long enough for
                // the long press.
                if (!moved && !longPressFired) {
                    removeCallbacks(longPressRunnable);
                    listener.onHandleTap();
                }
            }
            // Release falls through into this case, so every release and cancel reports
            // onHandleRelease and clears the highlight.
            case MotionEvent.ACTION_CANCEL: {
                removeCallbacks(longPressRunnable);
                listener.onHandleRelease(handleForView(v), x, y);
                v.setBackgroundColor(Color.TRANSPARENT);
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                if (!moved) {
                    // With a slop of 8 (64 squared), x = 6 and y = 6 give 72 > 64, so the drag
                    // starts and the long press is cancelled.
                    if (x * x + y * y > touchSlopSquared) {
                        removeCallbacks(longPressRunnable);
                        moved = true;
                    }
                }
                // Once moved, every later move is reported, even if the finger returns inside the
                // slop.
                if (moved) {
                    listener.onHandleMove(handleForView(v), x, y);
                }
            }
            break;
            default:
                // Other actions are not consumed by the handle.
                return false;
        }

        return true;
    }
}
