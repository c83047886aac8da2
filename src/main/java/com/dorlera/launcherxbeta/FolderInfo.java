package com.dorlera.launcherxbeta;

import android.content.ContentValues;
import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * A folder on the desktop or dock, or a group of the app drawer (container CONTAINER_DRAWER
 * for drawer folders, CONTAINER_DRAWER_TAB for drawer tabs). Its contents are the items whose
 * container is this folder's id.
 */
public class FolderInfo extends ItemInfo {
    public ArrayList<ShortcutInfo> contents = new ArrayList<ShortcutInfo>();
    /** True when mIcon, the user's own cover picture, replaces the preview. */
    public boolean customIcon;
    public Bitmap mIcon;
    /** Colour of the drawer group. */
    public int nColor;
    /** Drawer group option "keep apps" (1) or not (0). */
    public int mKeepFlag;
    /** 1 when the folder shows its first item as a cover. */
    public int mCover;
    /** Id of the item shown as the cover. */
    public long mShortcutId = NO_ID;

    private final ArrayList<FolderListener> mListeners = new ArrayList<FolderListener>();

    public FolderInfo() {
        itemType = ITEM_TYPE_FOLDER;
    }

    public void add(ShortcutInfo item) {
        contents.add(item);
        for (int i = 0; i < mListeners.size(); i++) {
            mListeners.get(i).onAdd(item);
        }
        itemsChanged();
    }

    public void remove(ShortcutInfo item) {
        contents.remove(item);
        for (int i = 0; i < mListeners.size(); i++) {
            mListeners.get(i).onRemove(item);
        }
        itemsChanged();
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        for (int i = 0; i < mListeners.size(); i++) {
            mListeners.get(i).onTitleChanged(title);
        }
    }

    public void itemsChanged() {
        for (int i = 0; i < mListeners.size(); i++) {
            mListeners.get(i).onItemsChanged();
        }
    }

    public void addListener(FolderListener listener) {
        if (!mListeners.contains(listener)) mListeners.add(listener);
    }

    public void removeListener(FolderListener listener) {
        mListeners.remove(listener);
    }

    @Override
    void onAddToDatabase(ContentValues values) {
        super.onAddToDatabase(values);
        values.put(LauncherProvider.TITLE, title != null ? title.toString() : null);
        values.put(LauncherProvider.COLOR, nColor);
        values.put(LauncherProvider.KEEP_FLAG, mKeepFlag);
        values.put(LauncherProvider.COVER, mCover);
        values.put(LauncherProvider.COVER_ID, mShortcutId);
        if (customIcon && mIcon != null) {
            values.put(LauncherProvider.ICON_TYPE, LauncherProvider.ICON_TYPE_FOLDER_BITMAP);
            writeBitmap(values, mIcon);
        } else {
            values.put(LauncherProvider.ICON_TYPE, LauncherProvider.ICON_TYPE_RESOURCE);
        }
    }

    /** Told about changes of a folder's contents and title (folder icon, open folder). */
    public interface FolderListener {
        void onAdd(ShortcutInfo item);

        void onRemove(ShortcutInfo item);

        void onTitleChanged(CharSequence title);

        void onItemsChanged();
    }

    @Override
    public String toString() {
        return "FolderInfo(title=" + title + " items=" + contents.size() + " " + super.toString() + ")";
    }
}
