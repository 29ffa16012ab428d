/*
 * Base fragment that builds every page inside a fragment_base frame. onCreateView fills a title
 * area, inserts the subclass's content view, binds ButterKnife, then calls initViews, initData and
 * initListeners in that order. onCreate takes the host FragmentHostActivity and its
 * FragmentCallback, through which back and navigation requests go. The lifecycle runs onCreate
 * before onCreateView, so the callback exists by the time views are built. Subclasses tune the
 * title bar by overriding the visibility and click hooks. They can also show an empty or error
 * state, a loading dialog, or hide views.
 */
package com.quavovia.common.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import okhttp3.FormBody;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.quavovia.common.util.ViewFinder;
import com.quavovia.common.util.statusbar.StatusBarUtil;
import com.quavovia.common.view.LoadingDialog;
import com.quavovia.common.view.ViewBinder;
import com.quavovia.paile.MainActivity;
import com.quavovia.paile.MyApplication;
import com.quavovia.paile.R;

public abstract class BaseFragment extends Fragment implements FragmentInitializer {
    protected Context context;
    protected FragmentHostActivity activity;
    /**
     * One form builder is kept for the fragment's whole life, and FormBody.Builder keeps every
     * field added, so fields from one request remain in the next build.
     */
    protected FormBody.Builder paramsBuilder = new FormBody.Builder();
    /**
     * Created lazily by showLoading and cleared by dismissLoading.
     */
    private LoadingDialog loadingDialog;
    private FragmentCallback callback;
    /**
     * The fragment_base view; showEmptyState searches it for the empty-state widgets.
     */
    private View rootView;
    private Unbinder unbinder;
    private FrameLayout contentLayout;
    private ViewFinder viewHelper;

    public BaseFragment() {
    }

    /**
     * The title area is cleared before a new bar is added, so repeated calls do not stack bars.
     * When hidden, the area is GONE and takes no space.
     */
    private void updateTitleBar() {
        ViewGroup topLayout = (ViewGroup) this.viewHelper.findView(R.id.baseFragmentTitleView);
        if (this.isTitleVisible()) {
            topLayout.setVisibility(View.VISIBLE);
            topLayout.removeAllViews();
            topLayout.addView(this.createTitleBar());
        } else {
            topLayout.setVisibility(View.GONE);
        }

    }

    protected boolean isTitleVisible() {
        return true;
    }

    /**
     * Inflates view_title_header, sends left clicks to onTitleLeftClick and sets the centre text
     * from getTitleText before the hook-driven adjustments.
     */
    protected View createTitleBar() {
        // The status strip is shown and sized to the status bar height only when getActivity() is a
        // MainActivity. The right button gets a background and a listener only when
        // isRightButtonHidden returns false, and by default it returns true.
        ViewBinder titleHelper = (new ViewBinder()).inflateLayout(this.context, R.layout.view_title_header).bindClickListener(R.id.title_base_left, new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseFragment.this.onTitleLeftClick();
            }
        }).bindText(R.id.title_base_center, this.getTitleText());
        View rootView = titleHelper.getRootView();
        // A clickable root consumes touches on the bar, so they do not fall through to views
        // underneath.
        rootView.setClickable(true);
        if (this.isLeftButtonHidden()) {
            ((LinearLayout) rootView.findViewById(R.id.title_base_left)).setVisibility(View.GONE);
        }

        if (this.getActivity() instanceof MainActivity) {
            rootView.findViewById(R.id.baseFragmetn_statusColor).setVisibility(View.VISIBLE);
        }

        if (!this.isRightButtonHidden()) {
            TextView mTopRightTV = (TextView) rootView.findViewById(R.id.title_base_right);
            mTopRightTV.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.default_backage));
            mTopRightTV.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseFragment.this.onTitleRightClick();
                }
            });
        }

        if (this.getActivity() instanceof MainActivity) {
            View baseFragmentStatusColor = rootView.findViewById(R.id.baseFragmetn_statusColor);
            // The strip's layout height is replaced by whatever StatusBarUtil reports for this
            // context.
            int statusHeight = StatusBarUtil.getStatusBarHeight(this.context);
            ViewGroup.LayoutParams layoutParams = baseFragmentStatusColor.getLayoutParams();
            layoutParams.height = statusHeight;
            baseFragmentStatusColor.setLayoutParams(layoutParams);
        }

        return rootView;
    }

    protected void onTitleRightClick() {
    }

    protected boolean isRightButtonHidden() {
        return true;
    }

    /**
     * callback is set only in onCreate(Bundle). Calling this earlier throws a NullPointerException, and
     * the same holds for showFragment, showFragmentWithStack and onTitleLeftClick.
     */
    public void popBack() {
        this.callback.goBack();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout_* attributes on fragment_base's root are not
        // applied against the container.
        this.rootView = inflater.inflate(R.layout.fragment_base, null);
        this.viewHelper = new ViewFinder(this.rootView);
        this.contentLayout = (FrameLayout) this.viewHelper.findView(R.id.baseFragmentContent);
        this.updateTitleBar();
        // Emptying the frame first means only the new content view sits in it.
        this.contentLayout.removeAllViews();
        View contentView = this.createContentView(inflater);
        // A null content view leaves the content frame empty instead of failing.
        if (contentView != null) {
            this.contentLayout.addView(contentView);
        }

        // Binding comes after the content view is added so that bindings inside it resolve.
        // unbinder is set only here, and onDestroyView() depends on it.
        this.unbinder = ButterKnife.bind(this, this.rootView);
        // These hooks run after binding, so each can use bound fields, and listeners are attached
        // only after data setup.
        this.initViews();
        this.initData();
        this.initListeners();
        return this.rootView;
    }

    protected abstract String getTitleText();

    protected abstract View createContentView(LayoutInflater inflater);

    /**
     * Identical to showErrorView. Both pass haveIcon true, so icon must be a valid drawable id or
     * getDrawable throws Resources.NotFoundException.
     */
    protected void showEmptyView(int icon, String message, String btnMessage, View.OnClickListener onClickListener) {
        this.showEmptyState(true, icon, message, btnMessage, onClickListener);
    }

    public void showFragment(BaseFragment fragment) {
        this.callback.showFragment(fragment);
    }

    public void showFragmentWithStack(BaseFragment fragment, boolean replace) {
        this.callback.showFragmentWithStack(fragment, replace);
    }

    /**
     * Nothing happens when getActivity() is null. Null or empty text shows a blank message. A null
     * btnMessage hides the button. An empty btnMessage shows the button but keeps its layout text.
     * The listener is replaced only when one is given.
     */
    protected void showEmptyState(boolean haveIcon, int icon, String text, String btnMessage, android.view.View.OnClickListener onClickListener) {
        if (this.getActivity() != null) {
            View emptyView;
            // Each widget is looked up by id and skipped when absent, so a page lacking some of
            // them still shows the rest.
            emptyView = this.rootView.findViewById(R.id.empty_view);
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }

            ImageView ImageViewIcon = (ImageView) this.rootView.findViewById(R.id.empty_img);
            if (ImageViewIcon != null) {
                if (haveIcon) {
                    ImageViewIcon.setVisibility(View.VISIBLE);
                    if (this.getActivity() != null) {
                        ImageViewIcon.setImageDrawable(this.getActivity().getResources().getDrawable(icon));
                    } else {
                        ImageViewIcon.setImageDrawable(MyApplication.instance.getResources().getDrawable(icon));
                    }
                } else {
                    ImageViewIcon.setVisibility(View.GONE);
                }
            }

            TextView textMessage = (TextView) this.rootView.findViewById(R.id.empty_show_message);
            if (textMessage != null) {
                textMessage.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(text)) {
                    textMessage.setText(text);
                } else {
                    textMessage.setText("");
                }
            }

            Button loadButton = (Button) this.rootView.findViewById(R.id.empty_load_btn);
            if (loadButton != null) {
                if (btnMessage == null) {
                    loadButton.setVisibility(View.GONE);
                } else {
                    loadButton.setVisibility(View.VISIBLE);
                }

                if (btnMessage != null && !btnMessage.equals("")) {
                    loadButton.setText(btnMessage);
                }

                if (onClickListener != null) {
                    loadButton.setOnClickListener(onClickListener);
                }
            }
        }

    }

    protected boolean isLeftButtonHidden() {
        return false;
    }

    /**
     * popFragment calls this on the fragment that becomes current after a pop. It is empty by
     * default.
     */
    public void onVisible() {
    }

    public void onTitleLeftClick() {
        this.callback.goBack();
    }

    /**
     * Only a showing dialog is dismissed and dropped. A dialog that exists but is no longer
     * showing is kept and reused by the next showLoading.
     */
    public void dismissLoading() {
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }

    }

    protected void showErrorView(int icon, String message, String btnMessage, View.OnClickListener onClickListener) {
        this.showEmptyState(true, icon, message, btnMessage, onClickListener);
    }

    /**
     * Only a VISIBLE view changes, so an INVISIBLE view stays INVISIBLE rather than becoming GONE.
     */
    public void hideView(View v) {
        if (v.getVisibility() == View.VISIBLE) {
            v.setVisibility(View.GONE);
        }

    }

    /**
     * An existing dialog is reused, so the context and message of later calls are ignored until
     * dismissLoading clears it.
     */
    public void showLoading(Context con, String message) {
        if (this.loadingDialog == null) {
            this.loadingDialog = new LoadingDialog(con, message);
        }

        if (this.loadingDialog != null) {
            this.loadingDialog.show();
        }

    }

    /**
     * The value of getActivity() must be a FragmentHostActivity, otherwise the cast throws. The callback
     * comes from that host.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context and activity hold the same host object under two types.
        this.context = this.getActivity();
        this.activity = (FragmentHostActivity) this.getActivity();
        this.callback = this.activity.createFragmentCallback();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the ButterKnife view fields to null, so code touching them afterwards
        // sees null. A second unbind on the same unbinder throws IllegalStateException.
        this.unbinder.unbind();
    }
}
