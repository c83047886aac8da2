/*
 * Adapts a list of PreviewItem objects into workspace_preview_item rows and routes taps back to
 * the items. getView binds the title, thumbnail, prime badge and in-use mark through a ViewHolder,
 * and attaches a new PreviewOnClickListener on each bind. A tap runs updateWeatherMark, moves the
 * in-use mark to the tapped item, refreshes the rows, runs handleOnClick, then posts a
 * notification to the registered IToggleBarCallback. Subclasses provide their items by overriding
 * loadPreview. After recycle or clear, mPreviewList is null: getCount returns 0, but getItem and
 * getView need a new list from changePreviewList first.
 */
package com.dorlera.liveweathereffect;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlera.launcherxbeta.Launcher;
import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;
import com.dorlera.launcherxbeta.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PreviewAdapter extends BaseAdapter {

    protected int ONCE_FRESH_COUNT = 10;
    protected boolean mIsNeedReload = false;
    protected boolean DEBUG = false;
    protected String TAG = "PreviewAdapter";
    /**
     * Set when a tap passes the prime check. SET_WALLPAPER messages are compared against it, so
     * only the newest tap acts.
     */
    private long mRealClickTime = 0;
    private long mLastClickTime = 0;

    /**
     * Stored as the row view's tag, so a reused row skips the findViewById lookups.
     */
    static class ViewHolder {
        LinearLayout layout;
        PreviewImage thumbnail;
        TextView title;
    }

    protected ArrayList<PreviewItem> mPreviewList;

    protected LayoutInflater mInflater;

    protected Launcher mLauncher;

    public PreviewAdapter(Launcher launcher) {
        mPreviewList = new ArrayList<PreviewItem>();
        mInflater = LayoutInflater.from(launcher);
        mLauncher = launcher;
    }

    public PreviewAdapter(ArrayList<PreviewItem> list, Launcher launcher) {
        mPreviewList = list;
        mInflater = LayoutInflater.from(launcher);
        mLauncher = launcher;
    }

    /**
     * A more item has a non-empty mMoreAction, and such items never take the in-use mark when
     * tapped.
     */
    private boolean isMorePreview(PreviewItem item) {
        return (item != null && item.mMoreAction != null && !"".equals(item.mMoreAction));
    }

    public void add(PreviewItem item) {
        mPreviewList.add(item);
    }

    /**
     * 把adapter 中的PreviewList 置换为新的list
     * 
     * @param list
     */
    public void changePreviewList(ArrayList<PreviewItem> list) {
        // The old items are dropped without recycle, unlike clear, so their drawables and bitmaps
        // are not released here.
        if (mPreviewList != null)
            mPreviewList.clear();
        mPreviewList = list;
    }

    public void clear() {
        recycle();
    }

    @Override
    public int getCount() {
        return mPreviewList == null ? 0 : mPreviewList.size();
    }

    @Override
    public Object getItem(int position) {
        return mPreviewList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {

        PreviewItem item = mPreviewList.get(pos);
        // The position is written into the item on each bind, so mId follows the current order of
        // the list.
        item.mId = pos;
        ViewHolder holder;

        // A convertView with no tag cannot be reused, so a new row is inflated instead.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mInflater
                    .inflate(R.layout.workspace_preview_item, null);
            holder = new ViewHolder();
            holder.layout = (LinearLayout) convertView
                    .findViewById(R.id.preview_item);
            holder.title = (TextView) convertView
                    .findViewById(R.id.preview_title);
            holder.thumbnail = (PreviewImage) convertView
                    .findViewById(R.id.preview_image);

            convertView.setTag(holder);
        }

        holder.title.setText(item.mTitle);

        // The drawable takes priority. The bitmap is used only when getThumbnail returns null, and
        // the bitmap may itself be null.
        Drawable draw = item.getThumbnail();
        if (draw != null) {
            holder.thumbnail.setImageDrawable(draw);
        } else {
            holder.thumbnail.setImageBitmap(item.mThumbnailBitmap);
        }
        // A non-null badge replaces the shown image, and PreviewImage then skips the in-use mark.
        holder.thumbnail.setPrime(item.isPrime);
        holder.thumbnail.setInUsing(item.getInUsing());
        // A new listener is attached on each bind, so a reused row always acts on the item now at
        // its position.
        holder.thumbnail.setOnClickListener(new PreviewOnClickListener(item));

        if (item.mIsCanLongClick) {
            holder.thumbnail.setOnLongClickListener(mLauncher);
            holder.thumbnail.setTag(item.getTag());
        } else {
            // Clears the listener, long-clickability and tag so a reused row does not keep the
            // previous item's long-click setup.
            holder.thumbnail.setOnLongClickListener(null);
            holder.thumbnail.setLongClickable(false);
            holder.thumbnail.setTag(null);
        }

        convertView.setHapticFeedbackEnabled(false);
        return convertView;
    }

    public List loadPreview() {
        return null;
    }

    private IToggleBarCallback mCallback = null;

    public interface IToggleBarCallback {
        public void notifyToggleBar(PreviewItem item);
    }

    public void notifyToggleBar(PreviewItem item) {
        if (mCallback != null) {
            mCallback.notifyToggleBar(item);
        }
    }

    /**
     * A null or empty list returns early and is left unchanged. Otherwise each item releases its
     * drawable and bitmap, and the list becomes null.
     */
    public void recycle() {
        if (mPreviewList == null || mPreviewList.size() == 0)
            return;
        for (int i = 0; i < mPreviewList.size(); i++) {
            PreviewItem item = mPreviewList.get(i);
            if (item != null)
                item.recycle();
        }

        mPreviewList.clear();
        mPreviewList = null;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Clears every item's flag, then sets it on the given item, so at most one item is marked; a
     * null item leaves none marked. Subclasses that override getInUsing recompute the flag and
     * ignore this setting.
     */
    public void refreshUsingSign(PreviewItem item) {
        if (mPreviewList != null) {
            for (int i = 0; i < mPreviewList.size(); i++) {
                PreviewItem tmpItem = mPreviewList.get(i);
                tmpItem.mInUsing = false;
            }
        }

        if (item != null)
            (item).mInUsing = true;
    }

    public void registerToggleBarCallback(IToggleBarCallback callback) {
        mCallback = callback;
    }

    public void setLauncer(Launcher launcher) {
        mLauncher = launcher;
    }

    public void unregisterToggleBarCallback() {
        mCallback = null;
    }

    class PreviewOnClickListener implements View.OnClickListener {
        private static final int SET_WALLPAPER = 100;
        private static final int REFRESH_SIGN = 101;
        private PreviewItem mPreviewItem;

        private static final int DELAY_TIME = 520;

        public PreviewOnClickListener(PreviewItem item) {
            mPreviewItem = item;
        }

        @Override
        public void onClick(View view) {

            // A badged item tapped by a non-prime user stops here at the premium dialog, and
            // nothing else runs.
            if ((mPreviewItem.isPrime != null)
                    && !PreferenceUtils.getPrime(mLauncher)) {
                Utils.showPremiumDialog(mLauncher);
                return;
            }

            mRealClickTime = System.currentTimeMillis();
            boolean bInUsing = mPreviewItem.getInUsing();

            // Tapping an item that is already in use only calls showMsgWhenAdded, unless
            // mCanRepeatedlySet allows applying it again.
            if (bInUsing && !mPreviewItem.mCanRepeatedlySet) {
                mPreviewItem.showMsgWhenAdded();
            } else if (mPreviewItem == null || mPreviewList == null) {
                return;
            } else {
                // 针对每一个Item进行一些附加的操作；
                mPreviewItem.updateWeatherMark();
                // 如果不是更多item，以及当前的item是需要展示来表示inUsing的，则刷新列表
                if (!isMorePreview(mPreviewItem) && mPreviewItem.mIsNeedShowLabel) {
                    refreshUsingSign(mPreviewItem);
                    refresh();
                }

                mLastClickTime = System.currentTimeMillis();
                mPreviewItem.handleOnClick();

                // The toggle-bar callback is posted, so it runs after this click handler and
                // handleOnClick have returned.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        notifyToggleBar(mPreviewItem);
                    }

                });
            }
        }

        /**
         * Created with the no-argument Handler constructor, so it is bound to the looper of the
         * thread that builds the listener, which is the one running getView.
         */
        private Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg == null)
                    return;

                switch (msg.what) {
                case REFRESH_SIGN:
                    refresh();
                    break;

                case SET_WALLPAPER:
                    // msg.obj must convert to a long timestamp through its string form. A message
                    // whose stamp is not the latest tap is ignored: after taps at 1000 and 1300, a
                    // message carrying 1000 does nothing.
                    long clickTime = Long.valueOf(String.valueOf(msg.obj));

                    if (clickTime == mRealClickTime) {
                        mLastClickTime = System.currentTimeMillis();
                        mPreviewItem.handleOnClick();

                        if (!isMorePreview(mPreviewItem) && mPreviewItem.mIsNeedShowLabel)
                            mHandler.sendEmptyMessage(REFRESH_SIGN);
                    }

                    break;
                }
            }
        };
    }
}
