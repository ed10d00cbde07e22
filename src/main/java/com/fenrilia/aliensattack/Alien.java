/*
 * Models a falling enemy sprite that zigzags sideways and fires on a timer, plus a thread that
 * spawns enemies at a rising rate. The host implements AlienController. AliensTimer calls
 * spawn_alien until stop_spawn clears the shared flag, and each Alien's own Timer calls
 * alien_shoot with the sprite's center. The host calls update and draw each frame and uses
 * get_rect for hit tests, and it calls stop_shoot to end an alien's timer.
 */
package com.fenrilia.aliensattack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.Timer;
import java.util.TimerTask;

public class Alien {
    public static final int SPEED_DOWN = Screen.full_h(0.00125);
    public static final int SHOOT_DELAY = 3000;
    /**
     * Marked volatile so the loop in AliensTimer, running on its own thread, sees the change made
     * by stop_spawn.
     */
    private static volatile boolean spawn_on = true;
    private static int spawn_delay = 5000;
    private float x;
    private float y;
    private Bitmap image;
    private int move_side;
    private Rect rect;
    private Timer shoot_timer;

    public static void stop_spawn() {
        spawn_on = false;
    }

    interface AlienController {
        void spawn_alien();

        void alien_shoot(float xC, float yC);
    }

    public Alien(final Context context, final AlienController alien_controller, float x, float y, int move_side) {
        Bitmap image_origin = BitmapFactory.decodeResource(context.getResources(), R.drawable.alien);
        image = Bitmap.createScaledBitmap(image_origin, WIDTH, HEIGHT, true);
        if (image != image_origin)
            image_origin.recycle();
        this.x = x;
        this.y = y;
        this.move_side = move_side;
        // The hit box is inset 10% on each side; for a 100 px wide sprite at x = 0 it spans 10 to
        // 90. update shifts it by the same deltas as x and y.
        rect = new Rect((int) (this.x + WIDTH * 0.1), (int) (this.y + HEIGHT * 0.1),
                (int) (this.x + WIDTH * 0.9), (int) (this.y + HEIGHT * 0.9));
        shoot_timer = new Timer();
        // The first shot comes after 1000 ms, then one every SHOOT_DELAY ms, each on the timer's
        // own thread.
        shoot_timer.schedule(new TimerTask() {
            @Override
            public void run() {
                alien_controller.alien_shoot(Alien.this.x + WIDTH / 2f, Alien.this.y + HEIGHT / 2f);
            }
        }, 1000, SHOOT_DELAY);
    }

    public void update() {
        y += SPEED_DOWN;
        rect.top += SPEED_DOWN;
        rect.bottom += SPEED_DOWN;
        // The direction flips when the next side step would cross either edge of the game width,
        // so the alien bounces between the edges.
        if (x > Screen.game_w(1) - WIDTH - SPEED_SIDE) {
            move_side = -1;
        } else if (x < 0 + SPEED_SIDE) {
            move_side = 1;
        }
        int move_delta = SPEED_SIDE * move_side;
        x += move_delta;
        rect.left += move_delta;
        rect.right += move_delta;
    }

    public void draw(Canvas canvas) {
        canvas.drawBitmap(image, x, y, null);
    }

    public void stop_shoot() {
        shoot_timer.cancel();
    }

    public static final int WIDTH = Screen.game_w(0.17);
    public static final int HEIGHT = Screen.game_h(0.08);
    public static final int SPEED_SIDE = Screen.full_w(0.005);

    public Rect get_rect() {
        return rect;
    }

    public float get_x() {
        return x;
    }

    public float get_y() {
        return y;
    }

    public static class AliensTimer extends Thread {
        private AlienController alienController;

        public AliensTimer(AlienController alienController) {
            this.alienController = alienController;
        }

        @Override
        public void run() {
            while (spawn_on) {
                // The delay shrinks by 100 ms before each spawn until it reaches 1000 ms. Starting
                // from 5000, the first sleep is 4900, and the floor is reached at the 40th spawn.
                // spawn_delay is static, so every AliensTimer shares it.
                if (spawn_delay > 1000) {
                    spawn_delay -= 100;
                }
                alienController.spawn_alien();
                try {
                    sleep(spawn_delay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
