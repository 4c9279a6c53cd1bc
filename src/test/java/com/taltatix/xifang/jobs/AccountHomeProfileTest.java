/*
 * Opens the profile screen from the me tab and checks how it shows the user, then drives the
 * avatar flow through ShadowActivity. The camera button starts an image-capture request and the
 * test answers it; the screen then starts a crop request and the test answers that too. started
 * skips any other for-result requests recorded on the activity until it finds the one with the
 * wanted action. After the crop, the user record, the uploads table and the user_icon preference
 * must all agree on the new avatar.
 */
package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.PersonalActivity;
import com.taltatix.xifang.commons.CommonParameter;
import com.taltatix.xifang.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One's profile from the "me" tab, and a new avatar: the camera and the crop screen are other
 * apps, so the test hands back their results as they would.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountHomeProfileTest extends AccountHomeBase {

    private Activity toProfile(JsonObject user) {
        signIn(user);
        run.click(R.id.rb_project_tab_my);
        run.click(R.id.info);
        Activity profile = run.follow();
        assertTrue(profile instanceof PersonalActivity);
        return profile;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsTheAgentMasked() {
        Activity profile = toProfile(user(1));
        assertEquals("张伟", text(profile, R.id.name));
        // Only the first three and last four digits of the mobile stay visible, and the ID number
        // keeps just its first and last character.
        assertEquals("138****0001", text(profile, R.id.tele));
        assertEquals("1****************4", text(profile, R.id.IDnumber));
    }

    /** The request the screen started for a result with the action, skipping earlier ones. */
    private ShadowActivity.IntentForResult started(Activity a, String action) {
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        // Each call takes the request off the shadow's queue, so a request passed over here cannot
        // be fetched again. Running out gives null, and assertNotNull then fails with the action
        // as its message.
        while (r != null && !action.equals(r.intent.getAction())) {
            r = shadowOf(a).getNextStartedActivityForResult();
        }
        assertNotNull(action, r);
        return r;
    }

    private void takeAvatar(Activity profile) {
        run.click(R.id.ll_avatar);
        PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.camera).performClick();
        run.settle();
        // The camera's answer carries a 40x40 bitmap in the data extra, the form a capture without
        // an output file returns.
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        shadowOf(profile).receiveResult(started(profile, MediaStore.ACTION_IMAGE_CAPTURE).intent,
                Activity.RESULT_OK, new Intent().putExtra("data", photo));
        run.settle();
        // The crop's answer is a separate 25x25 bitmap, also under data.
        Bitmap cropped = Bitmap.createBitmap(25, 25, Bitmap.Config.ARGB_8888);
        shadowOf(profile).receiveResult(started(profile, "com.android.camera.action.CROP").intent,
                Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        run.settle();
    }

    @Test
    public void aNewAvatarIsUploadedAndKept() {
        // Made ahead of the avatar flow, which is expected to find this folder already in place.
        new File(CommonParameter.AVATAR_DIR).mkdirs(); // the app's folder on the phone's storage
        Activity profile = toProfile(user(1));
        takeAvatar(profile);

        assertEquals("上传头像成功", toast());
        String url = user(1).get("avatar").getAsString();
        assertTrue(url, url.endsWith(".png"));
        assertEquals(url, PreferenceUtils.readStrConfig("user_icon", app(), ""));
        // The first upload row ties the file to the agents type and to user 1, whose id is kept as
        // text.
        JsonObject upload = server.store().all("uploads").get(0);
        assertEquals("agents", upload.get("type").getAsString());
        assertEquals("1", upload.get("target_id").getAsString());

        // Running the whole flow again on the same screen must give a different URL and a second
        // upload row.
        takeAvatar(profile); // a second photo replaces the first
        String second = user(1).get("avatar").getAsString();
        assertTrue(!second.equals(url));
        assertEquals(second, PreferenceUtils.readStrConfig("user_icon", app(), ""));
        assertEquals(2, server.store().all("uploads").size());
    }

    /** A camera app that hands back only its picture's address: that picture goes to the crop. */
    @Test
    public void aPhotoHandedBackByItsAddressIsCropped() {
        Activity profile = toProfile(user(1));
        run.click(R.id.ll_avatar);
        PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.camera).performClick();
        run.settle();
        // A content Uri with no bitmap extra; the crop request must then carry this same Uri as
        // its data.
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(profile).receiveResult(started(profile, MediaStore.ACTION_IMAGE_CAPTURE).intent,
                Activity.RESULT_OK, new Intent().setData(photo));
        run.settle();
        assertEquals(photo, started(profile, "com.android.camera.action.CROP").intent.getData());
    }

    @Test
    public void anAvatarForSomeoneElseIsRefused() {
        new File(CommonParameter.AVATAR_DIR).mkdirs();
        Activity profile = toProfile(user(2));
        // Overwrites the stored user id after signing in as user 2, so the screen's user and the
        // preferences disagree. The upload must then be refused for both users.
        PreferenceUtils.writeIntConfig("userid", 1, app()); // a stale id in the preferences
        takeAvatar(profile);
        // Both avatars stay empty and no upload row exists, so nothing was written under either
        // id.
        assertEquals("", user(1).get("avatar").getAsString());
        assertEquals("", user(2).get("avatar").getAsString());
        assertTrue(server.store().all("uploads").isEmpty());
    }
}
