package com.dorlera.launcherxbeta;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorlera.launcherxbeta.foldericon.FolderCoverIcon;
import com.dorlera.launcherxbeta.foldericon.FolderIconPreviewBase;
import com.dorlera.launcherxbeta.foldericon.FolderIconPreviewFan;
import com.dorlera.launcherxbeta.foldericon.FolderIconPreviewFanPlatform;
import com.dorlera.launcherxbeta.foldericon.FolderIconPreviewGrid;
import com.dorlera.launcherxbeta.foldericon.FolderIconPreviewGridPlatform;
import com.dorlera.launcherxbeta.foldericon.FolderIconPreviewLine;
import com.dorlera.launcherxbeta.foldericon.FolderIconPreviewStack;
import com.dorlera.launcherxbeta.utils.Constants;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;

import java.util.ArrayList;

/**
 * A folder on the desktop, the dock or in the drawer: a preview of its items over the preview
 * background, with the folder name below. The preview is drawn by the FolderIconPreview style
 * chosen in the settings (or FolderCoverIcon for a cover folder). Clicking it opens its Folder.
 */
public class FolderIcon extends LinearLayout implements FolderInfo.FolderListener {

    /** Metrics shared by the preview styles. */
    public static class FolderRingAnimator {
        /** Gap above the preview items in pixels (3dp). */
        public static float sPreviewPadding = 3;
    }

    Launcher mLauncher;
    /** The panel that opens for this icon. */
    public Folder mFolder;
    private FolderInfo mInfo;
    private FolderIconPreviewBase mPreview;
    /** Background the preview is drawn on (id preview_background). */
    public ImageView mPreviewBackground;
    /** The folder name below the preview. */
    public BubbleTextView mFolderName;
    /** Items left out of the preview, e.g. while dragged. */
    public ArrayList<ShortcutInfo> mHiddenItems = new ArrayList<ShortcutInfo>();

    public FolderIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Inflates resId (rooted at a FolderIcon) for the folder, with its Folder panel. */
    public static FolderIcon fromXml(int resId, Launcher launcher, ViewGroup group,
            FolderInfo folderInfo, IconCache iconCache) {
        FolderIcon icon = (FolderIcon) LayoutInflater.from(launcher).inflate(resId, group, false);
        FolderRingAnimator.sPreviewPadding = 3 * launcher.getResources().getDisplayMetrics().density;
        icon.mLauncher = launcher;
        icon.initViews();
        icon.mFolder = new Folder(launcher);
        icon.mFolder.bind(folderInfo, icon, iconCache);
        icon.setFolderInfo(folderInfo);
        return icon;
    }

    /** Finds the preview background and the name view of the layout, or adds them. */
    private void initViews() {
        setOrientation(VERTICAL);
        setWillNotDraw(false);
        mPreviewBackground = (ImageView) findViewById(R.id.preview_background);
        if (mPreviewBackground == null) {
            mPreviewBackground = new ImageView(getContext());
            mPreviewBackground.setId(R.id.preview_background);
            addView(mPreviewBackground, 0);
        }
        for (int i = 0; i < getChildCount() && mFolderName == null; i++) {
            if (getChildAt(i) instanceof BubbleTextView) mFolderName = (BubbleTextView) getChildAt(i);
        }
        if (mFolderName == null) {
            mFolderName = new BubbleTextView(getContext());
            addView(mFolderName, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        mFolderName.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public FolderInfo getFolderInfo() {
        return mInfo;
    }

    public Folder getFolder() {
        return mFolder;
    }

    /** Shows info: its name, preview style and preview background or custom icon. */
    public void setFolderInfo(FolderInfo info) {
        if (mInfo != info) {
            if (mInfo != null) mInfo.removeListener(this);
            info.addListener(this);
        }
        mInfo = info;
        setTag(info);
        mFolderName.setTag(info);
        mFolderName.setText(info.title);
        mPreview = createPreview();
        refreshLabelSetting();
    }

    private FolderIconPreviewBase createPreview() {
        if (mInfo.mCover == 1) return new FolderCoverIcon(this);
        int style;
        try {
            style = Integer.parseInt(String.valueOf(PreferenceUtils.getFolderPreviewStyle(getContext())));
        } catch (NumberFormatException e) {
            style = 0;
        }
        switch (style) {
            case 1: return new FolderIconPreviewGrid(this);
            case 2: return new FolderIconPreviewGridPlatform(this);
            case 3: return new FolderIconPreviewFan(this);
            case 4: return new FolderIconPreviewFanPlatform(this);
            case 5: return new FolderIconPreviewLine(this);
            default: return new FolderIconPreviewStack(this);
        }
    }

    /** The preview background picked in the settings: styles 1 to 5 built in, 6 the user's file. */
    private Drawable getPreviewBackgroundDrawable() {
        Resources res = getResources();
        switch (PreferenceUtils.getFolderPreviewBackground(getContext())) {
            case 1: return res.getDrawable(R.drawable.portal_ring_inner_holo);
            case 2: return res.getDrawable(R.drawable.portal_dark_ring_inner_holo);
            case 3: return res.getDrawable(R.drawable.portal_dark_square_inner_holo);
            case 4: return res.getDrawable(R.drawable.portal_platform_inner_holo);
            case 5: return res.getDrawable(R.drawable.portal_disc_inner_holo);
            case 6:
                Bitmap b = BitmapFactory.decodeFile(Constants.CUSTOM_FOLDER_BACKGROUND_PATH);
                return b != null ? new BitmapDrawable(res, b) : null;
            default: return null;
        }
    }

    /** Size of an icon, before scaling, in the container the folder is in. */
    public static float getIconSize(Context context, FolderInfo info) {
        DeviceProfile grid = LauncherAppState.getInstance().getDynamicGrid().getDeviceProfile();
        if (info.container == ItemInfo.CONTAINER_HOTSEAT) return grid.hotseatIconSizePx;
        if (isInDrawer(info)) return grid.allAppsIconSizePx;
        return grid.iconSizePx;
    }

    /** Icon scale set for the container the folder is in. */
    public static float getIconScale(Context context, FolderInfo info) {
        DeviceProfile grid = LauncherAppState.getInstance().getDynamicGrid().getDeviceProfile();
        if (info.container == ItemInfo.CONTAINER_HOTSEAT) return grid.hotseatIconScale;
        if (isInDrawer(info)) return grid.allAppsIconScale;
        return grid.desktopIconScale;
    }

    private static boolean isInDrawer(FolderInfo info) {
        return info.container == ItemInfo.CONTAINER_DRAWER
                || info.container == ItemInfo.CONTAINER_DRAWER_TAB;
    }

    /** Applies the label settings and icon size of the folder's container. */
    public void refreshLabelSetting() {
        applySetting(mInfo.container);
    }

    public void refreshDockLabelSetting() {
        applySetting(ItemInfo.CONTAINER_HOTSEAT);
    }

    public void refreshDrawerLabelSetting() {
        applySetting(ItemInfo.CONTAINER_DRAWER);
    }

    private void applySetting(long container) {
        mFolderName.applyLabelSetting(container);
        int size = (int) (getIconSize(getContext(), mInfo) * getIconScale(getContext(), mInfo));
        LayoutParams lp = new LayoutParams(size, size);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        mPreviewBackground.setLayoutParams(lp);
        if (mInfo.customIcon && mInfo.mIcon != null) {
            mPreviewBackground.setImageBitmap(mInfo.mIcon);
        } else {
            mPreviewBackground.setPadding(0, 0, 0, 0);
            mPreviewBackground.setImageDrawable(getPreviewBackgroundDrawable());
        }
        if (mPreview instanceof FolderCoverIcon) ((FolderCoverIcon) mPreview).initInfo(container);
        mFolderName.setIndicatorParam();
        requestLayout();
        invalidate();
    }

    /** Redraws the dots of the folder's swipe gestures. */
    public void setIndicatorParam() {
        mFolderName.setIndicatorParam();
    }

    /** The folder's picture without its name (preview background and preview), or null before layout. */
    public Bitmap originalIcon() {
        int w = mPreviewBackground.getWidth();
        int h = mPreviewBackground.getHeight();
        if (w <= 0 || h <= 0) return null;
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.translate(-mPreviewBackground.getLeft(), -mPreviewBackground.getTop());
        drawChild(c, mPreviewBackground, getDrawingTime());
        if (mPreview != null) mPreview.draw(c);
        return b;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mPreview != null && mFolder != null) mPreview.draw(canvas);
    }

    @Override
    public void onAdd(ShortcutInfo item) {
        invalidate();
    }

    @Override
    public void onRemove(ShortcutInfo item) {
        invalidate();
    }

    @Override
    public void onTitleChanged(CharSequence title) {
        mFolderName.setText(title);
    }

    @Override
    public void onItemsChanged() {
        invalidate();
    }
}
