/*
 * Stores the screen size once from init and turns fractions into pixel sizes, either of the whole
 * screen or of the game surface. The game surface's height share and top edge come from three
 * layout weights. Until init runs, the size methods print an error and return 0.
 */
package com.fenrilia.aliensattack;

import android.content.res.Resources;

public class Screen
{

    private static boolean initialized = false;

    private static int WIDTH; // Width display screen
    private static int HEIGHT; // Height display screen (full screen)
    private static int game_zero_point;
    private static double height_coef;

    public static void init(Resources resources, int _width, int _height)
    {
        // Get height navigation bar
        int navigationBarHeightID = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height_nav_bar = resources.getDimensionPixelSize(navigationBarHeightID);

        WIDTH = _width;
        // The navigation bar height is added so HEIGHT covers the full physical screen.
        HEIGHT = _height + height_nav_bar;

        // Share of the height the game surface gets: with weights 1, 8, 1 it is 8/10 = 0.8. The
        // double cast keeps the division fractional.
        height_coef = (double)resources.getInteger(R.integer.weight_surface_game) /
                (resources.getInteger(R.integer.weight_info_bar) + resources.getInteger(R.integer.weight_surface_game)
                        + resources.getInteger(R.integer.weight_control_pain));

        // Top y of the game surface, below the info bar: HEIGHT 2000 with those weights gives 2000
        // * 0.1 = 200.
        game_zero_point = (int)(HEIGHT * ((double)resources.getInteger(R.integer.weight_info_bar) /
                (resources.getInteger(R.integer.weight_info_bar) + resources.getInteger(R.integer.weight_surface_game)
                        + resources.getInteger(R.integer.weight_control_pain))));

        initialized = true;
    }

    public static int full_w(double percent)
    {
        if(initialized)return (int)(WIDTH * percent);

        System.out.println("### ERROR: NO INITIALIZED SCREEN SIZE ###");
        return 0;
    }

    public static int full_h(double percent)
    {
        if(initialized)return (int)(HEIGHT * percent);

        System.out.println("### ERROR: NO INITIALIZED SCREEN SIZE ###");
        return 0;
    }

    public static int game_w(double percent)
    {
        return full_w(percent);
    }

    public static int game_h(double percent)
    {
        if(initialized)return (int)(HEIGHT * height_coef * percent);

        System.out.println("### ERROR: NO INITIALIZED SCREEN SIZE ###");
        return 0;
    }

    public static int game_zero()
    {
        return game_zero_point;
    }
}
