/*
 * Collects a baby's name, sex and birthday, sends them to the server, and then stores the login
 * user the server returns. initViews binds the views and fills the date texts and babyBirthday
 * with today's date. It also embeds an inline wheel date picker, and each selection rewrites the
 * same fields. The sex buttons set babySex. The save text reads the name, builds a sorted
 * parameter map and enqueues the request. On a success code, finishLogin closes the activity and
 * saveLoginUser publishes the user in MyApplication, caches it on a worker thread and posts a
 * login event.
 */
package com.quavovia.login.ui.fragment;

import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.quavovia.common.api.ApiClient;
import com.quavovia.common.base.BaseFragment;
import com.quavovia.common.bean.HttpResposeBean;
import com.quavovia.common.util.AppUtils;
import com.quavovia.common.util.ToastUtil;
import com.quavovia.login.bean.LoginBean;
import com.quavovia.paile.MyApplication;
import com.quavovia.paile.R;
import com.quavovia.paile.event.BooleanEvent;
import com.facebook.drawee.view.SimpleDraweeView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

/**
 * 填写宝宝信息界面
 *
 */
public class BabyInfoFragment extends BaseFragment implements View.OnClickListener {

    private FrameLayout selectTimeLayout;
    private ImageView closeImage;
    private TextView saveText;
    private SimpleDraweeView headImage;
    private EditText nameEdit;
    private TextView yearText;
    private TextView monthText;
    private TextView dayText;
    private LinearLayout manLayout;
    private LinearLayout womanLayout;

    private View rootView;
    /**
     * babyName stays null until readBabyName runs. babySex is "1" unless a sex button is tapped.
     * babyBirthday has no zero padding, so a pick of 5 March gives "year-3-5".
     */
    private String babyName; // 宝宝姓名
    private String babySex = "1";   // 宝宝性别 1 男 2 女
    private String babyBirthday = "";   // 宝宝生日  年-月-日

    @Override
    protected boolean isTitleVisible() {
        // The base title is hidden. initViews instead writes getTitleText onto the layout's own
        // title view.
        return false;
    }

    @Override
    protected String getTitleText() {
        return "\u586b\u5199\u5b9d\u5b9d\u4fe1\u606f";
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        // rootView is inflated without a parent and kept. initViews looks every view up from it,
        // so createContentView must run before initViews.
        rootView = inflater.inflate(R.layout.fragment_baby_info, null);
        return rootView;
    }

    @Override
    public void initViews() {
        selectTimeLayout = (FrameLayout) rootView.findViewById(R.id.layout_baby_selectTime);
        closeImage = (ImageView) rootView.findViewById(R.id.iv_babyInfo_close);
        saveText = (TextView) rootView.findViewById(R.id.tv_babyInfo_right);
        ((TextView) rootView.findViewById(R.id.tv_babyInfo_title)).setText(getTitleText());
        headImage = (SimpleDraweeView) rootView.findViewById(R.id.iv_babyInfo_head);
        nameEdit = (EditText) rootView.findViewById(R.id.et_babyInfo_name);
        yearText = (TextView) rootView.findViewById(R.id.tv_babyInfo_year);
        monthText = (TextView) rootView.findViewById(R.id.tv_babyInfo_month);
        dayText = (TextView) rootView.findViewById(R.id.tv_babyInfo_day);
        manLayout = (LinearLayout) rootView.findViewById(R.id.layout_babyInfo_SexMan);
        womanLayout = (LinearLayout) rootView.findViewById(R.id.layout_babyInfo_SexWomen);

        manLayout.setOnClickListener(this);
        womanLayout.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        saveText.setOnClickListener(this);

        // This runs before the picker is built, so a save without touching the wheel still sends
        // today's date.
        showCurrentDate();

        //时间选择器
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so March is 2. That is why the code adds 1 wherever a
        // month is shown or joined into babyBirthday.
        int month = now.get(Calendar.MONTH); // 从0开始
        int day = now.get(Calendar.DAY_OF_MONTH);

        //设置最小和最大的可选时间
        Calendar min = Calendar.getInstance();
        // The earliest date is the same month and day twelve years back, and max is the current
        // moment. For example, if today is day D of month M in year Y, the earliest date is
        // D/M/(Y−12).
        min.set(year - 12, month, day);
        Calendar max = Calendar.getInstance();

        // With isDialog(false), the picker is not shown as a popup. Its content view is instead
        // added to selectTimeLayout below, so the wheel stays visible on the screen.
        TimePickerView pvTime = new TimePickerView.Builder(context, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                Calendar now = Calendar.getInstance();
                now.setTime(date);
                int year = now.get(Calendar.YEAR);
                int month = now.get(Calendar.MONTH); // 从0开始
                int day = now.get(Calendar.DAY_OF_MONTH);
                // The old value is cleared and rebuilt from the selected date, so each pick fully
                // replaces the previous birthday.
                babyBirthday = "";
                babyBirthday += year + "-" + (month + 1) + "-" + day;
                yearText.setText(year + "");
                monthText.setText((month + 1) + "");
                dayText.setText(day + "");
                // The save text only turns black once the user has picked a date. The initial
                // default from showCurrentDate leaves its colour unchanged.
                saveText.setTextColor(Color.BLACK);
            }
        }).isDialog(false).gravity(Gravity.CENTER).setRangDate(min, max).build();
        // Starts the wheel on the current date, matching the values showCurrentDate already shows.
        pvTime.setDate(Calendar.getInstance());

        View timepickerview = pvTime.getContentView();
        selectTimeLayout.addView(timepickerview);

    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_babyInfo_close:
                // Closing finishes the activity without sending anything.
                getActivity().finish();
                break;
            case R.id.tv_babyInfo_right:
                // The name is read first because buildBabyParams reads the babyName field, not the
                // EditText.
                readBabyName();
                submitBabyInfo();
                break;
            case R.id.layout_babyInfo_SexMan:
                // The two buttons swap backgrounds, so only the chosen sex shows the highlighted
                // drawable.
                womanLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.solide_100dp_f7));
                manLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.solide_100dp_fede6d));
                babySex = "1";
                break;
            case R.id.layout_babyInfo_SexWomen:
                manLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.solide_100dp_f7));
                womanLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.solide_100dp_fede6d));
                babySex = "2";
                break;
            default:
                break;
        }
    }


    /**
     * 完成登录
     */
    private void finishLogin(LoginBean loginBean) {
        // 关闭自己
        if (getActivity() != null) {
            // Calling finish only asks the activity to close. This method continues, so
            // saveLoginUser still runs afterwards.
            getActivity().finish();
        }

        // 保存用户
        saveLoginUser(loginBean);
    }

    /**
     * 动态更新当前日期
     */
    private void showCurrentDate() {
        // Uses the same date computation as the picker callback, fed from the current time instead
        // of a chosen date.
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH); // 从0开始
        int day = now.get(Calendar.DAY_OF_MONTH);
        babyBirthday = "";
        babyBirthday += year + "-" + (month + 1) + "-" + day;
        yearText.setText(year + "");
        monthText.setText((month + 1) + "");
        dayText.setText(day + "");
    }

    /**
     * 提交宝宝信息
     */
    private void submitBabyInfo() {
        // The fields are not checked locally, so an empty name is sent as an empty string.
        ApiClient.getService().setBaby(buildBabyParams()).enqueue(new Callback<HttpResposeBean<LoginBean>>() {
            @Override
            public void onResponse(Call<HttpResposeBean<LoginBean>> call, Response<HttpResposeBean<LoginBean>> response) {
                HttpResposeBean res = response.body();
                // Success needs both a parsed body and code 0. Any other outcome is logged and shown
                // as a toast (the server's message, or the network error), and the screen stays open.
                if (res != null && res.code == 0) {
                    LoginBean loginBean = (LoginBean) res.data;
                    finishLogin(loginBean);
                } else {
                    Log.e("BabyInfoFragment", res != null ? res.message : "empty response");
                    ToastUtil.show(context, res != null ? res.message : "\u7f51\u7edc\u51fa\u9519\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5~");
                }
            }

            @Override
            public void onFailure(Call<HttpResposeBean<LoginBean>> call, Throwable t) {
                ToastUtil.show(context, "\u7f51\u7edc\u51fa\u9519\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5~");
                Log.e("BabyInfoFragment", "\u63d0\u4ea4\u5931\u8d25\uff01  " + t.toString());
            }
        });
    }

    /**
     * 构造请求宝宝信息参数
     */
    private Map<String, String> buildBabyParams() {
        // TreeMap keeps the keys sorted: babyBirthday, babyName, babySex, city, token. Reading the
        // token needs MyApplication.loginUser to be set before saving.
        Map<String, String> map = new TreeMap<>();
        map.put("city", MyApplication.selectedCityId);
        map.put("babyName", babyName);
        map.put("babySex", babySex);
        map.put("babyBirthday", babyBirthday);
        map.put("token", MyApplication.loginUser.token);
        return map;
    }

    /**
     * 读取输入的宝宝姓名
     */
    private void readBabyName() {
        babyName = nameEdit.getText().toString();
    }

    /**
     * 保存登录用户信息
     */
    private void saveLoginUser(final LoginBean loginBean) {
        // The worker thread writes the cache file and sets isLoggedIn. loginUser and the login
        // event are set on the calling thread right after start, with no ordering between the two
        // threads.
        new Thread() {
            @Override
            public void run() {
                // 保存登录用户
                AppUtils.saveObjectToCache(context, "UserBean.dat", loginBean);
                // 置登录标签为已登录状态
                MyApplication.isLoggedIn = true;
            }
        }.start();
        MyApplication.loginUser = loginBean;
        org.greenrobot.eventbus.EventBus.getDefault().post(new BooleanEvent(true));      // 发起登录状态为真的事件
    }
}
