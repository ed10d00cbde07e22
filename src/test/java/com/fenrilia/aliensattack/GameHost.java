package com.fenrilia.aliensattack;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the game as the app does: MainActivity first (Screen and Audio), then a tap on the menu
 * into GameActivity. The display and the drawable surface come from robolectric.properties.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHost {
    static final int BANG = 0, GAME_OVER = 1, LOAD = 2, SCORE = 3, SPAWN = 4;
    final List<ShadowMediaPlayer> players = new ArrayList<>();
    MainActivity main;
    GameActivity game;

    @Before
    public void set_up_host() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100000, 0));
        ShadowMediaPlayer.setCreateListener((MediaPlayer player, ShadowMediaPlayer shadow) -> players.add(shadow));
    }

    @After
    public void stop_loop() throws InterruptedException {
        if (game != null) {
            game.timer.stop_game();
            game.timer.join();
        }
    }

    MainActivity start_menu() {
        // clicked lasts for the whole process; every test plays as a new process would.
        MainActivity.clicked = false;
        return main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    GameActivity start_game() {
        start_menu().menu.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
    }

    /**
     * A game whose loop is stopped, so that each test steps its frames with next_frame.
     */
    GameActivity paused_game() throws InterruptedException {
        start_game();
        stop_loop();
        return game;
    }

    FrameLayout control_pane() {
        return game.findViewById(R.id.control_pane);
    }

    void frames(int n) {
        for (int i = 0; i < n; ++i)
            game.timer.next_frame();
    }

    /**
     * The first thing that another thread of the game adds to the list, waited for.
     */
    static <T> T first(List<T> list, int within_ms) throws InterruptedException {
        for (int waited = 0; list.isEmpty() && waited < within_ms; waited += 10)
            Thread.sleep(10);
        return list.get(0);
    }

    /**
     * Whether the sound (Audio's order: bang, game_over, load, score, spawn) has been started.
     */
    boolean played(int sound) {
        return players.get(players.size() - 5 + sound).getState() == ShadowMediaPlayer.State.STARTED;
    }

    /**
     * Counts an alien's shots, for aliens that a test places itself.
     */
    static class Shots implements Alien.AlienController {
        volatile int count;

        @Override
        public void spawn_alien() {
        }

        @Override
        public void alien_shoot(float x, float y) {
            count++;
        }
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
