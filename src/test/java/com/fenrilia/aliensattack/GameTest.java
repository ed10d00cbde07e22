/*
 * Robolectric tests that drive the game's menu, game screen and score screen through helpers and
 * fields inherited from GameHost, one test per job of the game. Each test obtains its screens from
 * those helpers, feeds them clicks, key events, touches, single frames or real sleeps, and then
 * checks view state, pixels captured by the shadow surfaces, played sounds and the intents the
 * activities started.
 */
package com.fenrilia.aliensattack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;

import java.security.Permission;

/**
 * One test for each job of the game. Game over ends alien spawning for the whole
 * process, so the tests run in the jobs' order and the game-over ones come last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest extends GameHost {
    /**
     * Expected pixel colours that j04 reads from the captured frames; if the drawing colours
     * change, these must change with them.
     */
    static final int BACKGROUND = Color.rgb(0x10, 0x18, 0x30);
    static final int HULL = Color.rgb(0x4A, 0x7F, 0xC0);
    static final int CONTROL_PANE = Color.rgb(0xA0, 0x18, 0x18);

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void j01_start_opens_the_menu_full_screen() {
        start_menu();
        // The menu is expected to lock portrait orientation, run full screen, sit on a grey parent
        // and scale its bitmap to exactly the display size.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(Color.rgb(140, 140, 140), ((ColorDrawable) ((View) main.menu.getParent()).getBackground()).getColor());
        Point display = new Point();
        main.getWindowManager().getDefaultDisplay().getSize(display);
        Bitmap menu = ((BitmapDrawable) main.menu.getDrawable()).getBitmap();
        assertEquals(display.x, menu.getWidth());
        assertEquals(display.y, menu.getHeight());
        assertEquals(display.x, Screen.full_w(1));
        // Expects exactly five entries in the host's players after the menu starts.
        assertEquals(5, players.size());
        // The placeholder menu is 180 x 320 px, which a display of that size shows as it is.
        RuntimeEnvironment.setQualifiers("w180dp-h320dp-mdpi");
        // Nothing is asserted here; the step fails only if drawing the menu onto a 180 x 320
        // canvas throws.
        start_menu().menu.draw(new Canvas(Bitmap.createBitmap(180, 320, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void j02_a_tap_on_the_menu_starts_one_game() {
        start_menu().menu.performClick();
        // The first click dims the menu to alpha 170 and starts GameActivity.
        assertEquals(170, main.menu.getImageAlpha());
        assertEquals(GameActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.menu.performClick();
        // getNextStartedActivity removes the intent it returns, so null here shows that the second
        // click started no further game.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void j03_back_is_ignored_on_every_screen() throws Exception {
        paused_game();
        // TotalActivity is given a score extra because it expects one to show.
        Activity total = Robolectric.buildActivity(TotalActivity.class, new Intent().putExtra("score", "0")).setup().get();
        for (Activity screen : new Activity[] {main, game, total}) {
            // Both halves of the key press are sent, so a screen fails the check whichever half it
            // acts on; the screen's name becomes the failure message.
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertFalse(screen.getLocalClassName(), screen.isFinishing());
        }
    }

    @Test
    public void j04_the_game_screen_draws_about_55_frames_a_second() throws Exception {
        start_game();
        assertEquals("0", game.score.getText().toString());
        // The info bar and the control pane are each one eighth of the game surface; for example,
        // a 1600 px surface gives 200 px rows.
        int row = game.surface_game.getHeight() / 8;
        assertEquals(row, game.info_bar.getHeight());
        assertEquals(row, control_pane().getHeight());
        DrawableSurfaceView surface = Shadow.extract(game.surface_game);
        int before = surface.frames;
        Thread.sleep(500);
        stop_loop();
        int drawn = surface.frames - before;
        // At about 55 frames a second, 500 ms gives roughly 27 frames; the 15 to 40 window leaves
        // room for scheduling jitter.
        assertTrue("frames in 500 ms: " + drawn, drawn > 15 && drawn < 40);
        // The centre of the game area must show the background colour in the last captured frame.
        assertEquals(BACKGROUND, surface.frame.getPixel(Screen.game_w(0.5), Screen.game_h(0.5)));
        Hull hull = game.weapon.hull;
        // Samples the middle of the hull's bounds, which must be drawn in the hull colour.
        assertEquals(HULL, surface.frame.getPixel((int) hull.get_x() + Hull.WIDTH / 2, (int) hull.get_y() + Hull.HEIGHT / 2));
        DrawableSurfaceView pane = Shadow.extract(control_pane().getChildAt(0));
        // Samples the control pane's own surface at half the screen width and 10 px down.
        assertEquals(CONTROL_PANE, pane.frame.getPixel(Screen.full_w(0.5), 10));
        assertTrue(played(SPAWN));
    }

    @Test
    public void j05_a_drag_moves_the_weapon_which_then_settles() throws Exception {
        Weapon weapon = paused_game().weapon;
        float x = weapon.get_x(), gun_x = weapon.gun.get_x();
        // A 60 px drag to the right moves the weapon and hull by the full 60 at once. The gun's
        // normal x also moves 60, but its drawn x moves only 40 and lags behind.
        touch(game.surface_game, MotionEvent.ACTION_DOWN, 500, 800);
        touch(game.surface_game, MotionEvent.ACTION_MOVE, 560, 800);
        assertEquals(x + 60, weapon.get_x(), 0);
        assertEquals(x + 60, weapon.hull.get_x(), 0);
        assertEquals(gun_x + 60, weapon.gun.get_normal_x(), 0);
        assertEquals(gun_x + 40, weapon.gun.get_x(), 0);
        frames(1);
        // One frame after the move, the hull image is wider than Hull.WIDTH. Five more frames
        // bring the gun to its normal x and the hull back to its normal width.
        assertTrue(weapon.hull.get_image().getWidth() > Hull.WIDTH);
        frames(5);
        assertEquals(gun_x + 60, weapon.gun.get_x(), 0);
        assertEquals(Hull.WIDTH, weapon.hull.get_image().getWidth());
    }

    @Test
    public void j06_holding_the_control_pane_charges_and_releasing_fires() throws Exception {
        Gun gun = paused_game().weapon.gun;
        float rest = gun.get_y();
        touch(control_pane(), MotionEvent.ACTION_DOWN, 100, 50);
        // Pressing the pane sets the gun loading and plays LOAD. After 500 ms and one frame, the
        // gun sits lower than at rest.
        assertTrue(gun.get_loading());
        assertTrue(played(LOAD));
        Thread.sleep(500);
        frames(1);
        assertTrue(gun.get_y() > rest);
        DrawableSurfaceView surface = Shadow.extract(game.surface_game);
        // The charging frame must draw exactly ten circles on the game surface's posted canvas.
        assertEquals(10, shadowOf(surface.posted).getCirclePaintHistoryCount());
        DrawableSurfaceView pane = Shadow.extract(control_pane().getChildAt(0));
        float bar = shadowOf(pane.posted).getLastDrawnRect().right;
        // After 500 ms the pane's bar is partly filled, so its right edge lies strictly between 0
        // and the screen width.
        assertTrue(bar > 0 && bar < Screen.full_w(1));

        // Releasing fires exactly one bullet, plays BANG and clears loading. After one frame the
        // bullet's top is higher on screen, and the pane's bar is reset to zero width.
        touch(control_pane(), MotionEvent.ACTION_UP, 100, 50);
        assertTrue(played(BANG));
        assertFalse(gun.get_loading());
        assertEquals(1, game.bullets.size());
        int top = game.bullets.get(0).get_rect().top;
        frames(1);
        assertTrue(game.bullets.get(0).get_rect().top < top);
        assertEquals(0, shadowOf(pane.posted).getLastDrawnRect().right, 0);

        // Shots fired while the game loop runs leave it running.
        start_game();
        touch(control_pane(), MotionEvent.ACTION_DOWN, 100, 50);
        Thread.sleep(500);
        // Keeps sending releases for up to 3 s (3,000,000,000 ns), leaving early only if the timer
        // thread dies, which the assertion then reports.
        for (long end = System.nanoTime() + 3000000000L; System.nanoTime() < end && game.timer.isAlive(); )
            touch(control_pane(), MotionEvent.ACTION_UP, 100, 50);
        assertTrue(game.timer.isAlive());
    }

    @Test
    public void j07_a_blast_removes_the_aliens_under_it_and_scores() throws Exception {
        paused_game();
        Shots shots = new Shots();
        float x = Screen.game_w(0.5), y = Screen.game_h(0.5);
        // Two aliens share one spot, differing only in the last constructor argument; a third sits
        // at three quarters of the height, away from the blast.
        Alien left = new Alien(game, shots, x - Alien.WIDTH / 2f, y - Alien.HEIGHT / 2f, -1);
        Alien right = new Alien(game, shots, x - Alien.WIDTH / 2f, y - Alien.HEIGHT / 2f, 1);
        Alien away = new Alien(game, shots, x, Screen.game_h(0.75), 1);
        game.aliens.add(left);
        game.aliens.add(right);
        game.aliens.add(away);
        // The bullet is centred on the two overlapping aliens.
        game.bullets.add(new Bullet(game, x - Bullet.WIDTH / 2f, y - Bullet.HEIGHT / 2f, 2));
        frames(3);
        assertEquals(Bullet.State.bang, game.bullets.get(0).get_state());
        assertFalse(game.aliens.contains(left) || game.aliens.contains(right));
        assertTrue(game.aliens.contains(away));
        // The score text is read only after the main looper is idled; two aliens removed give a
        // score of "2".
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", game.score.getText().toString());
        assertTrue(played(SCORE));
        // Only the alien left in play throws its first cow, 1000 ms after it came.
        Thread.sleep(1200);
        // Shooting is stopped before the shot count is read, so exactly one cow has been thrown.
        away.stop_shoot();
        assertEquals(1, shots.count);
        frames(1);
        // One more frame removes the bullet that exploded.
        assertTrue(game.bullets.isEmpty());
    }

    @Test
    public void j08_aliens_come_at_once_from_above_and_sink() throws Exception {
        paused_game();
        // The loop ran a few frames before it was stopped.
        Alien alien = first(game.aliens, 1000);
        float y = alien.get_y();
        assertTrue(y < 0);
        assertTrue(alien.get_x() >= 0 && alien.get_x() <= Screen.game_w(1) - Alien.WIDTH);
        frames(10);
        // Ten frames move the alien down by exactly 10 * SPEED_DOWN, so sinking is counted per
        // frame rather than by elapsed time.
        assertEquals(y + 10 * Alien.SPEED_DOWN, alien.get_y(), 0);
        Thread.sleep(500);
        // No second alien may appear during the 500 ms without frames.
        assertEquals(1, game.aliens.size());
    }

    @Test
    public void j09_aliens_throw_cows_that_fall_out_at_the_bottom() throws Exception {
        paused_game();
        Cow cow = first(game.cows, 2000);
        // No more cows, and the weapon out of this one's way.
        game.aliens.get(0).stop_shoot();
        touch(game.surface_game, MotionEvent.ACTION_DOWN, 600, 800);
        // A drag from 600 to 0 shifts the weapon 600 px to the left.
        touch(game.surface_game, MotionEvent.ACTION_MOVE, 0, 800);
        // The test steps one frame at a time. While the cow is still listed it must not be below
        // the bottom, and once it is gone it must be below it.
        while (game.cows.contains(cow)) {
            assertTrue(cow.get_y() <= Screen.game_h(1));
            frames(1);
        }
        assertTrue(cow.get_y() > Screen.game_h(1));
        // A cow falling out at the bottom must not end the game.
        assertFalse(game.isFinishing());
    }

    @Test
    public void j10_an_alien_at_the_bottom_or_a_cow_on_the_weapon_ends_the_game() throws Exception {
        // The alien's bottom edge is placed exactly on the bottom of the game area while the loop
        // runs.
        start_game().aliens.add(new Alien(game, new Shots(), 0, Screen.game_h(1) - Alien.HEIGHT, 1));
        // Waits up to 2 s for the timer thread to end, which game over must cause.
        game.timer.join(2000);
        assertFalse(game.timer.isAlive());
        assertTrue(game.isFinishing());
        Intent total = shadowOf(game).getNextStartedActivity();
        assertEquals(TotalActivity.class.getName(), total.getComponent().getClassName());
        assertEquals("0", total.getStringExtra("score"));
        assertTrue(played(GAME_OVER));

        Weapon weapon = paused_game().weapon;
        float x = weapon.get_x() + Weapon.WIDTH / 2f, y = weapon.hull.get_y();
        // The cow is centred on the horizontal middle of the weapon at the hull's top edge. One
        // frame of contact must end the game.
        game.cows.add(new Cow(game, x - Cow.WIDTH / 2f, y - Cow.HEIGHT / 2f, x, Screen.game_h(1)));
        frames(1);
        assertTrue(game.isFinishing());
    }

    @Test
    public void j11_the_score_screen_shows_the_score_and_a_tap_ends_the_app() {
        Activity total = Robolectric.buildActivity(TotalActivity.class, new Intent().putExtra("score", "7")).setup().get();
        ViewGroup content = total.findViewById(android.R.id.content);
        Button button = (Button) content.getChildAt(0);
        assertEquals("You score: 7", button.getText().toString());
        // The score button must fill the whole content view.
        assertEquals(content.getWidth(), button.getWidth());
        assertEquals(content.getHeight(), button.getHeight());
        // A SecurityManager that throws on exit turns System.exit into a catchable exception. The
        // empty checkPermission lets the manager be installed and removed again.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission permission) {
            }
        });
        try {
            button.performClick();
            fail("the app did not end");
        } catch (SecurityException e) {
            // The app must exit with status 0.
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Removes the manager so that later exits in the JVM behave normally.
            System.setSecurityManager(null);
        }
    }
}
