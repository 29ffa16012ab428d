/*
 * A vertical wheel picker that draws a list of strings around a centre slot and shrinks and fades
 * each row by its distance from the centre. Touch moves shift scrollOffset. Each time the offset
 * passes half a row spacing (2.8 × minTextSize), the selection moves one row: loop mode rotates
 * the list and keeps selectedIndex fixed, while non-loop mode changes selectedIndex and stops at
 * the ends. On finger up, a Timer posts a message to the handler every 10 ms, which eases the
 * offset back to zero and then notifies the listener. Text sizes come from the measured height, so
 * nothing is drawn before onMeasure has run.
 */
package com.quavovia.login.ui.view.timeSelector.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quavovia.paile.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PickerView extends View
{
    public interface OnSelectListener
    {
        void onSelect(String text);
    }

    /**
     * Runs on the Timer's background thread and only posts an empty message, so every change to
     * scrollOffset and every invalidate happens on the thread that owns handler.
     */
    class ScrollTask extends TimerTask
    {
        Handler handler;

        public ScrollTask(Handler handler)
        {
            this.handler = handler;
        }

        @Override
        public void run()
        {
            handler.sendMessage(handler.obtainMessage());
        }
    }

    /**
     * In loop mode the list itself is rotated so the selection can wrap past either end. The
     * two-argument constructor overrides this from the isLoop XML attribute.
     */
    private boolean isLoop = true;

    /**
     * Placeholder defaults; onMeasure replaces them with height/7 and that value divided by 2.2.
     */
    private float maxTextSize = 80;
    private float minTextSize = 40;

    /**
     * Mapped by the same scale as text size: 255 at the centre, falling to 120 for rows at or
     * beyond a quarter of the view height.
     */
    private float maxAlpha = 255;
    private float minAlpha = 120;

    private int otherColor = 0x333333;
    private int dimColor = 0x666666;

    /**
     * Index into items of the text drawn in the centre slot. In loop mode setSelected keeps it at
     * the middle of the list.
     */
    private int selectedIndex;

    private List<String> items;

    private int viewHeight;
    private int viewWidth;

    private Paint centerPaint;
    private Paint otherPaint;

    /**
     * Positive values mean the column has been dragged downward. After each move event it normally
     * stays within about half a row spacing of zero.
     */
    private float scrollOffset = 0;// 偏移量
    private float lastTouchY;// 最后一次触摸的偏移量
    private OnSelectListener listener;

    private Timer timer;
    private ScrollTask scrollTask;
    private boolean isMeasured = false;
    /**
     * Created with the no-argument Handler, so it is bound to the thread that constructs the view.
     * Each tick moves the offset 10 px toward zero and snaps it to 0 once it is under 10. For
     * example, 35 goes to 25, then 15, then 5, then snaps to 0 on the fourth tick. The listener
     * fires only while scrollTask is non-null, so each settle notifies once.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (Math.abs(scrollOffset) < 10)// 偏移量足够小时直接归位，否则继续向中间滚动
            {
                scrollOffset = 0;
                if (scrollTask != null)
                {
                    scrollTask.cancel();
                    scrollTask = null;
                    notifySelected();// 通知选中item
                }
            }
            else
            {
                // Subtracts sign(offset) × 10, so both positive and negative offsets move toward
                // zero by the same step.
                scrollOffset = scrollOffset - scrollOffset / Math.abs(scrollOffset) * 10;
            }

            invalidate();
        }
    };

    public PickerView(Context context)
    {
        super(context);
        init();
    }

    public PickerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // 读取attr配置
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.PickerView);
        isLoop = typedArray.getBoolean(R.styleable.PickerView_isLoop, isLoop);
        typedArray.recycle();

        init();
    }

    /**
     * Returns 1 − (d/max)², clamped at 0, and the sign of d does not matter. With max = 200 (an
     * 800 px view), d = 100 gives 0.75 and any |d| ≥ 200 gives 0.
     */
    private float computeScale(float maxScrollValue, float scrollDistance)
    {
        float scale = (float) (1 - Math.pow(scrollDistance / maxScrollValue, 2));
        return scale < 0 ? 0 : scale;
    }

    /**
     * When scrolling is disabled, returning false means onTouchEvent is never reached and the
     * gesture goes to other views.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        if (canScroll)
        {
            return super.dispatchTouchEvent(event);
        }
        return false;
    }

    /**
     * Reports the string currently at selectedIndex, which already reflects any rotation done
     * during the drag.
     */
    private void notifySelected()
    {
        if (listener != null)
        {
            listener.onSelect(items.get(selectedIndex));
        }
    }

    private void drawItems(Canvas canvas)
    {
        // The centre row moves by scrollOffset itself, so its distance from the centre is the
        // offset.
        float scale = computeScale(viewHeight / 4f, scrollOffset);

        float size = (maxTextSize - minTextSize) * scale + minTextSize;
        centerPaint.setTextSize(size);
        centerPaint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));

        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + scrollOffset);

        Paint.FontMetricsInt fmi = centerPaint.getFontMetricsInt();
        // Subtracting the average of the font's top and bottom metrics centres the glyphs
        // vertically on y. With top = −40 and bottom = 10, the baseline sits 15 px below y.
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(items.get(selectedIndex), x, baseline, centerPaint);

        // 绘制上方item
        int i = 1;
        // Every row above the selection is drawn, including off-screen ones. Rows beyond a quarter
        // of the height simply stay at minimum size and alpha.
        while (selectedIndex - i >= 0)
        {
            drawItem(canvas, i, -1);
            i++;
        }

        // 绘制下方item
        i = 1;
        while (selectedIndex + i < items.size())
        {
            drawItem(canvas, i, +1);
            i++;
        }
    }

    private void drawItem(Canvas canvas, int i, int direction)
    {
        // 计算当前item和中央的距离
        float dis = 2.8f * minTextSize * i + scrollOffset * direction;
        // Rows are spaced 2.8 × minTextSize apart; direction is −1 above and +1 below. With
        // minTextSize 40, i = 1, offset 20 and direction −1: dis = 112 − 20 = 92, so the row sits
        // 92 px above the centre.
        float scale = computeScale(viewHeight / 4f, dis);

        float size = (maxTextSize - minTextSize) * scale + minTextSize;
        otherPaint.setTextSize(size);
        otherPaint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));

        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + dis * direction);

        Paint.FontMetricsInt fmi = otherPaint.getFontMetricsInt();
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        // In loop mode the centre index sits in the middle of the list, so rows exist on both
        // sides to fill the wheel.
        canvas.drawText(items.get(selectedIndex + direction * i), x, baseline, otherPaint);
    }

    /**
     * 手指按下
     *
     * @param event
     */
    private void onTouchDown(MotionEvent event)
    {
        // Stops any running settle so the finger takes over from the current offset. lastTouchY
        // becomes the reference for the move deltas that follow.
        if (scrollTask != null)
        {
            scrollTask.cancel();
            scrollTask = null;
        }
        lastTouchY = event.getY();
    }

    /**
     * Rotates the list left by one. Because selectedIndex stays the same, the centre now shows the
     * item that followed it. Does nothing when not looping.
     */
    private void moveFirstToEnd()
    {
        if (isLoop)
        {
            String first = items.get(0);
            items.remove(0);
            items.add(first);
        }
    }

    /**
     * 手指抬起
     *
     * @param event
     */
    private void onTouchUp(MotionEvent event)
    {
        // A tap with no movement starts no timer and sends no notification.
        if (Math.abs(scrollOffset) < 0.0001)
        {
            scrollOffset = 0;
            return;
        }

        if (scrollTask != null)
        {
            scrollTask.cancel();
            scrollTask = null;
        }

        scrollTask = new ScrollTask(handler);
        // First tick runs immediately, then every 10 ms until the handler cancels the task.
        timer.schedule(scrollTask, 0, 10);
    }

    /**
     * Rotates the list right by one, so the centre shows the item that preceded it.
     */
    private void moveLastToStart()
    {
        if (isLoop)
        {
            String last = items.get(items.size() - 1);
            items.remove(items.size() - 1);
            items.add(0, last);
        }
    }

    /**
     * The centre paint takes the colorPrimary resource and the other rows a fixed int colour.
     * drawItem sets the alpha of both paints on every draw.
     */
    private void init()
    {
        // 平滑滚动的实现
        timer = new Timer();

        items = new ArrayList<String>();

        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setStyle(Paint.Style.FILL);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setColor(getResources().getColor(R.color.colorPrimary));

        otherPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        otherPaint.setStyle(Paint.Style.FILL);
        otherPaint.setTextAlign(Paint.Align.CENTER);
        otherPaint.setColor(otherColor);
    }

    @Override
    protected void onAttachedToWindow()
    {
        // A cancelled Timer can no longer schedule tasks, so a fresh one is needed after
        // onDetachedFromWindow has nulled it.
        super.onAttachedToWindow();
        // 重新附着时再建计时器（分离时已取消）
        if (timer == null)
        {
            timer = new Timer();
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // 取消计时器线程
        timer.cancel();
        timer = null;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (isMeasured)
        {
            drawItems(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A 700 px view gives maxTextSize 100, minTextSize about 45.5 and a row spacing of about
        // 127 px.
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();

        // 按照View的高度计算字体大小
        maxTextSize = viewHeight / 7f;
        minTextSize = maxTextSize / 2.2f;
        // onDraw skips drawing until this is set, because the text sizes and view dimensions are
        // only valid after measuring.
        isMeasured = true;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += event.getY() - lastTouchY;
                // The threshold is half a row spacing. With minTextSize 40, spacing is 112 and the
                // threshold is 56. An offset of 60 selects the previous item and becomes 60 − 112
                // = −52, so the text keeps its screen position.
                if (scrollOffset > 2.8f * minTextSize / 2)// 往下滑超过离开距离
                {
                    // At the first item in non-loop mode the offset keeps growing but the
                    // selection does not change; on release it eases back to zero.
                    if (!isLoop && selectedIndex == 0)
                    {
                        lastTouchY = event.getY();
                        invalidate();

                        break;
                    }

                    if (!isLoop)
                    {
                        selectedIndex--;
                    }

                    moveLastToStart();
                    scrollOffset -= 2.8f * minTextSize;
                }
                else if (scrollOffset < -2.8f * minTextSize / 2)// 往上滑超过离开距离
                {
                    if (!isLoop && selectedIndex == items.size() - 1)
                    {
                        lastTouchY = event.getY();
                        invalidate();

                        break;
                    }

                    if (!isLoop)
                    {
                        selectedIndex++;
                    }

                    moveFirstToEnd();

                    scrollOffset += 2.8f * minTextSize;
                }

                lastTouchY = event.getY();

                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                break;
            default:
                break;
        }
        // Consuming every event keeps the move and up events of the same gesture coming to this
        // view.
        return true;
    }

    /**
     * 是否允许触摸滚动
     */
    private boolean canScroll = true;

    public void setCanScroll(boolean canScroll)
    {
        this.canScroll = canScroll;
    }

    /**
     * 设置数据，默认选中四分之一处的项
     *
     * @param list
     */
    public void setData(List<String> list)
    {
        // Stores the caller's list itself, so loop rotations reorder that list. The default
        // selection is a quarter of the way in, e.g. 10 items give index 2. onDraw needs at least
        // one item.
        items = list;
        selectedIndex = items.size() / 4;
        invalidate();
    }

    public void setIsLoop(boolean isLoop)
    {
        this.isLoop = isLoop;
    }

    /**
     * 设置选中项
     *
     * @param index
     */
    public void setSelected(int index)
    {
        // In loop mode the list is rotated until the chosen item sits at index size/2, and
        // selectedIndex ends at size/2. With 10 items and index 8, d = −3: three left rotations
        // leave the item at index 5. The listener is not notified.
        selectedIndex = index;
        if (isLoop)
        {
            int d = items.size() / 2 - selectedIndex;
            if (d < 0)
            {
                for (int i = 0; i < -d; i++)
                {
                    moveFirstToEnd();
                    selectedIndex--;
                }
            }
            else if (d > 0)
            {
                for (int i = 0; i < d; i++)
                {
                    moveLastToStart();
                    selectedIndex++;
                }
            }
        }

        invalidate();
    }

    /**
     * 选中某项
     *
     * @param item
     */
    public void setSelected(String item)
    {
        // Selects the first entry equal to item; does nothing if none matches.
        for (int i = 0; i < items.size(); i++)
        {
            if (items.get(i).equals(item))
            {
                setSelected(i);
                break;
            }
        }
    }

    public void setOnSelectListener(OnSelectListener listener)
    {
        this.listener = listener;
    }
}
