/*
 * Stand-in for the Unity engine's host activity: sets UnityPlayer.currentActivity and shows a plain
 * view where the game would render.
 */
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
        FrameLayout gameView = new FrameLayout(this);
        gameView.setBackgroundColor(Color.rgb(20, 40, 70));
        setContentView(gameView);
    }
}
