/*
 * Final screen: it shows the score passed in the starting intent on a full-screen button, and
 * tapping the button ends the whole process.
 */
package com.fenrilia.aliensattack;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

public class TotalActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        Intent intent = getIntent();
        // The score arrives as a string extra; a missing or non-numeric value makes parseInt throw
        // a NumberFormatException.
        int score = Integer.parseInt(intent.getStringExtra("score"));
        Button window = new Button(this);
        window.setBackgroundColor(Color.rgb(102, 142, 133));
        window.setText("You score: " + score);
        window.setTextSize(30);

        window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // System.exit stops the process outright instead of finishing the activity, so
                // there is no screen to return to.
                System.exit(0);
            }
        });


        setContentView(window);
    }

    @Override
    public  boolean onKeyDown(int key_code, KeyEvent event)
    {
        // Back is consumed without calling the superclass, so this screen stays until it is
        // tapped.
        if ( key_code == KeyEvent.KEYCODE_BACK )
        {
            return false;
        }
        return super.onKeyDown(key_code, event);
    }
}
