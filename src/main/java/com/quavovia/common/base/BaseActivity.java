/*
 * Base screen that wraps each subclass layout in a shared frame. onCreate sets activity_base,
 * inflates the subclass layout into its baseActityContent container, binds ButterKnife and then
 * calls initData. onPreInit runs before any layout is set, and clicks arrive through the shared
 * onClick.
 */
package com.quavovia.common.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.quavovia.common.util.ViewFinder;
import com.quavovia.paile.R;

public abstract class BaseActivity extends AppCompatActivity implements
        View.OnClickListener {

    //成功初始化页面
    protected boolean loaded = false;
    protected String pageTag = null;
    protected Context context;
    private AlertDialog dialog;

    /**
     * Each call overwrites the resources' configuration with defaults, which among other things
     * pins font scale to 1 whatever the system setting is.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();//设置默认
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    protected void onPreInit() {

    }

    //页面数据初始化BaseActivity下的一些方法
    protected abstract void initData(Bundle savedInstanceState);

    //返回页面布局ID
    protected abstract int getLayoutId();

    /**
     * context is set to this activity in onCreate, so this returns null before that.
     */
    public Activity getActivity() {
        return (Activity) context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        onPreInit();

        setContentView(R.layout.activity_base);
        ViewFinder finder = new ViewFinder(this);
        // A zero id skips inflation and leaves the frame empty. getLayoutId is called twice, so it
        // must return the same value both times.
        if (getLayoutId() != 0) {
            View content = getLayoutInflater().inflate(getLayoutId(), null);
            ViewGroup baseContent = (ViewGroup) finder.findView(R.id.baseActityContent);
            //动态把BaseActivity中xml布局的文件添加到BaseActity.xml中来
            baseContent.addView(content);
        }
        // Binding follows attachment so child views can be found, and precedes initData so bound
        // fields are ready there.
        ButterKnife.bind(this);
        initData(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
