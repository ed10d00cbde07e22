/*
 * Checks the pieces the game is built from with exact numbers: Screen sizes, bullet reach and
 * burst time, the control pane's hold timer, weapon bounds and aim, gun recoil and hull tilt,
 * alien bounces, cow paths, and the cow limit above the weapon. Most tests only start the menu so
 * that Screen is set up. They then build objects directly and step them by calling update or draw
 * themselves. Only the control pane test and the cow-limit test need a paused game.
 */
package com.fenrilia.aliensattack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.MotionEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowCanvas;

/**
 * The rules that the jobs rest on.
 */
public class RulesTest extends GameHost {

    @Test
    public void screen_sizes_come_from_the_display_and_the_weights() {
        Resources resources = start_menu().getResources();
        Point display = new Point();
        main.getWindowManager().getDefaultDisplay().getSize(display);
        // The full height is the display height plus the navigation bar. For a full height of
        // 2000, game_h(1) is 1600 and game_zero is 200.
        int height = display.y + resources.getDimensionPixelSize(resources.getIdentifier("navigation_bar_height", "dimen", "android"));
        assertEquals(height, Screen.full_h(1));
        assertEquals(display.x / 2, Screen.game_w(0.5));
        assertEquals((int) (height * 0.8), Screen.game_h(1));
        assertEquals(height / 10, Screen.game_zero());
    }

    @Test
    public void bullets_reach_their_bounds_and_burst_for_800_ms() throws Exception {
        start_menu();
        Bullet bullet = null;
        // A MAX_SPEED bullet must rise at least 0.9 of the game height in MAX_SPEED updates, and a
        // MIN_SPEED bullet at least 0.07. Each must burst on the next update.
        for (double reach : new double[] {0.9, 0.07}) {
            int speed = reach > 0.5 ? Bullet.MAX_SPEED : Bullet.MIN_SPEED;
            bullet = new Bullet(main, 0, Screen.game_h(1), speed);
            int top = bullet.get_rect().top;
            for (int i = 0; i < speed; ++i)
                bullet.update();
            assertEquals(Bullet.State.active, bullet.get_state());
            assertTrue(top - bullet.get_rect().top >= Screen.game_h(reach));
            bullet.update();
            assertEquals(Bullet.State.bang, bullet.get_state());
        }
        // The second bullet is checked at 600 ms (still bursting) and at 1000 ms (destroyed),
        // which brackets the 800 ms burst.
        Thread.sleep(600);
        assertEquals(Bullet.State.bang, bullet.get_state());
        Thread.sleep(400);
        assertEquals(Bullet.State.destroyed, bullet.get_state());
    }

    @Test
    public void the_control_pane_times_the_hold_and_a_short_tap_fires_nothing() throws Exception {
        ControlPaneManager pane = paused_game().control_pane;
        assertFalse(pane.press());
        // A short tap plays the bang but adds no bullet.
        touch(control_pane(), MotionEvent.ACTION_DOWN, 0, 0);
        touch(control_pane(), MotionEvent.ACTION_UP, 0, 0);
        assertTrue(game.bullets.isEmpty());
        assertTrue(played(BANG));

        touch(control_pane(), MotionEvent.ACTION_DOWN, 0, 0);
        assertTrue(pane.press());
        // A 200 ms hold records at least 200 and less than MAX_DELAY. The recorded value stays the
        // same after release.
        Thread.sleep(200);
        touch(control_pane(), MotionEvent.ACTION_UP, 0, 0);
        assertFalse(pane.press());
        int held = pane.get_time();
        assertTrue(held >= 200 && held < ControlPaneManager.MAX_DELAY);
        Thread.sleep(100);
        assertEquals(held, pane.get_time());

        touch(control_pane(), MotionEvent.ACTION_DOWN, 0, 0);
        // A hold of 1100 ms is capped at MAX_DELAY.
        Thread.sleep(1100);
        assertEquals(ControlPaneManager.MAX_DELAY, pane.get_time());
    }

    @Test
    public void the_weapon_stays_in_the_game_width_and_aims_as_far_as_the_bullet_goes() {
        start_menu();
        Weapon weapon = new Weapon(main, 100, Screen.game_h(0.8));
        Gun gun = weapon.gun;
        // move_request clamps the gun's normal x to the range from 0 to game_w(1) minus Gun.WIDTH.
        weapon.move_request(-1000);
        assertEquals(0, gun.get_normal_x(), 0);
        weapon.move_request(5000);
        assertEquals(Screen.game_w(1) - Gun.WIDTH, gun.get_normal_x(), 0);

        gun.set_loading(true);
        // While loading with 700, the weapon draws 10 evenly spaced circles straight up from the
        // gun's centre.
        weapon.update(700);
        Canvas canvas = new Canvas();
        weapon.draw(canvas);
        ShadowCanvas aim = shadowOf(canvas);
        assertEquals(10, aim.getCirclePaintHistoryCount());
        float step = gun.get_y() - aim.getDrawnCircle(0).centerY;
        for (int i = 0; i < 10; ++i) {
            assertEquals(gun.get_x() + Gun.WIDTH / 2, aim.getDrawnCircle(i).centerX, 0);
            assertEquals(gun.get_y() - step * (i + 1), aim.getDrawnCircle(i).centerY, 0.01);
        }
        // The bullet's speed is 700 divided by MAX_DELAY / MAX_SPEED, which is how many
        // milliseconds of hold go to each speed step. The bullet has to burst within 10 px of the
        // last aim circle.
        Bullet bullet = new Bullet(main, 0, gun.get_y(), 700 / (ControlPaneManager.MAX_DELAY / Bullet.MAX_SPEED));
        while (bullet.get_state() == Bullet.State.active)
            bullet.update();
        assertEquals(bullet.get_rect().centerY(), aim.getDrawnCircle(9).centerY, 10);
        // Drawing again, with no update in between, shows no aim circles.
        canvas = new Canvas();
        weapon.draw(canvas);
        assertFalse(shadowOf(canvas).hasDrawnCircle());
    }

    @Test
    public void the_gun_recoil_and_the_hull_tilt_settle_back() {
        start_menu();
        Gun gun = new Gun(main, 500, 1000);
        // A pulse of 300 shifts the gun 35 left of 500. One update while loading moves it 8 back
        // to 473 and 1.2 down, and a further update leaves y at 1001.2.
        gun.add_pulse(300);
        assertEquals(465, gun.get_x(), 0);
        gun.set_loading(true);
        gun.update(0);
        assertEquals(473, gun.get_x(), 0);
        assertEquals(1001.2f, gun.get_y(), 0.01);
        gun.update(1000);
        assertEquals(1001.2f, gun.get_y(), 0.01);
        gun.set_loading(false);
        // A pulse of -300 puts the gun 35 right. Five updates return it to (500, 1000).
        gun.add_pulse(-300);
        assertEquals(535, gun.get_x(), 0);
        for (int i = 0; i < 5; ++i)
            gun.update(0);
        assertEquals(500, gun.get_x(), 0);
        assertEquals(1000, gun.get_y(), 0);

        Hull hull = new Hull(main, 0, 1000);
        // A pulse tilts the hull by 40 degrees, so its y rises by half its width times sin 40.
        // Twelve updates restore the y and the image width.
        hull.add_pulse(1000);
        hull.update();
        assertEquals(1000 - (int) (Hull.WIDTH / 2 * Math.sin(Math.toRadians(40))), hull.get_y(), 0);
        for (int i = 0; i < 11; ++i)
            hull.update();
        assertEquals(1000, hull.get_y(), 0);
        assertEquals(Hull.WIDTH, hull.get_image().getWidth());
    }

    @Test
    public void aliens_bounce_off_the_sides() {
        start_menu();
        // Each alien starts at a side and moves toward it, and it turns back on its first update.
        // The left alien's rect is inset by a tenth of its width.
        Alien right = new Alien(main, new Shots(), Screen.game_w(1) - Alien.WIDTH, 0, 1);
        Alien left = new Alien(main, new Shots(), 0, 0, -1);
        right.stop_shoot();
        left.stop_shoot();
        right.update();
        left.update();
        assertEquals(Screen.game_w(1) - Alien.WIDTH - Alien.SPEED_SIDE, right.get_x(), 0);
        assertEquals(Alien.SPEED_SIDE, left.get_x(), 0);
        assertEquals((int) (Alien.SPEED_SIDE + Alien.WIDTH * 0.1), left.get_rect().left);
    }

    @Test
    public void cows_fly_on_the_line_through_the_weapon_centre() {
        start_menu();
        // A cow from (100, 0) aimed at (400, 900) reaches y 900 within one SPEED of x 400.
        Cow cow = new Cow(main, 100, 0, 400, 900);
        while (cow.get_y() < 900)
            cow.update();
        assertEquals(400, cow.get_x(), Cow.SPEED);
    }

    @Test
    public void no_cow_comes_from_just_above_the_weapon() throws Exception {
        paused_game();
        int cows = game.cows.size();
        // alien_shoot adds a cow only when y lies more than a fifth of the game height above the
        // weapon. The test checks one pixel on each side of that limit.
        float limit = game.weapon.get_y() - Screen.game_h(0.2);
        game.alien_shoot(300, limit + 1);
        assertEquals(cows, game.cows.size());
        game.alien_shoot(300, limit - 1);
        assertEquals(cows + 1, game.cows.size());
    }
}
