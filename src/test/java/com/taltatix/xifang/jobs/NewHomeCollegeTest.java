/*
 * Drives two routes out of the signed-in home screen and checks where each lands. The college tile
 * opens a web screen titled with the company's college name and loading the company's college_url.
 * The work tab's QR tiles open a dialog; long-pressing its code leads to a code screen that can
 * save its image. Each test edits the server's rows before signing in, so the screens it opens are
 * built from the edited data.
 */
package com.taltatix.xifang.jobs;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.CodeActivity;
import com.taltatix.xifang.activity.TcActivity;
import com.taltatix.xifang.commons.CommonParameter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The business school page (HomeFragment1's college tile) and the personal / store QR code (WorkFragment). */
@RunWith(RobolectricTestRunner.class)
public class NewHomeCollegeTest {

    private NewHomeSession s;

    @Before
    public void setUp() throws Exception {
        // A new session is made before each test and stopped after it by tearDown.
        s = new NewHomeSession();
    }

    @After
    public void tearDown() {
        s.stop();
    }

    @Test
    public void collegeTileOpensTheCompanysCollegePage() {
        // Gives company 1 a college address before sign-in; the last assertion compares the web
        // view's last loaded URL with exactly this string.
        s.server.store().find("companies", 1).addProperty("college_url", "http://share.example/college/agents");
        s.home("13800000001");
        s.tapTile("经纪学院"); // the company's college_name
        // follow() yields the screen the tap started, and its title and web view are then read
        // from s.run.activity().
        assertTrue(s.run.follow() instanceof TcActivity);
        assertEquals("经纪学院", ((TextView) s.run.activity().findViewById(R.id.title)).getText().toString());
        android.webkit.WebView web = s.run.activity().findViewById(R.id.wv_tc);
        // Robolectric's WebView shadow records the URL last passed to loadUrl, so this checks the
        // address without any page being fetched.
        assertEquals("http://share.example/college/agents", shadowOf(web).getLastLoadedUrl());
    }

    /** Work tab -> QR tile -> dialog -> long-press the code -> CodeActivity; its image saved. */
    private void openCode(int tile) {
        // Signs in with the second phone number; both QR tiles are looked up on this user's work
        // tab.
        s.home("13800000002");
        s.run.click(R.id.rb_project_tab_attendance);
        android.view.View work = null;
        // The work fragment is found by type among the attached fragments; the loop keeps the last
        // match, and with none the view stays null and the next assertion fails.
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) s.run.activity())
                .getSupportFragmentManager().getFragments()) {
            if (f instanceof com.taltatix.xifang.fragment.WorkFragment) {
                work = f.getView();
            }
        }
        assertNotNull("no work tab", work);
        android.view.View icon = work.findViewById(tile);
        // On failure the message prints the my_url preference read for this activity.
        assertNotNull("no tile; my_url=" + com.taltatix.xifang.utils.PreferenceUtils.readStrConfig("my_url",
                s.run.activity()), icon);
        icon.performClick();
        // Settling runs posted work, so the dialog exists before getLatestDialog reads it.
        s.run.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The code is long-pressed, not clicked.
        dialog.getWindow().getDecorView().findViewById(R.id.my_code).performLongClick();
        s.run.settle();
        assertTrue(s.run.follow() instanceof CodeActivity);
    }

    @Test
    public void personalCodeIsShownAndSaved() {
        openCode(R.id.icon7l);
        assertEquals("我的二维码", ((TextView) s.run.activity().findViewById(R.id.title)).getText().toString());
        ImageView code = s.run.activity().findViewById(R.id.iv_code);
        assertNotNull(((BitmapDrawable) code.getDrawable()).getBitmap());
        s.run.click(R.id.tv_code_save);
        // The saved file is expected under the app's external files directory with the name
        // CommonParameter.CODE_NAME; a length above zero shows bytes were written, and the toast
        // must name the same absolute path.
        File saved = new File(s.run.activity().getExternalFilesDir(null), CommonParameter.CODE_NAME);
        assertTrue(saved.length() > 0);
        assertEquals("已保存到" + saved.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storeCodeWithoutAnAddressHasNothingToSave() {
        // With store_url removed from user 2 before sign-in, save shows a toast instead of the
        // path message.
        s.server.store().find("users", 2).remove("store_url"); // the store has no page yet
        openCode(R.id.icon8l);
        assertEquals("门店二维码", ((TextView) s.run.activity().findViewById(R.id.title)).getText().toString());
        s.run.click(R.id.tv_code_save);
        assertEquals("没有可保存的二维码", ShadowToast.getTextOfLatestToast());
    }
}
