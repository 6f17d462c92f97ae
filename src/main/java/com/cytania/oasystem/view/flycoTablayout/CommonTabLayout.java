/*
 * Bottom tab bar built in code: setTabData adds every fragment to a container in one transaction,
 * all hidden, and creates one equal-width tab per entity, each an icon above a title.
 * setCurrentTab then shows the chosen fragment, hides the rest and colours icons and titles.
 * setTabData must run first, because setCurrentTab uses the fragment manager and lists it stores.
 * Tabs and fragments are matched by index, so fragments needs at least as many entries as tabs.
 */
package com.cytania.oasystem.view.flycoTablayout;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytania.oasystem.view.flycoTablayout.listener.CustomTabEntity;

import java.util.ArrayList;

/** Bottom tab bar: one tab per entity; the current tab's fragment is shown in the container. */
public class CommonTabLayout extends FrameLayout {
    private static final int SELECTED_COLOR = 0xFF028AEC;
    private static final int UNSELECTED_COLOR = 0xFF999999;
    private final LinearLayout tabsView;
    private ArrayList<CustomTabEntity> tabs;
    private ArrayList<Fragment> fragments;
    private FragmentManager fragmentManager;

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabsView = new LinearLayout(context);
        // Tab views go in one horizontal row that fills this frame.
        addView(tabsView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Builds the tabs and adds the fragments (all hidden) to the container containerId. */
    public void setTabData(ArrayList<CustomTabEntity> tabs, FragmentActivity activity, int containerId,
                           ArrayList<Fragment> fragments) {
        this.tabs = tabs;
        this.fragments = fragments;
        fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragments) {
            // Adding every fragment hidden keeps it alive, so switching tabs later only shows and
            // hides and never recreates a fragment.
            transaction.add(containerId, fragment).hide(fragment);
        }
        // commit() is asynchronous; these adds run before a later setCurrentTab transaction
        // because transactions execute in order.
        transaction.commit();

        // Old tab views are removed, so calling this again does not append a second set of tabs.
        tabsView.removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(LinearLayout.VERTICAL);
            tab.setGravity(Gravity.CENTER);
            // The icon stays empty until setCurrentTab picks one. Child 0 is the icon and child 1
            // the title, an order setCurrentTab relies on.
            tab.addView(new ImageView(getContext()));
            TextView title = new TextView(getContext());
            title.setText(tabs.get(i).getTabTitle());
            title.setTextSize(12);
            title.setGravity(Gravity.CENTER);
            tab.addView(title);
            // Final copy of i for the click listener to capture.
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentTab(index);
                }
            });
            // Width 0 with weight 1 gives each tab an equal share of the bar.
            tabsView.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    /** Shows tab i's fragment, hides the others and highlights tab i. */
    public void setCurrentTab(int currentTab) {
        // An index outside the tab range matches no tab, so every fragment is hidden and every tab
        // looks unselected.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < tabs.size(); i++) {
            boolean selected = i == currentTab;
            LinearLayout tab = (LinearLayout) tabsView.getChildAt(i);
            ((ImageView) tab.getChildAt(0)).setImageResource(
                    selected ? tabs.get(i).getTabSelectedIcon() : tabs.get(i).getTabUnselectedIcon());
            ((TextView) tab.getChildAt(1)).setTextColor(selected ? SELECTED_COLOR : UNSELECTED_COLOR);
            if (selected) {
                transaction.show(fragments.get(i));
            } else {
                transaction.hide(fragments.get(i));
            }
        }
        transaction.commit();
    }
}
