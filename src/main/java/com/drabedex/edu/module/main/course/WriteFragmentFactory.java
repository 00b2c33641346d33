/*
 * Supplies the write page as a VideoFragment that inflates fragment_write, passing both parameters
 * through unchanged.
 */
package com.drabedex.edu.module.main.course;

import android.support.v4.app.Fragment;

import com.drabedex.edu.module.main.R;

/**
 * Makes the write page of the study pager.
 */
public class WriteFragmentFactory {

    public static Fragment newInstance(String param1, String param2) {
        return VideoFragment.page(R.layout.fragment_write, param1, param2);
    }
}
