/*
 * Launches the app through the splash as a user would. It then checks that the main screen is the
 * one InfoMoneyMainActivity.getInstance reports and that its open drawer lists every section named
 * in group_items.
 */
package com.lanbevio.infomoney;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherGoesThroughSplashToMainScreenWithDrawer() {
        InfoMoneyMainActivity main = AppDriver.launch();
        assertEquals(main, InfoMoneyMainActivity.getInstance());

        AppDriver.openDrawer(main);
        assertTrue(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
        List<String> texts = AppDriver.texts(main.findViewById(R.id.drawer_list));
        // Only shown texts are collected, so a section that is hidden or not laid out would fail
        // the check.
        for (String section : main.getResources().getStringArray(R.array.group_items)) {
            assertTrue(section + " in " + texts, texts.contains(section));
        }
    }
}
