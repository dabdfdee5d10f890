package com.norreren.ffvb.fdme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.norreren.ffvb.fdme.AppRun;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppRun.TABLET)
public class ListMatchActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        AppRun.startServer();
    }

    @Before
    public void setUp() throws Exception {
        AppRun.reset();
    }

    @Test
    public void downloadsTheClubsMatchesAndOpensOneAtItsDetails() {
        ListMatchActivity list = AppRun.signIn();
        AppRun.downloadMatches(list);
        DetailsMatchActivity details = AppRun.launch(list, 0, DetailsMatchActivity.class);
        assertNotNull(details);
    }
}
