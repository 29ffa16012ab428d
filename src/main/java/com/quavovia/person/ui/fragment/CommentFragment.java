/*
 * Lets the user review one order with one to five stars, a text, an optional camera or gallery
 * photo and an anonymity toggle. newInstance stores the order number, and setIconUri must be
 * called before the view is created, since initViews loads that URI. onActivityResult records the
 * path of the picked photo. On submit, a set path sends the photo through uploadImage, whose
 * success callback keeps the returned URI and only then calls submitComment; with no path,
 * submitComment runs directly. A successful comment shows a thank-you dialog that pops this
 * fragment off the back stack.
 */
package com.quavovia.person.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.RequestBody;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import com.quavovia.common.api.ApiClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.quavovia.common.bean.HttpResposeBean;
import com.quavovia.common.util.ImageUtil;
import com.quavovia.common.util.ToastUtil;
import com.quavovia.common.view.ConfirmDialog;
import com.quavovia.paile.MyApplication;
import com.quavovia.paile.R;
import com.quavovia.person.bean.UpLoadPictureBean;
import com.quavovia.person.ui.lists.ChoiceDialog;
import com.quavovia.person.ui.lists.OnChoiceListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.navy.permission.PermissionRequest;
import com.navy.permission.Permissions;
import com.navy.permission.callback.PermissionCallback;

import java.io.File;
import java.util.List;

public class CommentFragment extends Fragment implements View.OnClickListener {

    /**
     * Read from the arguments newInstance sets, so each instance, also one the system restores,
     * keeps its own order number.
     */
    String orderSn;

    /**
     * Display width in pixels, measured in initViews and passed to ChoiceDialog.show when the
     * picker opens.
     */
    int screenWidth;

    private View rootView;
    private LinearLayout backButton;
    private TextView submitView;
    private SimpleDraweeView iconView;
    private ImageView starView1;
    private ImageView starView2;
    private ImageView starView3;
    private ImageView starView4;
    private ImageView starView5;
    private EditText commentEdit;
    private FrameLayout pictureLayout;
    private ImageView anonymityView;
    private ImageView pictureView;

    private RelativeLayout shareLayout;
    private ImageView shareCircleView, shareLineView;

    /**
     * Set through setIconUri and read once, in initViews, so changing it after the view exists
     * does not update the icon.
     */
    String iconUri;

    /**
     * Local path of the chosen photo, null until the camera or gallery returns one. On submit,
     * whether it is set alone decides if a photo is uploaded.
     */
    private String picturePath;
    private String pictureUri;
    /**
     * Refreshed from the edit text each time buildCommentParams runs.
     */
    private String commentText;
    /**
     * score holds "1" to "5" as text for the form field num and starts at "5". imagesJson is
     * filled only by a successful upload.
     */
    private String score = "5", imagesJson;
    /**
     * Sent as the form field niming, and starts at "0".
     */
    private String anonymous = "0";
    /**
     * Becomes true on a submit that has a photo, which makes buildCommentParams add the images
     * field.
     */
    private Boolean hasImages=false;


    private void initViews() {
        shareLayout=(RelativeLayout)rootView.findViewById(R.id.layout_comment_share);
        shareCircleView= (ImageView) rootView.findViewById(R.id.iv_shareCircle);
        shareLineView= (ImageView) rootView.findViewById(R.id.iv_shareline);

        backButton = (LinearLayout) rootView.findViewById(R.id.title_base_left);
        submitView = (TextView) rootView.findViewById(R.id.tv_comment_submit);
        iconView = (SimpleDraweeView) rootView.findViewById(R.id.iv_comment_icon);
        starView1 = (ImageView) rootView.findViewById(R.id.iv_comment_star1);
        starView2 = (ImageView) rootView.findViewById(R.id.iv_comment_star2);
        starView3 = (ImageView) rootView.findViewById(R.id.iv_comment_star3);
        starView4 = (ImageView) rootView.findViewById(R.id.iv_comment_star4);
        starView5 = (ImageView) rootView.findViewById(R.id.iv_comment_star5);
        commentEdit = (EditText) rootView.findViewById(R.id.et_comment);
        pictureLayout = (FrameLayout) rootView.findViewById(R.id.layout_comment_picture);
        anonymityView = (ImageView) rootView.findViewById(R.id.iv_comment_anonymity);
        pictureView = (ImageView) rootView.findViewById(R.id.iv_comment_picture1);

        iconView.setImageURI(iconUri);
        // The default display's metrics give the full screen width in pixels, which the photo
        // picker uses later.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        submitView.setOnClickListener(this);
        starView1.setOnClickListener(this);
        starView2.setOnClickListener(this);
        starView3.setOnClickListener(this);
        starView4.setOnClickListener(this);
        starView5.setOnClickListener(this);
        pictureLayout.setOnClickListener(this);
        anonymityView.setOnClickListener(this);
        shareCircleView.setOnClickListener(this);
        shareLineView.setOnClickListener(this);
    }

    private void openPhotoPicker() {
        // The two labels are the choices: position 0 is the camera and position 1 the gallery,
        // matching pickerCallback.
        ChoiceDialog.show(getActivity(), screenWidth, pickerCallback, "拍照", "从本地相册中选择");
    }

    private OnChoiceListener pickerCallback = new OnChoiceListener() {
        @Override
        public void onChoice(String choiceText, int position) {
            // Camera path: the photo is taken only after all four permissions are granted. A
            // denial shows the no-permission message and does nothing else.
            if (position == 0) {
                PermissionRequest.getInstance()
                        .with(getActivity())
                        .permissions(Permissions.CAMERA, Permissions.WRITE_EXTERNAL_STORAGE, Permissions.READ_EXTERNAL_STORAGE, Permissions.PHONE_STATE)
                        .showTips(false)
                        .callback(new PermissionCallback() {
                            @Override
                            public void onGranted() {
                                launchCamera();
                                ToastUtil.show(getActivity(), "拍照");
                            }

                            @Override
                            public void onDenied() {
                                ToastUtil.showMessage(getString(R.string.no_permission));
                            }

                        })
                        .request();
            } else if (1 == position) {
                // Gallery path: request code 2 is matched in onActivityResult. Positions other
                // than 0 and 1 do nothing.
                Intent mIntent = new Intent(Intent.ACTION_PICK, null);
                mIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(mIntent, 2);
            }
        }
    };

    /**
     * photoPath and cameraUri name the file the camera app writes to. They are kept in fields so
     * onActivityResult can find the picture after the camera returns.
     */
    String photoPath = null;
    Uri cameraUri;

    private void launchCamera() {
        Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Photos go into a fixed folder under external storage, which is created on first use.
        String save = Environment.getExternalStorageDirectory() + "/anxin";
        File savedir = new File(save);
        if (!savedir.exists()) {
            savedir.mkdirs();
        }
        // A millisecond timestamp gives each shot a new file name, of the form <millis>_test.jpg
        // inside that folder.
        photoPath = save + "/" + System.currentTimeMillis() + "_test.jpg";
        cameraUri = Uri.fromFile(new File(photoPath));
        mIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        mIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        // Request code 1 marks the camera result in onActivityResult.
        startActivityForResult(mIntent, 1);

    }

    private void submitComment() {
        // The form is built at this moment, so the score, text and anonymity flag are read when
        // submit is pressed, or when the upload finishes.
        ApiClient.getService().setOrderCommon(buildCommentParams())
                .enqueue(new Callback<HttpResposeBean<String>>() {
                    @Override
                    public void onResponse(Call<HttpResposeBean<String>> call, Response<HttpResposeBean<String>> response) {
                        if (response != null) {
                            HttpResposeBean bean = response.body();
                            // Code 0 means the comment was accepted and shows the thank-you
                            // dialog. Any other code shows the server's message, and a null body
                            // does nothing.
                            if (bean != null && bean.code == 0) {
                                showThanksDialog();
                            } else if (bean != null) {
                                Toast.makeText(getActivity(), bean.message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<HttpResposeBean<String>> call, Throwable t) {
                        ToastUtil.show(getContext(),"网络出错，请稍后再试~");
                        Log.e("CommentFragment", t.toString());
                    }
                });


    }
    private void showThanksDialog() {
        // Confirming pops this fragment immediately, whatever the confirm flag says, and returns
        // to the previous back-stack entry.
        ConfirmDialog thanksDialog = new ConfirmDialog(getActivity(), R.style.PaiLeDialog, "感谢您的用心评价哦～么么哒！", new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm(Dialog dialog, boolean confirm) {
                Log.e("CommentFragment", "点击查看");
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        }).setTitle("评价成功");
        thanksDialog.show();
    }

    private void uploadImage(File file) {
        // OkHttp reads the file when the request is written, not here, so the file must still
        // exist when enqueue sends it.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part part = MultipartBody.Part.createFormData("image", file.getName(), requestFile);
        ApiClient.getService().uploadImage(part)
                .enqueue(new Callback<HttpResposeBean<List<UpLoadPictureBean>>>() {
                    @Override
                    public void onResponse(Call<HttpResposeBean<List<UpLoadPictureBean>>> call, Response<HttpResposeBean<List<UpLoadPictureBean>>> response) {
                        HttpResposeBean bean = response.body();
                        if (bean != null && bean.code == 0) {
                            // Only the first element of the returned list is used. Its uri becomes
                            // the images field, with no quotes added: uri a/b.jpg gives
                            // {url:a/b.jpg}.
                            UpLoadPictureBean upLoadPictureBean = ((List<UpLoadPictureBean>)bean.data).get(0);
                            pictureUri = upLoadPictureBean.uri;
                            imagesJson = "{url:"+pictureUri+"}";
                            // The comment is sent only after the upload succeeds. A non-zero code
                            // only logs and a failure only toasts, so in either case no comment is
                            // posted.
                            submitComment();
                        } else if (bean != null) {
                            Log.e("CommentFragment", bean.message);
                        }
                    }

                    @Override
                    public void onFailure(Call<HttpResposeBean<List<UpLoadPictureBean>>> call, Throwable t) {
                        ToastUtil.show(getContext(),"网络出错，请稍后再试~");
                        Log.e("CommentFragment", t.toString());
                    }

                });
    }



    private RequestBody buildCommentParams() {
        // The text is taken as typed, without trimming, and an empty text is still sent.
        commentText = commentEdit.getText().toString();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("orderSn", orderSn);
        builder.add("content", commentText);
        builder.add("num", score);
        // images is added only when hasImages is set, which happens together with the upload on
        // submit.
        if(hasImages){
            builder.add("images",imagesJson);
        }
        builder.add("niming",anonymous);
        // loginUser is dereferenced here, so a comment can only be sent by a logged-in user.
        builder.add("token", MyApplication.loginUser.getToken());
        builder.add("city", MyApplication.selectedCityId);
        return builder.build();
    }

    /**
     * The order number goes into the fragment's arguments.
     */
    public static CommentFragment newInstance(String orderNumber) {

        // Only the order number travels in the arguments; the icon URI is set separately through
        // setIconUri.
        Bundle args = new Bundle();
        args.putString("orderSn", orderNumber);
        CommentFragment fragment = new CommentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_comment, container, false);
        // Read before initViews, so the order number is present before any click can submit. A
        // fragment created without newInstance has no arguments here.
        orderSn = getArguments().getString("orderSn");
        initViews();
        bindListeners();
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera result: the camera wrote the photo to photoPath, so that path is adopted and the
        // file is decoded into the preview.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && cameraUri != null) {

            picturePath = photoPath;

            Bitmap bmap = BitmapFactory.decodeFile(picturePath);
            pictureView.setImageBitmap(bmap);
        }
        // resultCode is not checked here. The branch acts only when the returned intent holds a
        // URI, which ImageUtil turns into a file path.
        if (requestCode == 2) {
            if (data != null && data.getData() != null) {
                picturePath = ImageUtil.getPathFromUri(data.getData());
                Bitmap bmap = BitmapFactory.decodeFile(picturePath);
                pictureView.setImageBitmap(bmap);
            }
        }
        // Request code 3 takes a bitmap from the data extra, processes it with factor 2.0 and
        // shows it. picturePath is left unchanged, so this image by itself is not uploaded.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                Bitmap bitmap = bundle.getParcelable("data");
                bitmap = ImageUtil.processBitmap(bitmap, 2.0f);
                pictureView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Stores num as the score text, checks the first num stars and clears the rest. For 3, stars 1
     * to 3 are checked, 4 and 5 are cleared, and score becomes "3". Values outside 1 to 5 change
     * nothing.
     */
    private void setScore(int num) {
        switch (num) {
            case 1:
                score = "1";
                starView1.setImageDrawable(getResources().getDrawable(R.drawable.star_checked));
                starView2.setImageDrawable(getResources().getDrawable(R.drawable.star));
                starView3.setImageDrawable(getResources().getDrawable(R.drawable.star));
                starView4.setImageDrawable(getResources().getDrawable(R.drawable.star));
                starView5.setImageDrawable(getResources().getDrawable(R.drawable.star));
                break;
            case 2:
                score = "2";
                starView1.setImageDrawable(getResources().getDrawable(R.drawable.star_checked));
                starView2.setImageDrawable(getResources().getDrawable(R.drawable.star_checked));
                starView3.setImageDrawable(getResources().getDrawable(R.drawable.star));
                starView4.setImageDrawable(getResources().getDrawable(R.drawable.star));
                starView5.setImageDrawable(getResources().getDrawable(R.drawable.star));
                break;
            case 3:
                score = "3";
                starView1.setImageDrawable(getResources().getDrawable(R.drawable.star_checked));
                starView2.setImageDrawable(getResources().getDrawable(R.drawable.star_checked));
                starView3.setImageDrawable(getResources().getDrawable(R.drawable.star_checked));
                starView4.setImageDrawable(getResources().getDrawable(R.drawable.star));
                starView5.setImageDrawable(getResources().getDrawable(R.drawable.star));
                break;
            case 4:
                score = "4";
                starView1.setImageDrawable(getResources().getDrawable(R.drawable.star_checked));
                starView2.setImageDrawable(getResources().getDrawable(R.drawable.star_checked));
                starView3.setImageDrawable(getResources().getDrawable(R.drawable.star_checked));
                starView4.setImageDrawable(getResources().getDrawable(R.drawable.star_checked));
                starView5.setImageDrawable(getResources().getDrawable(R.drawable.star));
                break;
            case 5:
                score = "5";
                starView1.setImageDrawable(getResources().getDrawable(R.drawable.star_checked));
                starView2.setImageDrawable(getResources().getDrawable(R.drawable.star_checked));
                starView3.setImageDrawable(getResources().getDrawable(R.drawable.star_checked));
                starView4.setImageDrawable(getResources().getDrawable(R.drawable.star_checked));
                starView5.setImageDrawable(getResources().getDrawable(R.drawable.star_checked));
                break;
            default:
                break;
        }
    }

    public void setIconUri(String uri) {
        this.iconUri = uri;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_base_left:

                // Back pops asynchronously, unlike the immediate pop after a successful comment.
                getActivity().getSupportFragmentManager().popBackStack();

                break;
            case R.id.tv_comment_submit:
                // A chosen photo must be uploaded first, because its URI is needed for the images
                // field, so the comment is then sent from the upload callback.
                if (picturePath != null) {
                    hasImages = true;
                    uploadImage(new File(picturePath));
                } else {
                    submitComment();
                }
                break;
            case R.id.iv_comment_star1:
                setScore(1);
                break;
            case R.id.iv_comment_star2:
                setScore(2);
                break;
            case R.id.iv_comment_star3:
                setScore(3);
                break;
            case R.id.iv_comment_star4:
                setScore(4);
                break;
            case R.id.iv_comment_star5:
                setScore(5);
                break;
            case R.id.layout_comment_picture:
                openPhotoPicker();
                break;
            case R.id.iv_comment_anonymity:
                // Toggles between "0" and "1". The break inside the if keeps the reset below from
                // undoing a switch to "1".
                if (anonymous.equals("0")) {
                    anonymous = "1";
                    anonymityView.setImageDrawable(getResources().getDrawable(R.drawable.selected));
                    break;
                }
                anonymous = "0";
                anonymityView.setImageDrawable(getResources().getDrawable(R.drawable.stroke_e1));
                break;

            default:
                break;
        }
    }
}
