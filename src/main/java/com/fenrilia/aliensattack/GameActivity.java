/*
 * Runs one game session. It builds the views and the weapon, then starts a GameTimer with itself
 * as the Updatable and an AliensTimer with itself as the AlienController. Each tick, update
 * advances the weapon, bullets, aliens and cows and resolves hits, and draw paints them onto the
 * SurfaceView. Touch drags move the weapon, the control pane's press and release charge and fire
 * bullets, and alien timers add cows aimed at the weapon. Since other threads add to the shared
 * lists while ticks iterate them, the lists are copy-on-write. A loss calls game_over, which stops
 * spawning, alien fire and the game timer and opens TotalActivity.
 */
package com.fenrilia.aliensattack;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameActivity extends Activity implements GameTimer.Updatable, View.OnTouchListener,
        ControlPaneManager.ShootController, Alien.AlienController {
    LinearLayout root;
    FrameLayout info_bar;
    SurfaceView surface_game;
    Weapon weapon;
    ControlPaneManager control_pane;
    TextView score;
    Bitmap background;
    GameTimer timer;
    float touch_pos;
    /**
     * Holds bullets in every state; destroyed ones are purged at the start of update.
     */
    CopyOnWriteArrayList<Bullet> bullets = new CopyOnWriteArrayList<Bullet>();
    CopyOnWriteArrayList<Alien> aliens = new CopyOnWriteArrayList<Alien>();
    Random rand = new Random();
    /**
     * Cows fired by aliens are added from the aliens' Timer threads and removed once they fall
     * below the game area.
     */
    CopyOnWriteArrayList<Cow> cows = new CopyOnWriteArrayList<Cow>();

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        setContentView(R.layout.game_layout);
        root = findViewById(R.id.root);
        info_bar = findViewById(R.id.info_bar);
        surface_game = findViewById(R.id.surface_game);
        FrameLayout control_pane_place = findViewById(R.id.control_pane);
        score = findViewById(R.id.score);
        // The weapon starts centered horizontally, with its bottom edge one pixel past the game
        // area's lower edge.
        weapon = new Weapon(this, Screen.game_w(1) / 2 - Weapon.WIDTH / 2, Screen.game_h(1) - Weapon.HEIGHT + 1);
        control_pane = new ControlPaneManager(control_pane_place, this);
        surface_game.setOnTouchListener(this);
        Bitmap background_origin = BitmapFactory.decodeResource(getResources(), R.drawable.background);
        background = Bitmap.createScaledBitmap(background_origin, Screen.game_w(1), Screen.game_h(1), true);
        if (background != background_origin)
            background_origin.recycle();
        timer = new GameTimer(this);
        timer.start();
        // AliensTimer runs on its own thread and calls spawn_alien from there, so aliens appear in
        // the list between ticks.
        new Alien.AliensTimer(this).start();
        Audio.spawn_play();
    }

    @Override
    public void update() {
        weapon.update(control_pane.get_time());
        // Destroyed bullets are dropped first. Each loop walks a snapshot of its copy-on-write
        // list, so a removal does not disturb it.
        for (Bullet bullet : bullets)
            if (bullet.get_state() == Bullet.State.destroyed)
                bullets.remove(bullet);
        for (Bullet bullet : bullets) {
            if (bullet.get_state() != Bullet.State.active)
                continue;
            bullet.update();
            // Only a bullet that burst on this very update is tested, so each blast hits at most
            // once. Every alien it overlaps is removed and scores one point.
            if (bullet.get_state() == Bullet.State.bang)
                for (Alien alien : aliens)
                    if (Rect.intersects(bullet.get_rect(), alien.get_rect())) {
                        alien.stop_shoot();
                        aliens.remove(alien);
                        // A TextView may only be changed on the UI thread, so the increment is
                        // posted. It parses the current text, so that text must always hold an
                        // integer.
                        score.post(new Runnable() {
                            @Override
                            public void run() {
                                score.setText(Integer.toString(Integer.parseInt(score.getText().toString()) + 1));
                            }
                        });
                        Audio.score_play();
                    }
        }
        for (Alien alien : aliens) {
            alien.update();
            // An alien whose bottom edge passes the bottom of the game area ends the game.
            if (alien.get_y() > Screen.game_h(1) - Alien.HEIGHT)
                game_over();
        }
        for (Cow cow : cows) {
            cow.update();
            // A cow touching either the gun or the hull ends the game.
            if (Rect.intersects(weapon.gun.get_rect(), cow.get_rect()) ||
                    (Rect.intersects(weapon.hull.get_rect(), cow.get_rect())))
                game_over();
            // A cow is dropped once its top has passed below the game area.
            if (cow.get_y() > Screen.game_h(1))
                cows.remove(cow);
        }
    }

    @Override
    public void draw() {
        control_pane.draw();
        // The control pane is drawn every tick, but the game surface is skipped until its Surface
        // is valid and a canvas can be locked.
        if (!surface_game.getHolder().getSurface().isValid())
            return;
        Canvas canvas = surface_game.getHolder().lockCanvas();
        if (canvas == null)
            return;
        canvas.drawBitmap(background, 0, 0, null);
        // Each loop draws a snapshot of its list, as other threads may add entries meanwhile.
        for (Cow cow : cows)
            cow.draw(canvas);
        for (Alien alien : aliens)
            alien.draw(canvas);
        for (Bullet bullet : bullets)
            bullet.draw(canvas);
        weapon.draw(canvas);
        // This is reached only after a successful lock, so every lock is paired with exactly one
        // post.
        surface_game.getHolder().unlockCanvasAndPost(canvas);
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        // Touches below or above the game area are declined so they are not consumed here.
        if (e.getY() > Screen.game_h(1))
            return false;
        if (e.getY() < 0)
            return false;
        int x = (int) e.getX();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touch_pos = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves the weapon by the horizontal distance since the previous event, then
                // records the new position; a 30 px drag to the right sends 30.
                weapon.move_request((x - touch_pos));
                touch_pos = x;
                break;
        }
        return true;
    }

    @Override
    public void control_down() {
        // Loading starts when the control pane is pressed. The hold time read on release sets the
        // shot's strength.
        weapon.gun.set_loading(true);
        Audio.load_play();
    }

    @Override
    public void control_up() {
        Audio.bang_play();
        // Speed grows linearly with hold time, so a hold of MAX_DELAY gives about MAX_SPEED. Below
        // MIN_SPEED no bullet is fired, but the shot sound still plays and loading still ends.
        int speed = control_pane.get_time() / (ControlPaneManager.MAX_DELAY / Bullet.MAX_SPEED);
        if (speed >= Bullet.MIN_SPEED)
            bullets.add(new Bullet(this, weapon.gun.get_x() + (Gun.WIDTH - Bullet.WIDTH) / 2f, weapon.gun.get_y(), speed));
        weapon.gun.set_loading(false);
    }

    @Override
    public void spawn_alien() {
        // x is uniform over the positions that keep the whole sprite inside the game width. The
        // alien starts one sprite height above the top, so it slides into view.
        float x = rand.nextInt(Screen.game_w(1) - Alien.WIDTH);
        int move_side = rand.nextBoolean() ? +1 : -1;
        aliens.add(new Alien(this, this, x, -Alien.HEIGHT, move_side));
    }

    @Override
    public void alien_shoot(float x, float y) {
        // No cow is fired when the shooter's y plus 20% of the game height reaches below the
        // weapon's top.
        if (y + Screen.game_h(0.2) > weapon.get_y())
            return;
        // The cow is aimed from the shooter's center toward the weapon's center at the moment of
        // the shot.
        cows.add(new Cow(this, x, y, weapon.get_x() + Weapon.WIDTH / 2f, weapon.get_y() + Weapon.HEIGHT / 2f));
    }

    public void game_over() {
        // Spawning and every alien's fire timer stop before the game timer does, so no new aliens
        // or cows arrive after the last tick.
        Alien.stop_spawn();
        for (Alien alien : aliens)
            alien.stop_shoot();
        timer.stop_game();
        Intent i = new Intent(this, TotalActivity.class);
        // The score is passed to TotalActivity as the text shown in the view.
        i.putExtra("score", score.getText().toString());
        startActivity(i);
        finish();
        Audio.game_over_play();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key, returns false without calling super, which bypasses the Activity's
        // default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return false;
        return super.onKeyDown(keyCode, event);
    }
}
