package com.drabedex.edu;

import static org.junit.Assert.assertNotNull;

import com.drabedex.edu.module.main.ui.course.CourseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() {
        CourseActivity activity = Robolectric.setupActivity(CourseActivity.class);
        assertNotNull(activity.findViewById(com.drabedex.edu.module.main.R.id.lin_1));
    }
}
