package com.norreren.ffvb.fdme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.norreren.ffvb.fdme.AppRun;
import com.norreren.ffvb.fdme.dao.ClubDAO;
import com.norreren.ffvb.fdme.dao.DAOBase;
import com.norreren.ffvb.fdme.utils.UserUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppRun.TABLET)
public class LoginActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        AppRun.startServer();
    }

    @Before
    public void setUp() throws Exception {
        AppRun.reset();
    }

    @Test
    public void signInStoresTheUserAndOpensTheMatchList() {
        ListMatchActivity list = AppRun.signIn();
        assertNotNull(list);
        assertEquals("9999200", UserUtils.getUser(list).getNumber());
    }
}
