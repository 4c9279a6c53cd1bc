/*
 * Robolectric test of DepartmentActivity against a stub API server that each test starts in setUp,
 * signs a client in to, and stops in tearDown. The list first shows one row per "orgs" record held
 * by the server's store. Typing a search text narrows the list to a single row. Clicking that row
 * finishes the activity with result code 1, with the org's id and name as the extras "org_id" and
 * "org_name".
 */
package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.taltatix.xifang.AppRun;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.DepartmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The department picker that many screens open: the company's tree, filtered, handed back. */
@RunWith(RobolectricTestRunner.class)
public class DepartmentPickerTest {

    private ApiServer server;
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        // The server must already be running, because the sign-in goes through it.
        run = ClientJobRun.signIn(server, 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void picksADepartmentOfTheCompanyTree() {
        Activity picker = run.launch(DepartmentActivity.class);
        ListView list = picker.findViewById(R.id.lv_department);
        // The expected count is read from the server's store rather than fixed, so it follows
        // whatever orgs the stub holds.
        assertEquals(server.store().all("orgs").size(), list.getAdapter().getCount());

        ((EditText) picker.findViewById(R.id.et_department_search)).setText("东城");
        // settle lets the filter act on the typed text before the row count is read.
        run.settle();
        assertEquals(1, list.getAdapter().getCount());
        // Position 0 is the only row left after filtering.
        list.performItemClick(null, 0, 0);
        run.settle();

        assertTrue(picker.isFinishing());
        assertEquals(1, shadowOf(picker).getResultCode());
        assertEquals("2", shadowOf(picker).getResultIntent().getStringExtra("org_id"));
        assertEquals("东城一店", shadowOf(picker).getResultIntent().getStringExtra("org_name"));
    }
}
