/*
 * Touch strip that charges a shot. Pressing records the time and calls control_down, releasing
 * calls control_up, and get_time reports how long the press lasted, capped at MAX_DELAY ms. draw
 * paints the strip's background, plus a bar whose width grows with the charge, onto its own
 * SurfaceView, which the constructor adds to the given layout.
 */
package com.fenrilia.aliensattack;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Date;

public class ControlPaneManager implements View.OnTouchListener {
    public static final int MAX_DELAY = 1000;
    private FrameLayout layout;
    private Bitmap bg;
    private ShootController controller;
    private long time_down = 0;
    /**
     * Starts one above time_down so press() is false before the first touch, and get_time then
     * returns 1.
     */
    private long last_time = 1;
    private SurfaceView surface;
    private Paint paint;
    private Rect rect;

    interface ShootController {
        void control_down();

        void control_up();
    }

    public ControlPaneManager(FrameLayout l, ShootController c) {
        layout = l;
        controller = c;
        Bitmap src = BitmapFactory.decodeResource(l.getResources(), R.drawable.control_pane);
        bg = Bitmap.createScaledBitmap(src, Screen.full_w(1), Screen.full_h(0.096), true);
        if (bg != src)
            src.recycle();
        surface = new SurfaceView(l.getContext());
        l.addView(surface);
        paint = new Paint();
        paint.setColor(Color.argb(150, 147, 186, 255));
        rect = new Rect(0, 0, 200, Screen.full_h(0.096));
        l.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Equal stamps mark a press in progress; a release moves last_time past time_down.
            last_time = time_down = new Date().getTime();
            controller.control_down();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            last_time = new Date().getTime();
            controller.control_up();
        }
        return true;
    }

    public boolean press() {
        return last_time == time_down;
    }

    /**
     * Held time in ms, measured to now while pressed or to the release afterwards; for example, a
     * 1500 ms hold gives 1000.
     */
    public int get_time() {
        return Math.min((int) ((press() ? new Date().getTime() : last_time) - time_down), MAX_DELAY);
    }

    public void draw() {
        if (!surface.getHolder().getSurface().isValid())
            return;
        Canvas canvas = surface.getHolder().lockCanvas();
        if (canvas == null)
            return;
        canvas.drawBitmap(bg, 0, 0, null);
        // The bar width is the share of the full screen width given by the charge, so 500 ms of
        // 1000 fills half; the bar is empty when not pressed.
        rect.right = press() ? Screen.full_w(1) * get_time() / MAX_DELAY : 0;
        canvas.drawRect(rect, paint);
        surface.getHolder().unlockCanvasAndPost(canvas);
    }
}
