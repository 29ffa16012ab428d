/*
 * Shows a two-list cascading picker in a full-width popup whose height the caller gives: the left
 * list holds LinkageWindowBean entries and the right list shows the right beans of whichever left
 * entry is selected. setData has to be called before use; it preselects the first entry and fills
 * both lists. A left click moves the selection and reloads the right list. A right click reports
 * the current left bean together with the clicked right bean to the registered
 * OnLinkageSelectListener. selectedLeftBean and rightBeans carry the left choice over to the
 * right-click handler.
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

import com.quavovia.home.adapter.LinkageLeftAdapter;
import com.quavovia.home.adapter.LinkageRightAdapter;
import com.quavovia.home.bean.LinkageWindowBean;
import com.quavovia.paile.R;

import java.util.LinkedList;
import java.util.List;

public class LinkagePopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {
    private ListView leftListView, rightListView;
    private LinkageRightAdapter rightAdapter;
    private LinkageLeftAdapter leftAdapter;
    private List<LinkageWindowBean> leftBeans;
    private Context context;
    private View contentView;
    private OnLinkageSelectListener onSelectListener;
    /**
     * Left bean of the current left-side choice; it is paired with every right click until a left
     * click or setData replaces it.
     */
    private LinkageWindowBean.LeftBean selectedLeftBean;
    /**
     * Right beans currently shown, so a right-list position indexes straight into this list.
     */
    private List<LinkageWindowBean.RightBean> rightBeans;

    public LinkagePopupWindow(Context context, int height) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.view_pop_classfication, null);
        setContentView(contentView);
        // 设置弹窗各种属性
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(height);
        this.setFocusable(false);
        this.setOutsideTouchable(false);
        this.update();
        setBackgroundDrawable(new BitmapDrawable());

        setAnimationStyle(android.R.style.Animation_Activity);
        // When the window is dismissed, a registered listener is told through onDismissed.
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
        leftListView = (ListView) contentView.findViewById(R.id.list_left);
        rightListView = (ListView) contentView.findViewById(R.id.list_right);
        rightListView.setOnItemClickListener(this);
        rightAdapter = new LinkageRightAdapter(context);
        rightListView.setAdapter(rightAdapter);
        leftAdapter = new LinkageLeftAdapter(context);
        leftListView.setAdapter(leftAdapter);
        leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The bean is read from leftBeans, the list passed to setData, while the choose
                // flags below are set on the adapter's own item list.
                selectedLeftBean = leftBeans.get(position).getLeftBean();
                // 把点击的一项置成选中，其他设为false
                LinkedList<LinkageWindowBean> items = leftAdapter.getItems();
                // Exactly one entry ends up chosen: with four items and position 2 clicked, items
                // 0, 1 and 3 get false and item 2 gets true.
                for (int i = 0; i < items.size(); i++) {
                    if (i == position) {
                        items.get(i).getLeftBean().setChoose(true);
                    } else {
                        items.get(i).getLeftBean().setChoose(false);
                    }
                }
                // Redraws the left list so the new chosen flag shows.
                leftAdapter.notifyDataSetChanged();
                // Kept in rightBeans as well as given to the adapter, so onItemClick below maps a
                // right-list position to the same bean the row shows.
                rightBeans = items.get(position).getRightBeanList();
                rightAdapter.setItems(rightBeans);

            }
        });
        contentView.findViewById(R.id.part).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    public void setOnSelectListener(OnLinkageSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    /**
     * dataSet needs at least one entry, because entry 0 is read to preselect it; an empty list
     * makes get(0) throw IndexOutOfBoundsException.
     */
    public void setData(List<LinkageWindowBean> dataSet) {
        leftBeans = dataSet;
        leftAdapter.setItems(dataSet);
        rightAdapter.setItems(dataSet.get(0).getRightBeanList());
        selectedLeftBean = dataSet.get(0).getLeftBean();
        // Mirrors a click on position 0, so the first left row starts out chosen and its right
        // beans are shown.
        dataSet.get(0).getLeftBean().setChoose(true);
        rightBeans = dataSet.get(0).getRightBeanList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (onSelectListener != null) {
            onSelectListener.onSelected(selectedLeftBean, rightBeans.get(position));
        }
    }

    /**
     * Callbacks for a completed left-and-right choice and for the popup closing.
     */
    public interface OnLinkageSelectListener {
        void onSelected(LinkageWindowBean.LeftBean leftBean, LinkageWindowBean.RightBean rightBean);

        void onDismissed();
    }
}
