/*
 * Projectile an alien throws at the weapon. It starts at the alien, aims along the line through
 * the weapon center and flies on to a point below the game area, moving SPEED pixels per update.
 * The image is scaled, then rotated by a random angle, and the hit box is the middle 60% of the
 * rotated bitmap.
 */
package com.fenrilia.aliensattack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

import java.util.Random;

public class Cow {
    public static final int WIDTH = Screen.game_w(0.12);
    public static final int HEIGHT = Screen.game_h(0.045);
    public static final int SPEED = Screen.full_h(0.0046);
    Matrix matrix = new Matrix();
    private Bitmap image;
    private Rect rect;
    private float x, y;
    private Random rand = new Random();
    private float target_x, target_y = Screen.game_h(1.5f);

    public Cow(Context context, float x, float y, float cur_x, float cur_y) {
        // target_y is already set by its field initializer when this runs. For example, start
        // (100, 0), weapon center (200, 1000) and target_y 1500 give target_x 100 + 100 * 1.5 =
        // 250. cur_y must differ from y.
        target_x = x + (cur_x - x) * ((target_y - y) / (cur_y - y));
        Bitmap src = BitmapFactory.decodeResource(context.getResources(), R.drawable.cow);
        image = Bitmap.createScaledBitmap(src, WIDTH, HEIGHT, true);
        if (image != src)
            src.recycle();
        matrix.setRotate(rand.nextInt(360));
        Bitmap r = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
        if (r != image)
            image.recycle();
        image = r;
        this.x = x;
        this.y = y;
        rect = new Rect((int) (this.x + image.getWidth() * 0.2), (int) (this.y + image.getHeight() * 0.2),
                (int) (this.x + image.getWidth() * 0.8), (int) (this.y + image.getHeight() * 0.8));
    }

    public void draw(Canvas canvas) {
        canvas.drawBitmap(image, x, y, null);
    }

    public void update() {
        float delta_x = target_x - x;
        float delta_y = target_y - y;
        // Dividing the offset by its length makes each step SPEED long whatever the remaining
        // distance.
        float delta = (float) Math.sqrt(delta_x * delta_x + delta_y * delta_y);
        x += SPEED * delta_x / delta;
        y += SPEED * delta_y / delta;
        rect.left = (int) (x + image.getWidth() * 0.2);
        rect.top = (int) (y + image.getHeight() * 0.2);
        rect.right = (int) (x + image.getWidth() * 0.8);
        rect.bottom = (int) (y + image.getHeight() * 0.8);
    }

    public float get_x() {
        return x;
    }

    public float get_y() {
        return y;
    }

    public Rect get_rect() {
        return rect;
    }
}
