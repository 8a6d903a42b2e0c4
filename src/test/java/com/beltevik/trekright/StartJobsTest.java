package com.beltevik.trekright;

import static org.junit.Assert.*;

import com.beltevik.trekright.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    @Test
    public void firstStart() {
        MainActivity main = AppStart.startApp();
        assertFalse(main.isFinishing());
    }
}
