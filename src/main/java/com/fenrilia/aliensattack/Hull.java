/*
 * Models the weapon's base as a sprite that tilts in response to sideways impulses and then
 * settles. add_pulse stores a clamped moment. Each update turns that moment into a rotation of the
 * unrotated source bitmap. It then lifts the sprite by the tilt, decays the moment, and rebuilds
 * the hit box from the new bitmap.
 */
package com.fenrilia.aliensattack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;

public class Hull {

    private Bitmap image; // to draw
    private Bitmap normal_image; // without rotation
    private Matrix matrix = new Matrix();
    private float x;
    private float y;
    private float normal_y;
    private Rect rect;

    private float pulse_moment = 0;

    public static final int WIDTH = Screen.game_w(0.28);
    public static final int HEIGHT = Screen.game_h(0.1);
    /**
     * Together these bound the tilt: the moment is clamped to plus or minus 320, which maps to an
     * angle of at most 40 degrees either way.
     */
    private static final float ANGLE_COEF = 8f;
    private static final float BACK_PULSE = 30f;
    private static final float ANGLE_BORDER = 40f;

    public Hull(Context context, int spawn_x, int spawn_y)
    {
        Bitmap image_origin = BitmapFactory.decodeResource(context.getResources(), R.drawable.hull);
        normal_image = Bitmap.createScaledBitmap(image_origin, WIDTH, HEIGHT, true);
        if(normal_image != image_origin) image_origin.recycle();

        image = normal_image.copy(normal_image.getConfig(), true);

        x = spawn_x;
        normal_y = y = spawn_y;

        rect = new Rect((int)(x + WIDTH * 0.1), (int)(y + HEIGHT * 0.1), (int)(x + WIDTH * 0.9), (int)(y + HEIGHT));
    }

    public void update()
    {
        float angle = - (pulse_moment / ANGLE_COEF);
        matrix.setRotate(angle);
        // Each frame rotates the unrotated source, so rotations never accumulate. The previous
        // bitmap is recycled, so callers must not keep an old get_image result. A zero angle may
        // return normal_image itself, which is kept.
        Bitmap rotated = Bitmap.createBitmap(normal_image, 0, 0, normal_image.getWidth(), normal_image.getHeight(), matrix, true);
        if(image != normal_image) image.recycle();
        image = rotated;

        // y is raised by half the width times the sine of the tilt, so the tilted sprite sits
        // higher. At 10 degrees on a 200 pixel wide hull, that is 17 pixels.
        y = normal_y - (int)(((normal_image.getWidth() / 2) * Math.sin(Math.toRadians(Math.abs(angle)))));

        // The moment moves toward zero by at most 30 per update and keeps its sign, so 80 becomes
        // 50, then 20, then 0.
        float impulse_impact_coef = Math.min(Math.abs(pulse_moment), BACK_PULSE) * (pulse_moment < 0 ? -1 : 1);
        pulse_moment -= impulse_impact_coef;


        // The rotated bitmap can be larger than the source, so the box is rebuilt from its current
        // size each frame.
        rect.left = (int) (x + image.getWidth() * 0.1);
        rect.top = (int)(y + image.getHeight() * 0.1);
        rect.right = (int)(x + image.getWidth() * 0.9);
        rect.bottom = (int)(y + image.getHeight());
    }

    public void add_pulse(float value)
    {
        pulse_moment += value;
        if(pulse_moment > ANGLE_BORDER * ANGLE_COEF)pulse_moment = ANGLE_BORDER * ANGLE_COEF;
        else if(pulse_moment < - (ANGLE_BORDER * ANGLE_COEF))pulse_moment = - (ANGLE_BORDER * ANGLE_COEF);
    }

    public void move(float value)
    {
        x += value;
    }

    public float get_x()
    {
        return x;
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
