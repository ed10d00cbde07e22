/*
 * Entry screen: it sets up a portrait, full-screen window, initializes the shared Screen sizes and
 * audio, and shows a menu image that opens the game when tapped. Screen.init runs before anything
 * else, so classes whose static sizes come from Screen get real values.
 */
package com.fenrilia.aliensattack;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class MainActivity extends Activity implements View.OnClickListener
{

    /**
     * This flag is static, so it outlasts this activity instance: after the first tap, later taps
     * in the same process start nothing.
     */
    static boolean clicked = false;
    ImageView menu;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        // set the Screen class parameters
        Point screen_size = new Point();
        // getSize gives the usable display area; Screen.init adds the navigation bar height back
        // itself.
        getWindowManager().getDefaultDisplay().getSize(screen_size);
        Screen.init(getResources(), screen_size.x, screen_size.y);

        // initialize audio
        Audio.init(this);

        FrameLayout main_frame = new FrameLayout(this);
        main_frame.setBackgroundColor(Color.rgb(140, 140, 140));
        menu = new ImageView(this);

        Bitmap background = BitmapFactory.decodeResource(getResources(), R.drawable.menu);
        // The menu image is stretched to the exact display size. The source bitmap is freed once
        // it has been scaled, unless it already had that size and was returned as it is.
        Bitmap image= Bitmap.createScaledBitmap(background, screen_size.x, screen_size.y, true);
        if (image != background)
            background.recycle();
        menu.setImageBitmap(image);

        menu.setOnClickListener(this);
        main_frame.addView(menu);
        setContentView(main_frame);
    }

    @Override
    public void onClick(View v)
    {
        if(!clicked)
        {
            // Dimming the menu image shows that the tap was taken.
            menu.setImageAlpha(170);
            Intent intent = new Intent(this, GameActivity.class);
            startActivity(intent);
            clicked = true;
        }
    }

    @Override
    public  boolean onKeyDown(int key_code, KeyEvent event)
    {
        // Back is consumed without calling the superclass, so it skips the default handling that
        // would close the menu.
        if ( key_code == KeyEvent.KEYCODE_BACK )
        {
            return false;
        }
        return super.onKeyDown(key_code, event);
    }
}
