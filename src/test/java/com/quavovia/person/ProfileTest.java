package com.quavovia.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.navy.permission.PermissionRequest;
import com.quavovia.paile.MainActivity;
import com.quavovia.paile.MyApplication;
import com.quavovia.paile.R;
import com.quavovia.paile.ScreenTestBase;
import com.quavovia.person.ui.PersonActivity;
import com.quavovia.person.ui.fragment.PersonInfoFragment;
import com.quavovia.stubserver.ShopServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Map;

/** The profile screen (PersonActivity type 112, PersonInfoFragment). */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends ScreenTestBase {

    /**
     * Runs before every test, so each test starts as VIP; a test that needs another user logs in
     * again on top of this.
     */
    @Before
    public void loggedIn() {
        login(VIP);
    }

    /**
     * The permissions the photo path is expected to request together. The camera test compares
     * only their count and grants all four, and its hand-made denial result lines up with this
     * array index by index.
     */
    private static final String[] CAMERA = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS};

    /**
     * Registers the provider under MediaStore.AUTHORITY, so ContentResolver calls to the media
     * authority reach MediaScanner instead of finding no provider.
     */
    @Before
    public void mounted() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
    }

    /** The media provider's scan_file call, which the framework makes for a file:// camera output. */
    public static class MediaScanner extends android.content.ContentProvider {
        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new java.io.File(arg)));
            return out;
        }

        /**
         * onCreate must return true for the provider to count as loaded. The other operations are
         * inert: query and getType give null, insert gives no Uri, and delete and update report 0
         * rows.
         */
        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    /** The first view of this type under root (depth first). */
    private static <T extends View> T find(View root, Class<T> type) {
        // Checks root itself before its children, so a root of the wanted type wins even if it
        // holds more of them. Children go in index order, so the first match in depth-first
        // pre-order is returned; null means the tree has none.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void fieldsComeFromTheUserAndEmptyNamesAreRefused() {
        // The expected values are the logged-in VIP user's name, phone, baby name and birthday.
        // The birthday is shown without zero padding (5, not 05).
        PersonActivity person = openPerson(112);
        View root = person.getWindow().getDecorView();
        assertEquals("乐乐妈妈", text(root, R.id.et_changePersonInfo_name));
        assertEquals(VIP, text(root, R.id.et_changePersonInfo_phone));
        assertEquals("乐乐", text(root, R.id.et_changePersonInfo_babyName));
        assertEquals("2022-5-20", text(root, R.id.tv_personInfo_birth));
        ((EditText) root.findViewById(R.id.et_changePersonInfo_name)).setText("  ");
        // A name made only of spaces counts as empty, so saving is refused with the name toast.
        root.findViewById(R.id.person_info_save).performClick();
        assertEquals("用户名不能为空", lastToast());
        ((EditText) root.findViewById(R.id.et_changePersonInfo_name)).setText("乐乐");
        ((EditText) root.findViewById(R.id.et_changePersonInfo_babyName)).setText("");
        // With the name valid again, an empty baby name is refused with its own toast.
        root.findViewById(R.id.person_info_save).performClick();
        assertEquals("宝宝姓名不能为空", lastToast());
        // Neither refusal sent a SetUserINFO request; lastRequest gives null when none arrived.
        assertEquals(null, ShopServer.lastRequest("common/SetUserINFO"));
    }

    @Test
    public void nameSexAndBirthdaySaveAndTheHeaderFollows() {
        // The test comes in through the main screen's person tab, not openPerson, so MainActivity
        // stays alive and its header can be checked after the save.
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.main_btn_person).performClick();
        idle();
        main.findViewById(R.id.person_head).performClick();
        PersonActivity person = startNext(PersonActivity.class);
        View root = person.getWindow().getDecorView();
        ((EditText) root.findViewById(R.id.et_changePersonInfo_name)).setText("乐乐的妈妈");
        root.findViewById(R.id.info_sex_girl).performClick();
        root.findViewById(R.id.layout_personInfo_time).performClick();
        // dialog() here is the date dialog that layout_personInfo_time opened.
        Dialog date = dialog();
        // the dialog spans the screen
        assertEquals(person.getResources().getDisplayMetrics().widthPixels, date.getWindow().getAttributes().width);
        // The DatePicker sits somewhere inside layout_dg_tiem, so find searches for it. updateDate
        // takes a 0-based month, so (2023, 0, 9) is 9 January 2023.
        find(date.findViewById(R.id.layout_dg_tiem), DatePicker.class).updateDate(2023, 0, 9);
        date.findViewById(R.id.tv_dg_time_complete).performClick();
        // After complete, the field shows that date with a 1-based month and no padding: 2023-1-9.
        assertEquals("2023-1-9", text(root, R.id.tv_personInfo_birth));
        root.findViewById(R.id.person_info_save).performClick();
        // Saving has not finished when performClick returns; the test waits until the screen
        // finishes, which it does after a successful save.
        waitUntil("saved", person::isFinishing);
        assertEquals("用户信息保存成功", lastToast());
        Map<String, String> sent = ShopServer.lastRequest("common/SetUserINFO");
        // Choosing the girl button sends babySex "2", and the birthday is sent in the same form as
        // on screen.
        assertEquals("2", sent.get("babySex"));
        assertEquals("2023-1-9", sent.get("babyBirthday"));
        // The new name is stored by the server, and the app's in-memory user also has the new sex.
        assertEquals("乐乐的妈妈", ShopServer.userField(VIP, "name"));
        assertEquals("2", MyApplication.loginUser.baby_sex);
        View tab = main.getWindow().getDecorView();
        // The main tab's header catches up without a further click, so the test polls for both the
        // new name and 女 for a girl.
        waitUntil("header", () -> "乐乐的妈妈".equals(text(tab, R.id.person_name)) && "女".equals(text(tab, R.id.person_sex)));
    }

    @Test
    public void aGirlStaysAGirlWhenOnlyTheBabyNameChanges() {
        // NOT_VIP's baby is already a girl. Changing only the baby name must send and store her
        // sex unchanged, not a default.
        login(NOT_VIP); // 朵朵, baby_sex 2
        // Opened after the second login, so the screen is filled from NOT_VIP's data.
        PersonActivity person = openPerson(112);
        ((EditText) person.findViewById(R.id.et_changePersonInfo_babyName)).setText("朵朵宝");
        person.findViewById(R.id.person_info_save).performClick();
        waitUntil("saved", person::isFinishing);
        assertEquals("2", ShopServer.lastRequest("common/SetUserINFO").get("babySex"));
        assertEquals("2", ShopServer.userField(NOT_VIP, "baby_sex"));
    }

    @Test
    public void cameraAvatarGoesThroughThePermissionAndTheCropThenUploads() {
        PersonActivity person = openPerson(112);
        View root = person.getWindow().getDecorView();
        ShadowActivity shadow = shadowOf(person);
        root.findViewById(R.id.person_info_header).performClick();
        // The header opens a chooser dialog; 拍照 is the camera choice.
        clickText(dialog().getWindow().getDecorView(), "拍照");
        // not granted yet: the stub asks, a refusal gets the app's toast
        assertEquals(CAMERA.length, shadow.getLastRequestedPermission().requestedPermissions.length);
        // The result is delivered by hand with the first permission denied and the other three
        // granted (0 is PERMISSION_GRANTED); a single refusal is enough for the no_permission
        // toast.
        person.onRequestPermissionsResult(PermissionRequest.REQUEST_CODE, CAMERA, new int[]{PackageManager.PERMISSION_DENIED, 0, 0, 0});
        assertEquals(person.getString(R.string.no_permission), lastToast());
        // With all four granted through the application's shadow, the second attempt goes straight
        // to the camera intent.
        shadowOf(app).grantPermissions(CAMERA);
        root.findViewById(R.id.person_info_header).performClick();
        clickText(dialog().getWindow().getDecorView(), "拍照");
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The Uri the camera is told to write to; the crop must later be given this same Uri.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A capture that writes to EXTRA_OUTPUT returns no data, hence null, so the app has to go
        // on from the Uri it chose itself.
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(photo, crop.getData());
        // The crop's result comes back as a 300x300 bitmap in the "data" extra.
        Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        root.findViewById(R.id.person_info_save).performClick();
        waitUntil("saved", person::isFinishing);
        // Saving uploads the cropped picture before SetUserINFO: the avatar sent is a URL under
        // the server's img/upload/, and the same string ends up in loginUser and in the stored
        // user.
        String avatar = ShopServer.lastRequest("common/SetUserINFO").get("avatar");
        assertTrue(avatar, avatar.startsWith(ShopServer.baseUrl() + "img/upload/"));
        assertEquals(avatar, MyApplication.loginUser.avatar);
        assertEquals(avatar, ShopServer.userField(VIP, "avatar"));
    }

    @Test
    public void galleryPictureGoesToTheCrop() {
        PersonActivity person = openPerson(112);
        person.findViewById(R.id.person_info_header).performClick();
        clickText(dialog().getWindow().getDecorView(), "从本地相册中选择");
        ShadowActivity shadow = shadowOf(person);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The crop never runs, so this Uri need not exist; the test only checks that it reaches
        // the crop intent unchanged.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals(picked, crop.getData());
        // The crop asks for an output width of 300; the default 0 makes a missing extra fail.
        assertEquals(300, crop.getIntExtra("outputX", 0));
    }

    @Test
    public void backLeavesTheProfile() {
        PersonActivity person = openPerson(112);
        assertTrue(content(person) instanceof PersonInfoFragment);
        // onKeyDown is called directly with an ACTION_DOWN (0) back event. With PersonInfoFragment
        // as the content, back finishes the activity.
        person.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(person.isFinishing());
    }
}
