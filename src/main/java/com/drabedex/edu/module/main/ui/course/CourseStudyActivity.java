/*
 * Hosts a ViewPager with three pages, a video fragment, a write fragment and a study fragment,
 * supplied to PageAdapter with a parallel titles array.
 */
package com.drabedex.edu.module.main.ui.course;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.adapter.PageAdapter;
import com.drabedex.edu.module.main.course.StudyFragmentFactory;
import com.drabedex.edu.module.main.course.VideoFragment;
import com.drabedex.edu.module.main.course.WriteFragmentFactory;
import com.drabedex.module.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class CourseStudyActivity extends  BaseActivity {
    ViewPager viewPager;
    PageAdapter adapter; //适配器
    List<Fragment> fragments = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_course_study;
    }

    @Override
    public void initViews() {
        viewPager = findViewById(R.id.viewpager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing first keeps the list at exactly these three pages before they are handed to the
        // adapter.
        fragments.clear();
        fragments.add(VideoFragment.newInstance("11", "22"));
        fragments.add(WriteFragmentFactory.newInstance("33", "44"));
        fragments.add(StudyFragmentFactory.newInstance("", ""));
        String[] titles = {"", "", ""};
        // The adapter receives the ViewPager, the fragment list and the titles, which are matched
        // by index with the fragments.
        adapter = new PageAdapter(getSupportFragmentManager(), viewPager, fragments, titles);
        viewPager.setAdapter(adapter);
    }

    @Override
    public void initData() {

    }
}
