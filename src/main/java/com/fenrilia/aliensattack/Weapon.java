/*
 * Joins a gun and a hull into one weapon, with the gun centred on top and the hull at the bottom
 * of a frame 1.55 hull-heights tall. While the gun is loading, update places ten aim dots along
 * the predicted bullet path. draw shows those dots once, then draws the hull over the gun.
 * move_request clamps sideways moves to the game width.
 */
package com.fenrilia.aliensattack;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;

public class Weapon {

    public Hull hull;
    public Gun gun;
    private float x;
    private float y;

    private ArrayList<AimPoint> points = new ArrayList<>();
    private boolean ready_draw = false;

    public final static int WIDTH = Hull.WIDTH;
    public final static int HEIGHT = (int)(Hull.HEIGHT * 1.55);
    public final static int AIM_MAX_RAD = Screen.full_w(0.017);
    public final static int AIM_MIN_RAD = Screen.full_w(0.009);
    private Paint aim_paint = new Paint();

    public Weapon(Context context, int spawn_x, int spawn_y)
    {
        x = spawn_x;
        y = spawn_y;

        gun = new Gun(context, spawn_x + WIDTH/2 - Gun.WIDTH/2,  spawn_y);
        hull = new Hull(context, spawn_x, spawn_y + HEIGHT - Hull.HEIGHT);

        for(int i = 0; i < 10; ++i)points.add(new AimPoint(0, 0, 0));

        aim_paint.setColor(Color.WHITE);
        aim_paint.setAlpha(150);
    }

    public void update(int time_ms)
    {
        hull.update();
        gun.update(time_ms);

        if(gun.get_loading())
        {
            int bullet_movement = time_ms / (ControlPaneManager.MAX_DELAY / Bullet.MAX_SPEED);
            int burst_y = (int)gun.get_y();
            // Sums bullet_movement down to 0, the distance of a bullet that slows by one per step:
            // a start of 4 moves it 4+3+2+1 = 10.
            while (bullet_movement >= 0)
            {
                burst_y -= bullet_movement;
                bullet_movement--;
            }

            int gun_offset = (int)(gun.get_y() - burst_y) - Bullet.HEIGHT/2;

            for(int i = 0; i < 10; ++i)
            {
                points.get(i).x = gun.get_x() + Gun.WIDTH/2;
                points.get(i).y = gun.get_y() - (gun_offset / 10) * (i + 1);
                // Dots shrink toward the top: the radius runs from AIM_MIN_RAD at y 0 to
                // AIM_MAX_RAD at the gun's y.
                points.get(i).rad = AIM_MIN_RAD + ((AIM_MAX_RAD - AIM_MIN_RAD) * (points.get(i).y / gun.get_y()));

            }
            ready_draw = true;
        }
    }

    public void draw(Canvas canvas)
    {
        if(ready_draw)
        {
            for (AimPoint point : points)
            {
                canvas.drawCircle(point.x, point.y, point.rad, aim_paint);
            }
            // Cleared so the dots appear only after an update in which the gun was loading.
            ready_draw = false;
        }

        canvas.drawBitmap(gun.get_image(), gun.get_x(),  gun.get_y(), null);
        canvas.drawBitmap(hull.get_image(), hull.get_x(), hull.get_y(), null);
    }

    public void move_request(float value)
    {
        // Keeps the gun's rest x inside the game width: at normal_x 5, a move of -20 becomes -5.
        if(gun.get_normal_x() + value < 0) value = -(gun.get_normal_x());
        else if(gun.get_normal_x() + Gun.WIDTH + value > Screen.game_w(1)) value = Screen.game_w(1) - gun.get_normal_x() - Gun.WIDTH;

        // The gun's pulse is clamped around its old rest x before move shifts the rest and drawn x
        // alike, which keeps that offset.
        hull.add_pulse(value);
        gun.add_pulse(value);

        x += value;
        hull.move(value);
        gun.move(value);
    }

    public float get_x()
    {
        return x;
    }

    public float get_y()
    {
        return y;
    }

    class AimPoint
    {
        public float x;
        public float y;
        public float rad;

        public AimPoint(float _x, float _y, float _rad)
        {
            x = _x;
            y = _y;
            rad = _rad;
        }
    }
}
