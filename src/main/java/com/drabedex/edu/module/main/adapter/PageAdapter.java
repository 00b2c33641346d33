/*
 * Serves a fixed list of fragments to a ViewPager, using each fragment's own root view as the page
 * object. The constructor sets itself as both adapter and page-change listener, so creating it is
 * enough to wire the pager. A page is built by adding its fragment to the manager, running the
 * transaction at once, and then inserting the fragment's view into the container. On a page change
 * it calls onPause on the old fragment and onResume on the new one, then forwards every pager
 * event to an optional PageCallback.
 */
package com.drabedex.edu.module.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class PageAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    private List<Fragment> fragments;
    private int currentPosition = 0;
    private FragmentManager fragmentManager;
    private ViewPager viewPager;
    private String[] titles;
    private PageCallback pageCallback;

    public PageAdapter(FragmentManager fragmentManager, ViewPager viewPager, List<Fragment> fragments, String[] titles) {
        this.fragments = fragments;
        this.fragmentManager = fragmentManager;
        this.viewPager = viewPager;
        this.titles = titles;
        this.viewPager.setAdapter(this);
        this.viewPager.setOnPageChangeListener(this);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the fragment's view itself as the key object.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view is detached. The fragment stays added to the manager, so instantiateItem
        // later skips the transaction and reuses it.
        container.removeView(fragments.get(position).getView());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = fragments.get(position);
        if (!fragment.isAdded()) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(fragment, fragment.getClass().getSimpleName());
            ft.commit();
            // Runs the add at once so the fragment's view already exists for getView below; a
            // commit alone is applied later.
            fragmentManager.executePendingTransactions();
        }
        // A view that is still attached to a parent is not added a second time.
        if (fragment.getView().getParent() == null) {
            container.addView(fragment.getView());
        }
        return fragment.getView();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public PageCallback getPageCallback() {
        return pageCallback;
    }

    public void setPageCallback(PageCallback pageCallback) {
        this.pageCallback = pageCallback;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageCallback != null) {
            pageCallback.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        fragments.get(currentPosition).onPause();
        if (fragments.get(position).isAdded()) {
            fragments.get(position).onResume();
        }
        currentPosition = position;
        if (pageCallback != null) {
            pageCallback.onPageSelected(position);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageCallback != null) {
            pageCallback.onPageScrollStateChanged(state);
        }
    }
    public class PageCallback{
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){}
        public void onPageSelected(int position){}
        public void onPageScrollStateChanged(int state){}
    }
}
