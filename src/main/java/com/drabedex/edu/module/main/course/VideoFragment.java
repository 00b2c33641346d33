/*
 * One fragment class serves three pages: the layout id travels in the arguments with the two
 * parameters, and getLayoutId reads it back when the base fragment inflates the view.
 */
package com.drabedex.edu.module.main.course;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.drabedex.edu.module.main.R;
import com.drabedex.module.common.base.BaseFragment;

/**
 * A page of the study pager: the look page, and through the factories beside it the write and
 * learn pages, each with a layout of its own.
 */
public class VideoFragment extends BaseFragment {

    public static VideoFragment newInstance(String param1, String param2) {
        return page(R.layout.fragment_video, param1, param2);
    }

    /**
     * Package-private, so only the factories beside it choose a layout; keeping it in the
     * arguments lets a recreated fragment inflate the same page.
     */
    static VideoFragment page(int layoutId, String param1, String param2) {
        VideoFragment fragment = new VideoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("layout", layoutId);
        bundle.putString("param1", param1);
        bundle.putString("param2", param2);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        // Requires the arguments set by page; for an instance made any other way getArguments is
        // null.
        return getArguments().getInt("layout");
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
    }
}
