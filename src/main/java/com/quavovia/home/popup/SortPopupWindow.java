/*
 * Shows a single list of SortBean rows in a full-width popup whose height the caller gives, and
 * passes each row click straight to the OnSortSelectListener as the raw view, position and id.
 * setData hands the list to SortListAdapter, and the listener decides what a position means.
 * Dismissal is reported through onDismissed, and a tap on the view with id part closes the window.
 */
package com.quavovia.home.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.quavovia.home.adapter.SortListAdapter;
import com.quavovia.home.bean.SortBean;
import com.quavovia.paile.R;

import java.util.List;

public class SortPopupWindow extends PopupWindow {
    private Context context;
    ListView listView;
    SortListAdapter adapter;
    List<SortBean> sortList;
    private View contentView;
    /**
     * Has to be set before any row can be clicked, because the row handler calls it directly.
     */
    OnSortSelectListener onSelectListener;

    public SortPopupWindow(Context context, int height) {
        super(context);
        this.context = context;
        contentView = LayoutInflater.from(this.context).inflate(
                R.layout.pop_sortwindow, null);
        setContentView(contentView);
        // 设置弹窗各种属性
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(height);
        // Same window settings as LinkagePopupWindow: full width, caller-chosen height, no focus
        // and no outside touch handling.
        this.setFocusable(false);
        this.setOutsideTouchable(false);
        this.update();
        setBackgroundDrawable(new BitmapDrawable());

        setAnimationStyle(android.R.style.Animation_Activity);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                dismiss();
                if (onSelectListener != null) {
                    onSelectListener.onDismissed();
                }
            }
        });
        initViews();
    }

    private void initViews() {
        listView = (ListView) contentView.findViewById(R.id.search_sort_listview);
        adapter = new SortListAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onSelectListener.onItemSelected(view, position, id);
            }
        });
        contentView.findViewById(R.id.part).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    public void setOnSelectListener(OnSortSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    /**
     * Stores the list in sortList and passes that same reference to the adapter.
     */
    public void setData(List<SortBean> sortList) {
        this.sortList = sortList;
        adapter.setSortList(this.sortList);
    }

    /**
     * position and id come straight from the ListView click; onDismissed fires when the popup
     * closes.
     */
    public interface OnSortSelectListener {
        void onItemSelected(View view, int position, long id);
        void onDismissed();
    }
}
