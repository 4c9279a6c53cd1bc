package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.taltatix.xifang.R;

import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the listing-tool tests add to ListingRun: screens answering the screens that started them. */
final class ListingToolRun {

    private ListingToolRun() {
    }

    /** The screen child (finished) answers caller, as the system does on returning to it. */
    static void back(ListingRun l, Activity caller, Activity child) {
        assertTrue(child.getClass().getSimpleName() + " did not finish", child.isFinishing());
        ShadowActivity shadow = shadowOf(child);
        shadowOf(caller).receiveResult(child.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        l.run.settle();
    }

    /** The screen a click on a started for a result, answered with resultCode and data (as a picker would). */
    static Intent answer(ListingRun l, Activity a, int resultCode, Intent data) {
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertTrue("no screen started for a result", started != null);
        shadowOf(a).receiveResult(started.intent, resultCode, data);
        l.run.settle();
        return started.intent;
    }

    /** The add cell of the photo group at row of a survey form, then the image picker answers with one photo. */
    static void addPhoto(ListingRun l, Activity a, int row) throws IOException {
        ListView groups = a.findViewById(R.id.housePicListView);
        GridView grid = groups.getAdapter().getView(row, null, groups).findViewById(R.id.gv_image);
        int add = grid.getAdapter().getCount() - 1;
        grid.getAdapter().getView(add, null, grid).findViewById(R.id.imgView_photo).performClick();
        l.run.settle();
        File photo = Files.createTempFile("room", ".jpg").toFile();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getPath());
        answer(l, a, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
    }
}
