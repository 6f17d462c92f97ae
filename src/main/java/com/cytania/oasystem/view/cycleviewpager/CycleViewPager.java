/*
 * Fragment whose whole view is a ViewPager created in code; setData then gives it a fixed list of
 * page views and a start page. setData must run after onCreateView, since pager is null until
 * then.
 */
package com.cytania.oasystem.view.cycleviewpager;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** Pager fragment of the photo preview (declared with a fragment tag in widget_photo). */
public class CycleViewPager extends Fragment {
    private ViewPager pager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pager = new ViewPager(getActivity());
        return pager;
    }

    /** Shows the pages, starting at startIndex. */
    public void setData(final List<View> pages, int startIndex) {
        // The adapter uses each page view itself as the key object, so isViewFromObject is plain
        // identity and destroyItem can cast the object back to a view.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A view can have only one parent, so a page is added when instantiated and
                // removed when destroyed, and can be added again later.
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Set after the adapter, because the pager needs its page count to move to startIndex.
        pager.setCurrentItem(startIndex);
    }
}
