/*
 * Generic base for list adapters that holds the rows in mDatas, tracks one selected position and
 * flags narrow screens for subclasses. Subclasses implement getView and updateUI. Counts and item
 * lookups read mDatas, which the two-argument constructor and setDataSource never leave null.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.view.Gravity;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.taltatix.xifang.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 适配器基类
 * 
 * @param <T>
 *            对象
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context mContext;
    public List<T> mDatas;
    protected boolean smallScreen;

    protected int mPosition = -1;

    public BaseListAdapter() {
    }

    /**
     * Leaves mDatas null until setDataSource is called; getCount reports 0 in the meantime.
     */
    public BaseListAdapter(Context context) {
        this.mContext = context;
        // 检查手机屏幕尺寸
        if (context != null) {
            int screen_width = ScreenUtils.getScreenWidth(context);
            // Widths of 720 or less, as measured by ScreenUtils, mark a small screen. With a null
            // context the flag stays false.
            smallScreen = (screen_width <= 720) ? true : false;
        }
    }

    public BaseListAdapter(Context context, List<T> datas) {
        this.mContext = context;
        // 检查手机屏幕尺寸
        if (context != null) {
            int screen_width = ScreenUtils.getScreenWidth(context);
            smallScreen = (screen_width <= 720) ? true : false;
        }
        if (null == datas) {
            mDatas = new ArrayList<T>();
        } else {
            mDatas = datas;
        }
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * Returns null while nothing is selected (-1) or when the stored position lies past the end of
     * the current list.
     */
    public T getPositionItem() {
        return mPosition < 0 || mPosition >= mDatas.size() ? null : mDatas.get(mPosition);
    }

    /**
     * Matches with equals and returns -1 when the item is absent.
     */
    public int positionOf(T o) {
        return mDatas.indexOf(o);
    }

    public static <T> void swap(List<T> list, int a, int b) {
        T e = list.get(a);
        list.set(a, list.get(b));
        list.set(b, e);
    }

    public abstract void updateUI(int current);

    @Override
    public int getCount() {
        if (null == mDatas) {
            return 0;
        }

        return mDatas.size();

    }

    @Override
    public T getItem(int position) {
        if (null == mDatas) {
            return null;
        }
        // Only a null list is guarded here; an index outside the list makes List.get throw.
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void AlertToast(String message) {
        Toast mToast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);

        mToast.setGravity(Gravity.CENTER, 0, 0);

        mToast.show();
    }

    /**
     * 设置数据集
     *
     * @param agents
     */
    public void setDataSource(List<T> agents) {
        if (null != agents) {
            mDatas = agents;
        } else {
            mDatas = new ArrayList<T>();
        }
        mPosition = -1;

        notifyDataSetChanged();
    }

    /**
     * 获取数据集
     *
     * @return
     */
    public List<T> getDataSource() {
        return mDatas;
    }

}
