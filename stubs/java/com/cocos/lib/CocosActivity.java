// Stand-in for the Cocos engine's CocosActivity (the engine is not rebuilt): it shows an empty
// game view, whose id is contentViewId, inside a FrameLayout, and renders nothing. Like the
// engine's activity it is a FragmentActivity (so a LifecycleOwner).
package com.cocos.lib;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

public class CocosActivity extends FragmentActivity {
    protected int contentViewId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        View gameView = new View(this);
        contentViewId = View.generateViewId();
        gameView.setId(contentViewId);
        root.addView(gameView, new FrameLayout.LayoutParams(-1, -1));
        setContentView(root);
    }
}
