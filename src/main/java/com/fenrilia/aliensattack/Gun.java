/*
 * Animates the gun sprite around a rest position (normal_x, normal_y). update pulls it down while
 * loading and raises it back otherwise, sideways pulses from add_pulse decay back to the rest x,
 * and move shifts the rest and drawn positions together. Its sizes are read from Screen when the
 * class loads, so Screen.init must run first or they are 0.
 */
package com.fenrilia.aliensattack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

public class Gun {

    private Bitmap image;
    private float normal_x;
    private float normal_y;
    private float x;
    private float y;
    private Rect rect;

    private boolean loading = false;

    public static final int WIDTH = Screen.game_w(0.1);
    public static final int HEIGHT = Screen.game_h(0.12);
    private static final float SPEED_UP = Screen.full_h(0.009);
    private static final float SPEED_DOWN = 1.2f;
    private static final float PULSE_COEF = 3f;
    private static final float BACK_PULSE = 8f;
    private static final float BORDER_MIXING = 35f;

    public Gun(Context context, int spawn_x, int spawn_y)
    {
        Bitmap image_origin = BitmapFactory.decodeResource(context.getResources(), R.drawable.gun);
        image = Bitmap.createScaledBitmap(image_origin, WIDTH, HEIGHT, true);
        if(image != image_origin) image_origin.recycle();

        normal_x = x = spawn_x;
        normal_y = y = spawn_y;

        // The hit box leaves out the top fifth of the image, and update rebuilds it the same way
        // after each move.
        rect = new Rect((int)x, (int)(y + HEIGHT * 0.2), (int)(x + WIDTH), (int)(y + HEIGHT));
    }

    public void update(int time_ms)
    {
        if(loading)
        {
            // Sinks 1.2 per call only while time_ms is under MAX_DELAY, so a long hold stops going
            // further down.
            if(time_ms < ControlPaneManager.MAX_DELAY)y += SPEED_DOWN;
        }
        else y = y - (Math.min(y - normal_y, SPEED_UP));

        if(x > normal_x) x = x - (Math.min(x - normal_x, BACK_PULSE));
        else if(x < normal_x) x = x + (Math.min(normal_x - x, BACK_PULSE));

        rect.left = (int)x;
        rect.top = (int)(y + image.getHeight() * 0.2);
        rect.right = (int)(x + image.getWidth());
        rect.bottom = (int)(y + image.getHeight());
    }

    public void set_loading(boolean l)
    {
        loading = l;
    }

    public boolean get_loading()
    {
        return loading;
    }

    public void add_pulse(float value)
    {
        // Pushes against the move direction by a third, so a move of 30 shifts x by -10; x is then
        // kept within 35 of normal_x.
        x = x + (-value / PULSE_COEF);
        if(x > normal_x + BORDER_MIXING) x = normal_x + BORDER_MIXING;
        else if (x < normal_x - BORDER_MIXING) x = normal_x - BORDER_MIXING;
    }

    public void move(float value)
    {
        normal_x += value;
        x += value;
    }

    public float get_x()
    {
        return x;
    }

    public float get_normal_x()
    {
        return normal_x;
    }

    public float get_y()
    {
        return y;
    }

    public Bitmap get_image()
    {
        return image;
    }

    public Rect get_rect()
    {
        return rect;
    }
}
