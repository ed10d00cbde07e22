/*
 * Models a fired shell that rises with decaying speed, then becomes a blast for a short time
 * before it can be discarded. The owner calls update and draw each frame while get_state is
 * active. update lowers speed by G per frame and calls bang once speed goes negative. bang swaps
 * in the blast image and, 800 ms later on a Timer thread, sets the destroyed state. MIN_SPEED and
 * MAX_SPEED give callers a range for launch speeds.
 */
package com.fenrilia.aliensattack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.Timer;
import java.util.TimerTask;

public class Bullet {
    public static final int WIDTH = Screen.full_w(0.074);
    public static final int HEIGHT = Screen.full_h(0.05);
    public static final int SIZE_BLAST = Screen.full_w(0.157);
    public static final float G = 1;
    public static final int MIN_SPEED = get_min_speed();
    public static final int MAX_SPEED = get_max_speed();
    private Bitmap image;
    private Bitmap blast;
    private float x, y;
    private float speed;
    private State state;
    private Timer timer = new Timer();

    public Bullet(Context context, float x, float y, float speed) {
        Bitmap image_origin = BitmapFactory.decodeResource(context.getResources(), R.drawable.bullet);
        image = Bitmap.createScaledBitmap(image_origin, WIDTH, HEIGHT, true);
        if (image != image_origin)
            image_origin.recycle();
        Bitmap blast_origin = BitmapFactory.decodeResource(context.getResources(), R.drawable.blast);
        blast = Bitmap.createScaledBitmap(blast_origin, SIZE_BLAST, SIZE_BLAST, true);
        if (blast != blast_origin)
            blast_origin.recycle();
        this.x = x;
        this.y = y;
        this.speed = speed;
        state = State.active;
    }

    /**
     * Counts i up from 0 and returns the first value whose i / 2 * (i + 1), in integer arithmetic,
     * reaches 7% of the game height. A bullet launched at speed s climbs s + (s - 1) + ... + 0,
     * which is s(s + 1) / 2, before it bursts.
     */
    private static int get_min_speed() {
        int i = 0;
        while (true)
            if (i / 2 * (i + 1) >= Screen.game_h(0.07))
                break;
            else
                i++;
        return i;
    }

    /**
     * Runs the same search with a target of 90% of the game height.
     */
    private static int get_max_speed() {
        int i = 0;
        while (true)
            if (i / 2 * (i + 1) >= Screen.game_h(0.9))
                break;
            else
                i++;
        return i;
    }

    public void draw(Canvas canvas) {
        canvas.drawBitmap(image, x, y, null);
    }

    public void update() {
        // A bullet with speed 3 moves 3, 2, 1 and 0 pixels on successive updates. On the fourth
        // update speed drops to -1 and bang runs.
        y -= speed;
        if ((speed -= G) < 0)
            bang();
    }

    public State get_state() {
        return state;
    }

    /**
     * The box is sized from the blast and covers its middle 60% measured from the current x and y.
     * It therefore matches the blast image after bang has shifted the position.
     */
    public Rect get_rect() {
        return new Rect((int) (x + SIZE_BLAST * 0.2), (int) (y + SIZE_BLAST * 0.2),
                (int) (x + SIZE_BLAST * 0.8), (int) (y + SIZE_BLAST * 0.8));
    }

    private void bang() {
        state = State.bang;
        image.recycle();
        image = blast;
        // Shifts the corner so the larger blast is centered where the bullet was; if WIDTH were 74
        // and SIZE_BLAST 157, x would move left by 41.5.
        x -= (SIZE_BLAST - WIDTH) / 2f;
        y -= (SIZE_BLAST - HEIGHT) / 2f;
        // state is written from the timer thread. GameActivity.update removes the bullet once it
        // reads destroyed.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                state = State.destroyed;
            }
        }, 800);
    }

    public enum State {
        active, bang, destroyed
    }
}
