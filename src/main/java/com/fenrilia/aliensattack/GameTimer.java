/*
 * Frame loop thread that spins, adding up elapsed nanoseconds, and calls update then draw on its
 * Updatable each time a frame's worth has built up. It runs until stop_game clears the volatile
 * flag.
 */
package com.fenrilia.aliensattack;

public class GameTimer extends Thread {
    private Updatable game;
    private volatile boolean game_run = true;

    public GameTimer(Updatable u) {
        game = u;
    }

    @Override
    public void run() {
        int buff = 0;
        long time1 = System.nanoTime();
        while (game_run) {
            long time2 = System.nanoTime();
            buff += (time2 - time1);
            time1 = time2;
            // frame length in nanoseconds, about 55 frames per second
            if (buff >= 18181818) {
                next_frame();
                // Subtracting one frame rather than resetting keeps the leftover time, so a late
                // pass is made up over later passes.
                buff -= 18181818;
            }
        }
    }

    public void stop_game() {
        game_run = false;
    }

    void next_frame() {
        game.update();
        game.draw();
    }

    interface Updatable {
        void update();

        void draw();
    }
}
