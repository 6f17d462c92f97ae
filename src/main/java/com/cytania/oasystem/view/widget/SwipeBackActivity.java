/*
 * Gives each subclass a SwipeBackLayout that is created in onCreate and wrapped around the
 * window's content in onPostCreate. That runs after the subclass's own onCreate has finished and
 * so after its setContentView, which means the swipe covers the views the subclass set.
 */
package com.cytania.oasystem.view.widget;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/** Activity whose screen can be swiped away from the left edge (see SwipeBackLayout). */
public class SwipeBackActivity extends AppCompatActivity {
    private SwipeBackLayout swipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackLayout = new SwipeBackLayout(this, null);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeBackLayout.attachToActivity(this);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeBackLayout.enabled = enabled;
    }
}
