/*
 * Holds one shared MediaPlayer per game sound, created by init from raw resources. Each play
 * method starts its player only after init has run, so calls made earlier are skipped instead of
 * touching null players.
 */
package com.fenrilia.aliensattack;

import android.content.Context;
import android.media.MediaPlayer;

public class Audio {
    private static MediaPlayer bang, game_over, load, score, spawn;
    /**
     * Set last in init, after all five players exist.
     */
    private static boolean isInit;

    public static void init(Context context) {
        bang = MediaPlayer.create(context, R.raw.bang);
        game_over = MediaPlayer.create(context, R.raw.game_over);
        load = MediaPlayer.create(context, R.raw.load);
        score = MediaPlayer.create(context, R.raw.score);
        spawn = MediaPlayer.create(context, R.raw.spawn);
        isInit = true;
    }

    public static void bang_play() {
        if (isInit)
            bang.start();
    }

    public static void game_over_play() {
        if (isInit)
            game_over.start();
    }

    public static void load_play() {
        if (isInit)
            load.start();
    }

    public static void score_play() {
        if (isInit)
            score.start();
    }

    public static void spawn_play() {
        if (isInit)
            spawn.start();
    }
}
