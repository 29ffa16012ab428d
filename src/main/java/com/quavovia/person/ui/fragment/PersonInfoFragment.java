/*
 * Edits the logged-in user's profile: the screen is filled from MyApplication.loginUser, and the
 * user can change the name, baby name, baby sex and baby birthday, and can pick a new avatar by
 * camera or gallery. The avatar path runs through three activity results: capture (1) or pick (2)
 * feeds startCrop, and the crop result (3) is scaled, saved to croppedFile and shown. Saving
 * checks both names, then uploads croppedFile first if it is set and posts the profile form only
 * after the upload succeeds; otherwise it posts the form directly. A successful save copies the
 * server's fields into loginUser, caches it and posts a BooleanEvent on a background thread, and
 * finishes the activity.
 */
package com.quavovia.person.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.RequestBody;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import butterknife.BindView;

import com.quavovia.common.base.BaseFragment;
import com.quavovia.common.bean.HttpResposeBean;
import com.quavovia.common.api.ApiClient;
import com.quavovia.common.util.AppUtils;
import com.quavovia.common.util.ImageUtil;
import com.quavovia.common.util.ToastUtil;
import com.quavovia.login.bean.LoginBean;
import com.quavovia.login.ui.fragment.MineBindPhoneFragment;
import com.quavovia.paile.MyApplication;
import com.quavovia.paile.R;
import com.quavovia.paile.event.BooleanEvent;
import com.quavovia.person.bean.ChangePersonInfoBean;
import com.quavovia.person.bean.UpLoadPictureBean;
import com.quavovia.person.ui.lists.ChoiceDialog;
import com.quavovia.person.ui.lists.DateDialog;
import com.quavovia.person.ui.lists.OnChoiceListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.navy.permission.PermissionRequest;
import com.navy.permission.Permissions;
import com.navy.permission.callback.PermissionCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.util.List;

public class PersonInfoFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.person_info_header)
    SimpleDraweeView person_info_header;
    //定义性别男女
    @BindView(R.id.info_sex_boy)
    RelativeLayout info_sex_boy;
    @BindView(R.id.info_sex_girl)
    RelativeLayout info_sex_girl;
    //保存 返回按钮
    @BindView(R.id.person_info_save)
    TextView person_info_save;
    @BindView(R.id.person_info_back)
    RelativeLayout person_info_back;
    //定义基本信息的输入框
    @BindView(R.id.et_changePersonInfo_name)
    EditText et_name;//用户名
    @BindView(R.id.et_changePersonInfo_phone)
    TextView tv_phone;//电话
    @BindView(R.id.et_changePersonInfo_babyName)
    EditText et_babyName;//宝宝姓名
    //宝宝出生日期
    @BindView(R.id.layout_personInfo_time)
    RelativeLayout layout_time;//宝宝出生日期布局
    @BindView(R.id.tv_personInfo_birth)
    TextView tv_birth;//宝宝出生日期
    @BindView(R.id.layout_personInfo_phone)
    RelativeLayout layout_phone;//跳转手机号布局
    /*
        图片的路径
     */
    String photoPath = null;
    /**
     * Null until a crop result has been saved. While it is non-null, the save button uploads the
     * avatar before it saves the profile.
     */
    private File croppedFile = null;
    /**
     * Created in initViews and shown by showBirthdayPicker, so initViews must run before the
     * birthday row can be used.
     */
    DateDialog birthdayDialog;
    /**
     * Passed as the width argument to ChoiceDialog when the avatar picker opens.
     */
    int screenWidth;
    /**
     * Stays null until the date dialog reports a date. buildProfileBody then falls back to
     * loginUser.baby_birthday.
     */
    private String birthday;
    /**
     * 1 is boy and 2 is girl, matching the two sex buttons, and is sent as "babySex". initViews
     * takes it from the login user's baby_sex.
     */
    private int babySex = 1;
    private View rootView;
    private boolean avatarPending = true;
    /**
     * Position follows the order of labels passed in showAvatarPicker: 0 is the camera option and
     * 1 is the gallery option. Any other position does nothing.
     */
    private OnChoiceListener photoChoiceListener = new OnChoiceListener() {
        @Override
        public void onChoice(String content, int position) {
            if (0 == position) {
                // 拍照
                PermissionRequest.getInstance().with(getActivity())
                        .permissions(Permissions.CAMERA,Permissions.WRITE_EXTERNAL_STORAGE,Permissions.READ_EXTERNAL_STORAGE,Permissions.MOUNT_UNMOUNT_FILESYSTEMS).showTips(false)
                        //当权限被允许和被拒绝时的回调
                        .callback(new PermissionCallback() {
                            @Override
                            public void onGranted() {
                                openCamera();
                                ToastUtil.show(context,"拍照");
                            }

                            @Override
                            public void onDenied() {
                                ToastUtil.showMessage(getString(R.string.no_permission));
                            }
                        }).request();


            } else if (1 == position) {
                // 从相册选
                Intent pickPhoto = new Intent(Intent.ACTION_PICK, null);
                pickPhoto.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // Request code 2 is handled in onActivityResult, which sends the picked uri to the
                // crop step.
                startActivityForResult(pickPhoto, 2);
            }
        }
    };

    @Override
    protected boolean isTitleVisible() {
        return false;
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        // Inflated with no parent; the same view is kept in rootView and returned as the
        // fragment's content.
        rootView = inflater.inflate(R.layout.fragment_personinfo,null);
        return rootView;
    }
    /**
     * Set by openCamera before the camera starts. The capture writes to this uri through
     * EXTRA_OUTPUT, so the request-code-1 result crops from here and not from the returned intent.
     */
    Uri captureUri;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera result: the crop starts only for RESULT_OK and when openCamera has set a uri.
        if (requestCode == 1) {
            if (captureUri != null && resultCode == Activity.RESULT_OK) {
                startCrop(captureUri);
            }
        }

        // Gallery result: this proceeds whenever the intent carries a uri, without checking
        // resultCode.
        if (requestCode == 2) {
            if (data != null && data.getData() != null) {
                startCrop(data.getData());
            }
        }

        // Crop result: startCrop asked for return-data, so the cropped image arrives as the "data"
        // parcelable in the extras.
        if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Bitmap bitmap = extras.getParcelable("data");
                    bitmap = ImageUtil.scaleBitmap(bitmap, 2);
                    // The file name joins the user id and the current millis, for example
                    // "42_<millis>.jpg" for user 42, so each crop gets a new name.
                    croppedFile = ImageUtil.saveBitmap(bitmap, MyApplication.loginUser.getId() + "_" + System.currentTimeMillis() + ".jpg");
                    // Only the local preview changes here. The server keeps the old avatar until
                    // the save button uploads croppedFile.
                    person_info_header.setImageBitmap(bitmap);
                }
            }
        }
    }
    /**
     * Ends the host activity, which is the same effect as the back button in onClick.
     */
    public void close() {
        getActivity().finish();
    }

    @Override
    public void initViews() {
        LoginBean loginBean = MyApplication.loginUser;
        // With no logged-in user, the views keep their layout defaults and babySex stays 1.
        if (loginBean != null) {
            person_info_header.setImageURI(loginBean.getAvatar());
            et_name.setText(loginBean.name);
            tv_phone.setText(loginBean.phone);
            et_babyName.setText(loginBean.baby_name);
            tv_birth.setText(loginBean.getBaby_birthday());
            // Routing through onClick applies the highlight and babySex together. Any baby_sex
            // value other than "2", including null, selects boy.
            onClick("2".equals(loginBean.baby_sex) ? info_sex_girl : info_sex_boy);
        }
        // initData sets screenWidth only after this runs, so the width is read from the display here.
        birthdayDialog = new DateDialog(context, R.style.TimeDialog, getResources().getDisplayMetrics().widthPixels, new DateDialog.OnDateSelectListener() {
            @Override
            public void onDateSelected(String dateStr) {
                // An empty date string restores the stored birthday into both the field and the
                // label.
                if (dateStr.equals("")){
                    birthday = MyApplication.loginUser.baby_birthday;
                    tv_birth.setText(birthday);
                }else {
                    birthday = dateStr;
                    tv_birth.setText(dateStr);
                }
            }
        });

    }

    @Override
    public void initData() {
        //获取屏幕的宽度
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Reads the default display of the hosting activity's window.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;

    }

    @Override
    public void initListeners() {
        // Every control routes to this fragment's onClick, which dispatches on the view id.
        person_info_back.setOnClickListener(this);
        person_info_save.setOnClickListener(this);
        person_info_header.setOnClickListener(this);//点击头像
        info_sex_boy.setOnClickListener(this);
        info_sex_girl.setOnClickListener(this);
        layout_time.setOnClickListener(this);
        layout_phone.setOnClickListener(this);
    }


    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.person_info_back:
                //返回按钮
                getActivity().finish();
                break;
            case R.id.person_info_save:
                //点击保存修改按钮
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    // The username is checked before the baby name, and the first empty one (after
                    // trimming) shows its toast and stops the save.
                    if (TextUtils.isEmpty(et_name.getText().toString().trim())){
                        Toast.makeText(context,"用户名不能为空",Toast.LENGTH_SHORT).show();
                    }else if (TextUtils.isEmpty(et_babyName.getText().toString().trim())){
                        Toast.makeText(context,"宝宝姓名不能为空",Toast.LENGTH_SHORT).show();
                    }
                    else if (null != croppedFile) {
                        avatarPending = false;
                        uploadAvatar(croppedFile);
                    } else {
                        saveProfile();
                    }
                }
                break;
            case R.id.person_info_header:
                //点击了更改头像
                showAvatarPicker();
                break;
            // Adds MineBindPhoneFragment over layout_person_content and puts it on the back stack,
            // so the back key returns to this screen.
            case R.id.layout_personInfo_phone: {
                //跳转到更改手机号码页面
                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.layout_person_content, MineBindPhoneFragment.newInstance(10001));
                transaction.addToBackStack("");
                transaction.commit();
                break;
            }
            //点击了 男孩或者女孩
            case R.id.info_sex_boy:
                // Each sex case swaps the two backgrounds so that only the tapped option is
                // highlighted, and stores the matching code in babySex.
                info_sex_boy.setBackgroundResource(R.drawable.child_sex_select);
                info_sex_girl.setBackgroundResource(R.drawable.child_sex_unselect);
                babySex = 1;
                break;
            case R.id.info_sex_girl:
                info_sex_girl.setBackgroundResource(R.drawable.child_sex_select);
                info_sex_boy.setBackgroundResource(R.drawable.child_sex_unselect);
                babySex = 2;
                break;
            case R.id.layout_personInfo_time:
                showBirthdayPicker();
                break;
            default:

                break;
        }
    }
    /**
     * 裁剪图片
     * @param uri 要裁剪的图片
     */
    private void startCrop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }
    /**
     * Copies the server's returned profile, including a possibly new token, into the shared
     * loginUser so that other screens read the updated values.
     */
    private void saveUserInfo(ChangePersonInfoBean bean) {
        //保存用户信息
        MyApplication.loginUser.avatar = bean.avatar;
        MyApplication.loginUser.name = bean.name;
        MyApplication.loginUser.token = bean.token;
        MyApplication.loginUser.baby_name = bean.baby_name;
        MyApplication.loginUser.baby_birthday = bean.baby_birthday;
        MyApplication.loginUser.baby_sex = bean.baby_sex;
        MyApplication.loginUser.phone = bean.phone;
        MyApplication.loginUser.vip = bean.vip;
        MyApplication.loginUser.balance = bean.balance;
        MyApplication.loginUser.age = bean.age;
        android.util.Log.e("PersonInfoFragment", "宝宝年龄：" + MyApplication.loginUser.age);
        (new Thread(){
            @Override
            public void run() {
                AppUtils.saveObjectToCache(context, "UserBean.dat", MyApplication.loginUser);
                org.greenrobot.eventbus.EventBus.getDefault().post(new BooleanEvent(true));//更改了用户信息
            }
        }).start();
        // The activity finishes at once, without waiting for the background cache write to
        // complete.
        getActivity().finish();
    }
    /**
     * The argument is not read: uploadAvatar has already stored the picture's uri in avatarUrl,
     * which buildProfileBody reads.
     */
    private void onPictureUploaded(UpLoadPictureBean avatarBean) {
        saveProfile();
    }
    /**
     * Sends the file as a multipart part named "image" under its own file name. On code 0 the
     * first returned picture's uri becomes avatarUrl and the profile save runs. Any other code
     * shows the server's message and the profile save does not run.
     */
    private void uploadAvatar(File avatarFile) {
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), avatarFile);
        MultipartBody.Part part = MultipartBody.Part.createFormData("image", avatarFile.getName(), body);
        ApiClient.getService().uploadImage(part).enqueue(new Callback<HttpResposeBean<List<UpLoadPictureBean>>>() {
            @Override
            public void onResponse(Call<HttpResposeBean<List<UpLoadPictureBean>>> call, Response<HttpResposeBean<List<UpLoadPictureBean>>> response) {
                HttpResposeBean<List<UpLoadPictureBean>> body = response.body();
                if (null != body && body.code == 0) {
                    // Only the first returned picture is used.
                    UpLoadPictureBean picture = body.data.get(0);
                    // This must be set before saveProfile runs, because buildProfileBody reads
                    // avatarUrl when it builds the form.
                    avatarUrl = picture.uri;
                    onPictureUploaded(picture);
                } else if (null != body) {
                    Toast.makeText(getActivity(), body.message, Toast.LENGTH_SHORT).show();
                    Log.e("PersonInfoFragment",body.message);
                }

            }

            @Override
            public void onFailure(Call<HttpResposeBean<List<UpLoadPictureBean>>> call, Throwable t) {
                // A network failure only shows a toast and logs. croppedFile stays set, so the
                // next tap on save uploads it again.
                ToastUtil.show(context,"网络出错，请稍后再试~");
                Log.e("PersonInfoFragment",t.toString());
            }
        });
    }
    /**
     * Posts the form from buildProfileBody. Code 0 shows a success toast and hands the returned
     * bean to saveUserInfo. Another code shows the server message, and a null body gives no
     * feedback.
     */
    private void saveProfile() {
        ApiClient.getService().setUserInfo(buildProfileBody()).enqueue(new Callback<HttpResposeBean<ChangePersonInfoBean>>() {

            @Override
            public void onResponse(Call<HttpResposeBean<ChangePersonInfoBean>> call, Response<HttpResposeBean<ChangePersonInfoBean>> response) {
                HttpResposeBean<ChangePersonInfoBean> body = response.body();
                if (null != body && body.code == 0) {
                    Toast.makeText(getActivity(), "用户信息保存成功", Toast.LENGTH_SHORT).show();
                    ChangePersonInfoBean profileBean = body.data;
                    Log.e("PersonInfoFragment", "宝宝年龄：" +profileBean.age);
                    saveUserInfo(profileBean);
                } else if (null != body) {
                    Toast.makeText(getActivity(), body.message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<HttpResposeBean<ChangePersonInfoBean>> call, Throwable t) {
                ToastUtil.show(context,"网络出错，请稍后再试~");
                Log.e("PersonInfoFragment",t.toString());
            }
        });
    }
    /**
     * Empty until an avatar upload succeeds. Once it is set, it replaces the stored avatar in the
     * profile form.
     */
    String avatarUrl = "";
    private RequestBody buildProfileBody() {
        FormBody.Builder formBuilder = new FormBody.Builder();
        // Avatar precedence: the freshly uploaded url, then the stored avatar, and if both are
        // missing the field is left out of the form.
        if (TextUtils.isEmpty(avatarUrl)){
            if (MyApplication.loginUser.avatar != null)
                formBuilder.add("avatar", MyApplication.loginUser.avatar);
        }else {
            formBuilder.add("avatar", avatarUrl);
        }
        formBuilder.add("username", et_name.getText().toString().trim());
        formBuilder.add("babyName", et_babyName.getText().toString().trim());
        // Sent as the string "1" or "2".
        formBuilder.add("babySex", "" + babySex);
        formBuilder.add("city",MyApplication.selectedCityId);
        // A date picked in the dialog wins; otherwise the stored birthday is resent. For example,
        // with no pick and a stored "2015-06-01", that same string is posted.
        if (birthday != null){
            formBuilder.add("babyBirthday", "" + birthday);
        }else {
            formBuilder.add("babyBirthday", MyApplication.loginUser.baby_birthday);
        }
        formBuilder.add("token",MyApplication.loginUser.getToken());
        return formBuilder.build();
    }
    private void showAvatarPicker() {
        // The label order fixes the positions that photoChoiceListener receives: 0 for the camera
        // and 1 for the album.
        ChoiceDialog.show(getActivity(), screenWidth, photoChoiceListener, "拍照", "从本地相册中选择");
    }
    /**
     * Creates the anxin folder under external storage if it is missing, then names the capture
     * file "<millis>_test.jpg" inside it.
     */
    private void openCamera() {
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String dirPath = Environment.getExternalStorageDirectory() + "/anxin";
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        photoPath = Environment.getExternalStorageDirectory() + "/anxin" + "/" + System.currentTimeMillis() + "_" + "test.jpg";
        captureUri = Uri.fromFile(new File(photoPath));
        camera.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full image to captureUri, and the result returns with request code
        // 1.
        camera.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        startActivityForResult(camera, 1);
    }
    private void showBirthdayPicker() {
        // A first back-key press, with repeat count 0, dismisses the dialog. Returning false still
        // lets the dialog's default key handling run.
        birthdayDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dialog.dismiss();
                }
                return false;
            }
        });
        birthdayDialog.show();
    }
}
