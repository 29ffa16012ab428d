/*
 * Hosts four bottom tabs (home, diary, experience, person), each backed by a fragment created
 * lazily in main_content and shown or hidden through one transaction per click. currentTab (1–4,
 * or 0 before the first click) decides which fragment to hide and which tab style to reset. Other
 * screens steer the activity through the static targetTab set by launch, static flags read in
 * onStart, and sticky EventBus Integer events. At startup it also checks the server version. When
 * a newer one exists it shows an update dialog whose download may first need storage permissions,
 * requested with codes 104 and 105 and resumed in onRequestPermissionsResult before
 * DownloadManager fetches the apk.
 */
package com.quavovia.paile;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.quavovia.common.base.FragmentHostActivity;
import com.quavovia.common.bean.HttpResposeBean;
import com.quavovia.common.api.ApiClient;
import com.quavovia.common.pay.PayOrderFragment;
import com.quavovia.common.pay.PayResultFragment;
import com.quavovia.common.util.AppUtils;
import com.quavovia.common.util.ToastUtil;
import com.quavovia.common.util.permission.PermissionCallback;
import com.quavovia.common.util.permission.PermissionManager;
import com.quavovia.common.util.statusbar.StatusBarUtil;
import com.quavovia.diary.ui.fragment.DiaryFragment;
import com.quavovia.experience.ui.fragment.ExperienceFragment;
import com.quavovia.home.ui.fragment.HomeFragment;
import com.quavovia.home.ui.fragment.SearchFragment;
import com.quavovia.login.ui.activity.LoginActivity;
import com.quavovia.login.ui.fragment.LoginFragment;
import com.quavovia.paile.bean.CheckVersionBean;
import com.quavovia.paile.event.FlagEvent;
import com.quavovia.person.ui.fragment.PersonFragment;
import com.orhanobut.dialogplus.ViewHolder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.RequestBody;
import java.util.TreeMap;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends FragmentHostActivity implements View.OnClickListener {



    /**
     * Consumed once by initData and reset there to 0, which means no preselected tab.
     */
    public static int targetTab = 0;

    @BindView(R.id.main_btn_home)
    LinearLayout btn_home;

    @BindView(R.id.main_btn_experience)
    LinearLayout btn_Experience;

    @BindView(R.id.main_btn_diary)
    LinearLayout btn_diary;

    @BindView(R.id.main_btn_person)
    LinearLayout btn_Person;

    @BindView(R.id.main_iv_home)
    ImageView iv_home;

    @BindView(R.id.main_tv_home)
    TextView tv_home;

    @BindView(R.id.main_iv_experience)
    ImageView iv_experience;

    @BindView(R.id.main_tv_experience)
    TextView tv_experience;

    @BindView(R.id.main_iv_diary)
    ImageView iv_diary;

    @BindView(R.id.main_tv_diary)
    TextView tv_diary;

    @BindView(R.id.main_iv_person)
    ImageView iv_person;

    @BindView(R.id.main_tv_person)
    TextView tv_person;

    private HomeFragment homeFragment;
    private DiaryFragment diaryFragment;
    private ExperienceFragment experienceFragment;
    private PersonFragment personFragment;

    //控制是否关闭自定义更新dialog
    public static boolean isUpdateDismissed = true;

    /**
     * Public static flag; onStart pops the whole fragment back stack when it is set and then
     * clears it.
     */
    public static boolean shouldPopBackStack = false;

    /**
     * Public static flag; onStart clears it and clicks the person tab.
     */
    public static boolean shouldOpenPerson = false;

    private com.orhanobut.dialogplus.DialogPlus updateDialog;

    /**
     * Kept in fields because a permission grant arrives later in onRequestPermissionsResult, which
     * then starts the download with them.
     */
    private String downloadUrl = null;
    private String downloadFileName = null;

    /**
     * Starts at 0 so the first home click passes its != 1 guard and adds the home fragment.
     */
    private int currentTab = 0;

    /**
     * Set when tab 3 is chosen through selectTabEventBus; onStart clicks the experience tab again
     * and clears it.
     */
    private boolean pendingExperienceTab = false;

    /**
     * Passes the tab through a static field rather than intent extras; initData reads and clears
     * it.
     */
    public static void launch(Context context, int tab) {
        targetTab = tab;
        context.startActivity(new Intent(context, MainActivity.class));
    }

    @TargetApi(23)
    private void checkPermissions() {
        // Both callbacks are empty, so the outcome of this request does not change the activity's
        // flow.
        PermissionManager.getInstance().requestPermissions(this, new PermissionCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Registered for the activity's whole life and unregistered in onDestroy. Because the
        // subscriber is sticky, the latest sticky Integer is delivered right after registering.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        // The tab is copied and the static field cleared before posting, so a later creation does
        // not apply it again. The posted runnable runs after initData returns, i.e. after
        // btn_home.callOnClick below has selected home, so the requested tab wins.
        if (targetTab != 0) {
            final int tab = targetTab;
            targetTab = 0;
            btn_home.post(new Runnable() {
                @Override
                public void run() {
                    selectTabEventBus(tab);
                }
            });
        }

        checkVersion();
        btn_home.setOnClickListener(this);
        btn_diary.setOnClickListener(this);
        btn_Experience.setOnClickListener(this);
        btn_Person.setOnClickListener(this);
        // Selects home as the initial tab; this relies on currentTab still being 0.
        btn_home.callOnClick();
        checkPermissions();
    }

    @Override
    protected int getLayoutId() {

        // Colour 0 is fully transparent; the status bar is restyled each time the layout id is
        // requested.
        StatusBarUtil.setTranslucent(MainActivity.this);
        StatusBarUtil.setColor(MainActivity.this, 0);
        return R.layout.activity_main;
    }

    @Override
    public void onClick(View v) {
        // Only updateTabState commits this transaction. Paths that skip it, such as reselecting
        // the current tab or tapping person while logged out, leave it uncommitted.
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        switch (v.getId()) {
            case R.id.main_btn_home:
                // hideCurrentFragment and resetTabColors read currentTab, so they must run before
                // currentTab is reassigned. Otherwise the new tab would be hidden instead of the
                // old one.
                if (currentTab != 1) {
                    hideCurrentFragment(transaction);
                    resetTabColors();
                    if (homeFragment == null) {
                        homeFragment = new HomeFragment();
                        transaction.add(R.id.main_content, homeFragment);
                    } else {
                        transaction.show(homeFragment);
                    }

                    currentTab = 1;
                    updateTabState(1, transaction);
                }
                break;

            case R.id.main_btn_diary:
                if (currentTab != 2) {
                    hideCurrentFragment(transaction);
                    resetTabColors();
                    if (diaryFragment == null) {
                        diaryFragment = new DiaryFragment();
                        transaction.add(R.id.main_content, diaryFragment);
                    } else {
                        transaction.show(diaryFragment);
                    }

                    currentTab = 2;
                    updateTabState(2, transaction);
                }
                break;
            case R.id.main_btn_experience:
                if (currentTab != 3) {
                    hideCurrentFragment(transaction);
                    resetTabColors();
                    if (experienceFragment == null) {
                        experienceFragment = new ExperienceFragment();
                        transaction.add(R.id.main_content, experienceFragment);
                    } else {
                        transaction.show(experienceFragment);
                    }

                    currentTab = 3;
                    updateTabState(3, transaction);
                }
                break;
            case R.id.main_btn_person:
                if (currentTab != 4) {
                    // When logged out, opens LoginActivity with LoginFragment.openMainOnLogin set,
                    // and the current tab stays unchanged.
                    if (!MyApplication.isLoggedIn) {
                        LoginFragment.openMainOnLogin = true;
                        startActivity(new Intent(MainActivity.this, LoginActivity.class));
                    } else {
                        hideCurrentFragment(transaction);
                        resetTabColors();
                        if (personFragment == null) {
                            personFragment = new PersonFragment();
                            transaction.add(R.id.main_content, personFragment);
                        } else {
                            transaction.show(personFragment);
                        }

                        currentTab = 4;
                        updateTabState(4, transaction);
                    }
                }

                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the pay and search fragments in baseActityContent, the back key is turned into an
        // EventBus post and super.onKeyDown is skipped. Pay fragments post their class name, while
        // search posts "searchFragment".
        if (keyCode == KeyEvent.KEYCODE_BACK && getCurrentFragment() != null) {
            if (getSupportFragmentManager().findFragmentById(R.id.baseActityContent) instanceof PayOrderFragment
                    || getSupportFragmentManager().findFragmentById(R.id.baseActityContent) instanceof PayResultFragment) {
                org.greenrobot.eventbus.EventBus.getDefault().post(getCurrentFragment().getClass().getName());
                return false;
            } else if (getSupportFragmentManager().findFragmentById(R.id.baseActityContent) instanceof SearchFragment) {
                org.greenrobot.eventbus.EventBus.getDefault().post("searchFragment");
                return false;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every permission result is forwarded to the home fragment before the update codes are
        // examined.
        homeFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Code 104 comes from the write-permission request. Once it is granted, read
            // permission may still be missing, which triggers request 105. If read is already
            // held, the download starts and the dialog closes.
            case 104:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (android.support.v4.content.ContextCompat.checkSelfPermission(MainActivity.this,
                            Manifest.permission.READ_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED) {
                        android.support.v4.app.ActivityCompat.requestPermissions(MainActivity.this,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                105);
                    } else {
                        downloadApk(MainActivity.this, downloadUrl, downloadFileName);
                        ToastUtil.showGlobalMessage("立即更新");
                        updateDialog.dismiss();
                    }
                } else {
                    ToastUtil.showGlobalMessage("无法下载新版本");
                }

                break;

            // Code 105 comes from the read-permission request; once granted, nothing else is
            // needed before downloading.
            case 105:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadApk(MainActivity.this, downloadUrl, downloadFileName);
                    ToastUtil.showGlobalMessage("立即更新");
                    updateDialog.dismiss();
                } else {
                    ToastUtil.showGlobalMessage("无法下载新版本");
                }

                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (shouldPopBackStack) {
            // The count is taken once, then each entry is popped synchronously so the stack is
            // empty before the tab logic below runs.
            int count = getSupportFragmentManager().getBackStackEntryCount();
            for (int i = 0; i < count; i++) {
                fragmentManager.popBackStackImmediate();
            }

            shouldPopBackStack = false;
        }

        if (shouldOpenPerson) {
            // Cleared before the click so a repeated onStart does not reopen the person tab; the
            // click itself may open login instead.
            shouldOpenPerson = false;
            btn_Person.callOnClick();
        }

        if (pendingExperienceTab) {
            btn_Experience.callOnClick();
            pendingExperienceTab = false;
        }
    }

    /**
     * Receives sticky Integer events on the main thread and is also called directly from initData.
     * Values 1–4 click the matching tab; any other value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void selectTabEventBus(Integer eventType) {
        switch (eventType) {

            case 1:
                btn_home.callOnClick();
                break;
            case 2:
                btn_diary.callOnClick();
                break;
            case 3:
                btn_Experience.callOnClick();
                // On the next onStart the experience tab is clicked again. If it is still current,
                // that click does nothing, because of the currentTab guard.
                pendingExperienceTab = true;
                break;
            case 4:
                btn_Person.callOnClick();
                break;
        }
    }

    private void checkVersion() {
        // An empty TreeMap is handed to AppUtils.buildParams to form the request body.
        TreeMap<String, String> params = new TreeMap<>();
        // 设置网络请求参数
        final RequestBody data = AppUtils.buildParams(params)
                .build();

        // 进行网络请求
        ApiClient.getService().checkVersion(data)
                .enqueue(new Callback<HttpResposeBean<CheckVersionBean>>() {

                    @Override
                    public void onResponse(Call<HttpResposeBean<CheckVersionBean>> call, Response<HttpResposeBean<CheckVersionBean>> response) {
                        HttpResposeBean<CheckVersionBean> httpResposeBean = response.body();
                        // Only code 0 with a body counts as success. Other codes and empty bodies
                        // are ignored silently; only a transport failure shows a toast.
                        if (httpResposeBean != null && httpResposeBean.code == 0) { // 请求成功
                            if (httpResposeBean.data != null) {
                                // 获取更新状态数据
                                final CheckVersionBean data = httpResposeBean.data;
                                // The server version code arrives as a string and is parsed with
                                // Integer.valueOf, which throws NumberFormatException for
                                // non-numeric text. Equal or older versions show nothing.
                                if (AppUtils.getVersionCode(MainActivity.this) < Integer.valueOf(data.getVersionCode())) { // 当前版本已经不是最新可用版本
                                    // Stays false while an update is offered; the dialog buttons
                                    // set it back to true.
                                    isUpdateDismissed = false;
                                    //提取链接中的apk文件名
                                    downloadUrl = data.getUpdate_link();
                                    // Takes everything after the last slash, so a link ending in
                                    // /files/app.apk gives app.apk. With no slash, lastIndexOf
                                    // returns −1 and the whole string is used.
                                    downloadFileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1, downloadUrl.length());
                                    showUpdateDialog(data.getVersionName(), downloadUrl, downloadFileName);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<HttpResposeBean<CheckVersionBean>> call, Throwable t) {
                        ToastUtil.show(MainActivity.this, "网络出错，请稍后再试~");
                    }
                });
    }


    /**
     * Builds a centred, cancellable DialogPlus. Cancel sets isUpdateDismissed and posts a
     * FlagEvent. Update checks write and then read permission: with both held it downloads at
     * once; otherwise it requests the missing one and the flow continues in
     * onRequestPermissionsResult.
     */
    private void showUpdateDialog(String versionName, final String url, final String downloadFileName) {
        ViewHolder holder = new ViewHolder(R.layout.dialog_update_version);
        updateDialog = com.orhanobut.dialogplus.DialogPlus.newDialog(getActivity())
                .setContentHolder(holder)
                .setContentBackgroundResource(R.drawable.alert_diolag_bg_shape)
                .setContentWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.CENTER)
                .setOnDismissListener(null)
                .setOnCancelListener(null)
                .setExpanded(false)
                .setCancelable(true)
                .create();


        // These ids come from the dialog_update_version layout passed to the ViewHolder.
        TextView tvVersion = (TextView) updateDialog.findViewById(R.id.text_new_version);
        Button btnUpdate = (Button) updateDialog.findViewById(R.id.btn_version_update);
        Button btnCancle = (Button) updateDialog.findViewById(R.id.btn_version_cancle);

        tvVersion.setText(versionName);

        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isUpdateDismissed = true;
                org.greenrobot.eventbus.EventBus.getDefault().post(new FlagEvent(isUpdateDismissed));
                updateDialog.dismiss();
            }
        });

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Write is checked before read, so a device missing both goes 104 then 105, while
                // one missing only read goes straight to 105.
                if (android.support.v4.content.ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                    android.support.v4.app.ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            104);
                } else if (android.support.v4.content.ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                    android.support.v4.app.ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            105);
                } else {
                    downloadApk(MainActivity.this, url, downloadFileName);

                    ToastUtil.showGlobalMessage("立即更新");
                    isUpdateDismissed = true;
                    org.greenrobot.eventbus.EventBus.getDefault().post(new FlagEvent(isUpdateDismissed));
                    updateDialog.dismiss();
                }
            }
        });

        updateDialog.show();
    }

    /**
     * Enqueues the download into the public Downloads directory as the app_name string followed by
     * downloadFileName and ".apk". A notification stays visible during the download and after it
     * completes.
     */
    private void downloadApk(Context mContext, String url, String downloadFileName) {
        DownloadManager mDownloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);//通过getSystemService()方法获得 DownloadManager对象
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);

        // 设置下载路径和文件名
        request.setDestinationInExternalPublicDir(android.os.Environment.DIRECTORY_DOWNLOADS, mContext.getResources().getString(R.string.app_name) + downloadFileName + ".apk");
        request.setDescription("新版本下载");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setMimeType("application/vnd.android.package-archive");
        // 设置为可被媒体扫描器找到
        request.allowScanningByMediaScanner();

        // 设置显示下载界面
        request.setVisibleInDownloadsUi(true);

        // 将下载请求放入队列, 返回下载任务的ID
        long downloadId = mDownloadManager.enqueue(request);
        // The download id returned by enqueue is saved under "yuanxinapp" in the "downloadapp"
        // preferences with commit, which writes synchronously.
        SharedPreferences preferences = mContext.getSharedPreferences("downloadapp", Context.MODE_PRIVATE);
        preferences.edit().putLong("yuanxinapp", downloadId).commit();
    }

    /**
     * Highlights the newly chosen tab with its checked drawable and 0xFF656565 text, then commits
     * the transaction built in onClick. The currentTab parameter shadows the field of the same
     * name.
     */
    private void updateTabState(int currentTab, FragmentTransaction transaction) {
        switch (currentTab) {
            case 1:
                iv_home.setImageDrawable(getResources().getDrawable(R.drawable.homechecked));
                tv_home.setTextColor(0xFF656565);
                break;
            case 2:
                iv_diary.setImageDrawable(getResources().getDrawable(R.drawable.diarychecked));
                tv_diary.setTextColor(0xFF656565);
                break;
            case 3:
                iv_experience.setImageDrawable(getResources().getDrawable(R.drawable.experiencechecked));
                tv_experience.setTextColor(0xFF656565);
                break;
            case 4:
                iv_person.setImageDrawable(getResources().getDrawable(R.drawable.personpress));
                tv_person.setTextColor(0xFF656565);
                break;
        }

        transaction.commit();
    }

    /**
     * Hides the fragment of the tab currently recorded in the field; with 0 or a fragment not yet
     * created, nothing is hidden.
     */
    private void hideCurrentFragment(FragmentTransaction transaction) {
        switch (currentTab) {
            case 1:
                if (homeFragment != null) {
                    transaction.hide(homeFragment);
                }
                break;
            case 2:
                if (diaryFragment != null) {
                    transaction.hide(diaryFragment);
                }
                break;
            case 3:

                if (experienceFragment != null) {
                    transaction.hide(experienceFragment);
                }
                break;
            case 4:
                if (personFragment != null) {
                    transaction.hide(personFragment);
                }
                break;
        }
    }

    /**
     * Returns the outgoing tab to its normal drawable and rgb(32, 32, 32) text; does nothing when
     * no tab has been selected yet.
     */
    private void resetTabColors() {
        Resources resources = getResources();
        switch (currentTab) {
            case 1:
                iv_home.setImageDrawable(resources.getDrawable(R.drawable.home));
                tv_home.setTextColor(Color.rgb(32, 32, 32));
                break;
            case 2:
                iv_diary.setImageDrawable(resources.getDrawable(R.drawable.diary));
                tv_diary.setTextColor(Color.rgb(32, 32, 32));
                break;
            case 3:
                iv_experience.setImageDrawable(resources.getDrawable(R.drawable.experience));
                tv_experience.setTextColor(Color.rgb(32, 32, 32));
                break;
            case 4:
                iv_person.setImageDrawable(resources.getDrawable(R.drawable.preson));
                tv_person.setTextColor(Color.rgb(32, 32, 32));
                break;
        }
    }
}
