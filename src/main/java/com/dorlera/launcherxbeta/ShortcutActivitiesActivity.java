/*
 * Lists the installed apps that expose enabled, exported activities as an expandable list grouped
 * by app label, so one activity can be picked. onCreate shows a progress dialog and starts
 * LoadActivitiesTask, which builds a TreeMap ordered by mComparator from group maps to child
 * lists, adds a header entry for each new first character and records header positions in
 * mCharaterArray. onPostExecute flattens that map into parallel group and child lists for
 * ActivitiesListAdapter, which draws header and app rows and drives the section indexer and pinned
 * header. Tapping a child returns a shortcut intent as the result and finishes; long-pressing one
 * starts the activity directly.
 */
package com.dorlera.launcherxbeta;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlera.launcherxbeta.TitleCharaterHelper.BaseCharater;
import com.dorlera.launcherxbeta.utils.DensityUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ShortcutActivitiesActivity extends FragmentActivity implements ExpandableListView.OnChildClickListener {
    /**
     * Shared, locale-aware collator from the default locale, used by mComparator for both the NAME
     * and the PACKAGE comparisons.
     */
    private static final Collator mCollator = Collator.getInstance();
    /**
     * Static icon cache keyed by (package name, icon resource id); it also stores the fallback
     * bitmap for failed loads, so a failing icon is not loaded again.
     */
    private static HashMap<Pair<String, Integer>, Bitmap> mData = new HashMap<Pair<String, Integer>, Bitmap>();
    private ExpandableListAdapter mAdapter;
    /**
     * Fallback icon built in onCreate from the system default app icon at mIconSize;
     * getPackageIcon uses it when a load fails.
     */
    private Bitmap mDefaultBitmap;
    /**
     * Edge length in pixels for both icon dimensions, derived from 32 by DensityUtils.
     */
    private int mIconSize;
    private ExpandableListView mListView;
    PackageManager mPackageManager;
    /**
     * Non-null only while the dialog is showing; hideProgressDialog resets it to null.
     */
    ProgressDialog mProgress;

    /**
     * Adapter over parallel lists: mGroupData.get(i) is the map for group i and mChildData.get(i)
     * is its child list, or null for a header row; mSparseArray keys are the group positions of
     * those headers.
     */
    public static final class ActivitiesListAdapter extends BaseExpandableListAdapter
            implements TopSectionHelper.ISectionViewAdapter, SectionIndexer {
        /**
         * Drawable states for the row indicator: expanded groups, collapsed groups, and children,
         * which use the empty state.
         */
        private static final int[] STATE_EXPANDED = new int[]{android.R.attr.state_expanded};
        private static final int[] STATE_NONE = new int[0];
        private static final int[] STATE_EMPTY = new int[]{android.R.attr.state_empty};
        /**
         * Text view of the pinned header, captured in getSectionView and written by
         * setSectionViewData.
         */
        private TextView mSelectedTextView;
        private List mGroupData;
        private String[] mGroupKeys;
        private int[] mGroupIds;
        private List mChildData;
        private String[] mChildKeys;
        private int[] mChildIds;
        private LayoutInflater mInflater;
        private SparseArray mSparseArray;

        /**
         * View holder: mViews[i] is the view found by ids[i], paired by index with the key array
         * passed to setViewData.
         */
        static final class ActivityData {
            View[] mViews;
            ImageView mImgView;

            ActivityData(View itemView, int[] ids) {
                mViews = new View[ids.length];
                for (int i = 0; i < ids.length; i++) {
                    mViews[i] = itemView.findViewById(ids[i]);
                }
                // The indicator may be missing from the layout, which is why setViewData checks it
                // for null.
                mImgView = (ImageView) itemView.findViewById(R.id.indicator);
            }
        }

        static final class SectionData {
            TextView mTextView;

            SectionData(TextView paramTextView) {
                mTextView = paramTextView;
            }
        }

        public ActivitiesListAdapter(Context context, ArrayList groupData, int groupLayoutId, String[] groupKeys, int[] groupIds,
                                     ArrayList childData, int childLayoutId, String[] childKeys, int[] childIds, SparseArray sparseArray) {
            mGroupData = groupData;
            mGroupKeys = groupKeys;
            mGroupIds = groupIds;
            mChildData = childData;
            mChildKeys = childKeys;
            mChildIds = childIds;
            mInflater = (LayoutInflater) context.getSystemService("layout_inflater");
            mSparseArray = sparseArray;
        }

        /**
         * Binds values.get(keys[j]) to mViews[j] for each holder view. A TextView is hidden when
         * its value is null, so a group's null ACTIVITY_CLASS hides the second line and a child's
         * null COUNT hides the count. An ImageView gets the Drawable, and any other widget type
         * throws. keys must be at least as long as the holder's view array.
         */
        private static void setViewData(View view, int[] states, Map values, String[] keys) {
            ActivityData data = (ActivityData) view.getTag();
            if (data.mImgView != null) {
                data.mImgView.setImageState(states, false);
            }
            for (int j = 0; j < data.mViews.length; j++) {
                View view1 = data.mViews[j];
                if (view1 != null) {
                    if (view1 instanceof TextView) {
                        String s = (String) values.get(keys[j]);
                        if (s == null) {
                            view1.setVisibility(View.GONE);
                        } else {
                            view1.setVisibility(View.VISIBLE);
                            ((TextView) view1).setText(s);
                        }
                    } else {
                        if (!(view1 instanceof ImageView)) {
                            throw new RuntimeException("Unknown widget type " + view1 + " for " + data.mViews[j]);
                        }
                        ((ImageView) view1).setImageDrawable((Drawable) values.get(keys[j]));
                    }
                }
            }
        }

        public final Object getChild(int groupPosition, int childPosition) {
            return ((List) mChildData.get(groupPosition)).get(childPosition);
        }

        /**
         * The child id is its position within the group.
         */
        public final long getChildId(int groupPosition, int childPosition) {
            return (long) childPosition;
        }

        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                       ViewGroup parent) {
            View view1;
            if (convertView == null) {
                view1 = mInflater.inflate(R.layout.activities_list_item, parent, false);
                view1.setTag(new ActivityData(view1, mChildIds));
            } else {
                view1 = convertView;
            }
            // Children always pass the empty state, so their indicator never shows the expanded
            // look.
            setViewData(view1, STATE_EMPTY, (Map) ((List) mChildData.get(groupPosition)).get(childPosition), mChildKeys);
            view1.setBackgroundColor(547397792);
            return view1;
        }

        public final int getChildrenCount(int groupPosition) {
            // Header groups map to a null child list and report zero children.
            return mChildData.get(groupPosition) == null ? 0 : ((List) mChildData.get(groupPosition)).size();
        }

        public final Object getGroup(int groupPosition) {
            return mGroupData.get(groupPosition);
        }

        public final int getGroupCount() {
            return mGroupData.size();
        }

        public final long getGroupId(int groupPosition) {
            return (long) groupPosition;
        }

        /**
         * Type 1 marks header rows and 0 marks app rows; with a type count of 2 the list only
         * recycles a view of the same type, so getGroupView can trust the tag's class.
         */
        public final int getGroupType(int groupPosition) {
            return mSparseArray.get(groupPosition) == null ? 0 : 1;
        }

        public final int getGroupTypeCount() {
            return 2;
        }

        /**
         * Picks the header layout when pos is a key in mSparseArray, otherwise the app row layout,
         * then fills the row for that kind.
         */
        public final View getGroupView(int pos, boolean isExpanded, View view, ViewGroup viewgroup) {
            View view1;
            BaseCharater data = (BaseCharater) mSparseArray.get(pos);
            if (view == null) {
                if (data != null) {
                    view1 = mInflater.inflate(R.layout.list_section, viewgroup, false);
                    TextView textview = (TextView) view1.findViewById(R.id.name);
                    textview.setTextColor(-1);
                    view1.setTag(new SectionData(textview));
                } else {
                    view1 = mInflater.inflate(R.layout.activities_list_item, viewgroup, false);
                    view1.setTag(new ActivityData(view1, mGroupIds));
                }
            } else {
                view1 = view;
            }
            // Headers show the BaseCharater title; app rows set the indicator state from
            // isExpanded.
            if (data != null) {
                ((SectionData) view1.getTag()).mTextView.setText(data.getTitle());
            } else if (isExpanded) {
                setViewData(view1, STATE_EXPANDED, (Map) mGroupData.get(pos), mGroupKeys);
            } else {
                setViewData(view1, STATE_NONE, (Map) mGroupData.get(pos), mGroupKeys);
            }
            return view1;
        }

        /**
         * Clamps section into [0, size-1] and returns that header's group position. With headers
         * at 0, 5 and 9, section 7 gives index 2 and position 9, and section -1 gives 0.
         */
        public final int getPositionForSection(int section) {
            int j = (Math.max(Math.min(section, mSparseArray.size() - 1), 0));
            return mSparseArray.keyAt(j);
        }

        /**
         * Returns the index of the last header whose position is at most position; the loop relies
         * on SparseArray keeping keys ascending. With headers at 0, 5 and 9, position 6 gives 1,
         * and a position before the first header gives -1.
         */
        public final int getSectionForPosition(int position) {
            int j = -1;
            for (int k = 0; k < mSparseArray.size(); k++) {
                if (position < mSparseArray.keyAt(k)) {
                    continue;
                }
                j = k;
            }
            return j;
        }

        /**
         * One short label per header, from getShort, in ascending position order.
         */
        public final Object[] getSections() {
            String[] as = new String[mSparseArray.size()];
            for (int i = 0; i < mSparseArray.size(); i++) {
                as[i] = ((BaseCharater) mSparseArray.valueAt(i)).getShort();
            }
            return as;
        }

        public final boolean hasStableIds() {
            return true;
        }

        /**
         * Inflates the pinned header once and keeps its TextView; the text is blanked here until
         * setSectionViewData fills it.
         */
        @Override
        public final View getSectionView(View view, ListView listview) {
            if (view == null) {
                view = mInflater.inflate(R.layout.list_section, listview, false);
                TextView textview = (TextView) view.findViewById(R.id.name);
                textview.setTextColor(-1);
                mSelectedTextView = textview;
                view.setTag(mSelectedTextView);
            }
            mSelectedTextView.setText("");
            return view;
        }

        /**
         * j becomes the first header whose position exceeds position, so k = j - 1 is the header
         * covering that row. With headers at 0, 5 and 9 and position 6, j is 2 and k is 1, the
         * title comes from the header at 5, and the helper is given 9. Past the last header, k + 1
         * is clamped to the last header by getPositionForSection.
         */
        @Override
        public final void setSectionViewData(TopSectionHelper helper, int position) {
            if (mSelectedTextView != null) {
                int j;
                for (j = 0; j < mSparseArray.size(); j++) {
                    if (mSparseArray.keyAt(j) > position) {
                        break;
                    }
                }
                int k = j - 1;
                if (k >= 0) {
                    mSelectedTextView.setText(((BaseCharater) mSparseArray.valueAt(k)).getTitle());
                }
                helper.showSectionView(getPositionForSection(k + 1));
            }
        }

        public final boolean isTopSectionView() {
            return true;
        }

        public final boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Builds an explicit intent from the activity's package and class name.
     */
    private static final Intent getIntentFromActivity(ActivityInfo activityInfo) {
        Intent intent = new Intent();
        intent.setClassName(activityInfo.packageName, activityInfo.name);
        // The HTC launcher activity is started as a HOME intent.
        if ("com.htc.launcher".equals(activityInfo.packageName) && "com.htc.launcher.Launcher".equals(activityInfo.name)) {
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
        }
        return intent;
    }

    /**
     * Uses the app label when applicationInfo exists, otherwise the package name; the result
     * becomes a group's NAME.
     */
    public static final String getPackageName(PackageManager pkgManager, PackageInfo pkgInfo) {
        String label;
        ApplicationInfo appInfo = pkgInfo.applicationInfo;
        if (appInfo != null) {
            label = appInfo.loadLabel(pkgManager).toString();
        } else {
            label = pkgInfo.packageName;
        }
        return label;
    }

    /**
     * Returns null for icon id 0 so the caller can substitute a system drawable. Otherwise it
     * reads the cache and, on a miss, loads the resource scaled to mIconSize; a missing package or
     * a null bitmap falls back to mDefaultBitmap, which is cached as well. Each call wraps the
     * bitmap in a new BitmapDrawable.
     */
    public BitmapDrawable getPackageIcon(PackageManager pkgManager, ApplicationInfo appInfo, int iconId) {
        BitmapDrawable drawable;
        if (iconId == 0) {
            drawable = null;
        } else {
            Pair<String, Integer> pair = new Pair(appInfo.packageName, iconId);
            Bitmap bitmap = mData.get(pair);
            if (bitmap == null) {
                try {
                    bitmap = Utilities.getBitmapFromRes(pkgManager.getResourcesForApplication(appInfo), iconId, this.mIconSize, this.mIconSize);
                } catch (PackageManager.NameNotFoundException e) {
                    bitmap = mDefaultBitmap;
                }
            }
            if (bitmap == null) {
                bitmap = this.mDefaultBitmap;
            }
            mData.put(pair, bitmap);
            drawable = new BitmapDrawable(bitmap);
        }
        return drawable;
    }

    /**
     * Long-press path: starts the chosen child's activity and shows a toast if starting throws. It
     * returns true in both cases, so the long click counts as handled.
     */
    public final boolean runActivityInfo(int groupId, int childId) {
        Intent intent = getIntentFromActivity((ActivityInfo) ((Map) this.mAdapter.getChild(groupId, childId)).get("ACTIVITY_INFO"));
        try {
            intent.addFlags(268435456);
            startActivity(intent);
        } catch (Exception exception) {
            Toast.makeText(this, "Permission denied", 0).show();
            exception.printStackTrace();
        }
        return true;
    }

    /**
     * Builds the shortcut result from the child's intent, its label and, when the activity or app
     * has an icon id, an icon resource named through the app's Resources. If the app's resources
     * can't be found, the icon extra is left out but the result is still returned.
     */
    public boolean onChildClick(ExpandableListView listView, View view, int groupPos, int childPos, long id) {
        ActivityInfo actInfo = (ActivityInfo) ((Map) this.mAdapter.getChild(groupPos, childPos)).get("ACTIVITY_INFO");
        Intent intent = getIntentFromActivity(actInfo);
        PackageManager pkgManager = getPackageManager();
        Intent resultIntent = new Intent();
        resultIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        resultIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, actInfo.loadLabel(pkgManager));
        try {
            Resources resources = pkgManager.getResourcesForApplication(actInfo.applicationInfo);
            int nIcon = actInfo.getIconResource();
            if (nIcon != 0) {
                Intent.ShortcutIconResource shortcutIconRes = new Intent.ShortcutIconResource();
                shortcutIconRes.packageName = actInfo.packageName;
                shortcutIconRes.resourceName = resources.getResourceName(nIcon);
                resultIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, shortcutIconRes);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Hands the shortcut back to the caller and closes the picker.
        setResult(-1, resultIntent);
        finish();
        return true;
    }

    /**
     * Loads on a background thread and returns a TreeMap whose keys are group or header maps and
     * whose values are child lists, or null for headers.
     */
    public final class LoadActivitiesTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object... args) {
            int i = 0;
            // Sorted by mComparator, so the groups come out in collated label order and each
            // header lands just before the first group whose name starts with its character.
            TreeMap treeMap = new TreeMap(mComparator);
            PackageManager pkgManager = getPackageManager();
            List<PackageInfo> pkgList = pkgManager.getInstalledPackages(0);
            for (i = 0; i < pkgList.size(); i++) {
                PackageInfo pkgInfo = pkgList.get(i);
                try {
                    // The activities array comes from a second lookup for each package; if that
                    // lookup or the loop throws, the empty catch skips the package.
                    ActivityInfo[] actInfoArray = pkgManager.getPackageInfo(pkgInfo.packageName, 1).activities;
                    ArrayList childList = new ArrayList();
                    // replaceFirst treats this as a regex anchored at the start, so ACTIVITY_CLASS
                    // drops a leading package name and the character after it. For example,
                    // com.example.app.MainActivity becomes MainActivity, and classes outside the
                    // package keep their full name.
                    String prefix = "^" + pkgInfo.packageName + ".";
                    for (ActivityInfo actInfo : actInfoArray) {
                        // Only enabled, exported activities become children; a package with none
                        // gets no group.
                        if (actInfo.isEnabled() && actInfo.exported) {
                            HashMap<String, Object> childItem = new HashMap();
                            childList.add(childItem);
                            childItem.put("NAME", actInfo.loadLabel(pkgManager).toString());
                            childItem.put("ACTIVITY_CLASS", actInfo.name.replaceFirst(prefix, ""));
                            // Falls back to the app icon; if both ids are 0, getPackageIcon
                            // returns null and the system drawable is used.
                            int icon = actInfo.icon;
                            if (icon == 0) {
                                icon = actInfo.applicationInfo.icon;
                            }
                            Drawable drawable = ShortcutActivitiesActivity.this.getPackageIcon(pkgManager, actInfo.applicationInfo, icon);
                            System.gc();
                            if (drawable == null) {
                                drawable = Resources.getSystem().getDrawable(17629184);
                            }
                            childItem.put("ICON", drawable);
                            childItem.put("ACTIVITY_INFO", actInfo);
                            // A null COUNT hides the count view on child rows.
                            childItem.put("COUNT", null);
                            childItem.put("PACKAGE", pkgInfo.packageName);
                        }
                    }
                    if (childList.size() > 0) {
                        Map<String, Object> groupItem = new HashMap();
                        groupItem.put("NAME", ShortcutActivitiesActivity.getPackageName(pkgManager, pkgInfo));
                        groupItem.put("PACKAGE", pkgInfo.packageName);
                        groupItem.put("ACTIVITY_CLASS", null);
                        Drawable drawable = ShortcutActivitiesActivity.this.getPackageIcon(pkgManager, pkgInfo.applicationInfo, pkgInfo.applicationInfo.icon);
                        System.gc();
                        if (drawable == null) {
                            drawable = Resources.getSystem().getDrawable(17629184);
                        }
                        groupItem.put("ICON", drawable);
                        // Groups show their number of children as the count text.
                        groupItem.put("COUNT", Integer.toString(childList.size()));
                        treeMap.put(groupItem, childList);
                    }
                } catch (Exception e) {
                }
            }
            // Second pass over the sorted groups: each first character (a space for an empty name)
            // that no existing header matches through isSameCharater gets a header. Its position
            // is j + k, because j headers already sit before group k. For Alpha, Apple and Beta at
            // k = 0, 1, 2, the A header goes at 0 and the B header at 2 + 1 = 3, which gives A,
            // Alpha, Apple, B, Beta.
            int j = 0;
            mCharaterArray.clear();
            // Snapshot taken before any header is added, so the loop visits only app groups.
            Object[] arrayKeys = treeMap.keySet().toArray();
            for (int k = 0; k < arrayKeys.length; k++) {
                char charAt;
                String groupItemString = (String) ((HashMap) arrayKeys[k]).get("NAME");
                int m = 0;
                if (groupItemString.length() > 0) {
                    charAt = groupItemString.charAt(0);
                } else {
                    charAt = ' ';
                }
                int index = 0;
                while (index < mCharaterArray.size()) {
                    if (!mCharaterArray.valueAt(index).isSameCharater(charAt)) {
                        index++;
                    } else {
                        m = 1;
                        break;
                    }
                }
                if (m == 0) {
                    BaseCharater data = TitleCharaterHelper.getCharaterObject(charAt);
                    mCharaterArray.put(j + k, data);
                    j++;
                    HashMap<String, Object> sectionInfo = new HashMap();
                    sectionInfo.put("NAME", String.valueOf(charAt));
                    sectionInfo.put("ACTIVITY_CLASS", null);
                    sectionInfo.put("ICON", null);
                    sectionInfo.put("COUNT", "--");
                    // A null value gives the header zero children; with no PACKAGE, it sorts ahead
                    // of a group with the same name.
                    treeMap.put(sectionInfo, null);
                }
            }
            return treeMap;
        }

        /**
         * Runs on the UI thread: hides the dialog and flattens the map in sorted order into
         * parallel lists, so group i matches the header keys in mCharaterArray.
         */
        public final void onPostExecute(Object result) {
            ShortcutActivitiesActivity.this.hideProgressDialog();
            Map treeMap = (Map) result;
            ArrayList groupData = new ArrayList();
            ArrayList childData = new ArrayList();
            Iterator iterator = treeMap.keySet().iterator();
            while (iterator.hasNext()) {
                HashMap hashMap = (HashMap) iterator.next();
                groupData.add(hashMap);
                childData.add(treeMap.get(hashMap));
            }
            // Groups and children share the same key-to-view mapping: NAME, class, icon and count
            // go to text1, text2, icon and count.
            mAdapter = new ActivitiesListAdapter(ShortcutActivitiesActivity.this, groupData, R.layout.activities_list_item, new String[]{"NAME", "ACTIVITY_CLASS", "ICON", "COUNT"}, new int[]{android.R.id.text1, android.R.id.text2, android.R.id.icon, R.id.count}, childData, R.layout.activities_list_item, new String[]{"NAME", "ACTIVITY_CLASS", "ICON", "COUNT"}, new int[]{android.R.id.text1, android.R.id.text2, android.R.id.icon, R.id.count}, mCharaterArray);
            mListView.setAdapter(mAdapter);
        }
    }

    /**
     * Cannot be cancelled by back or outside touches, so the list is shown only after loading
     * ends.
     */
    public void showProgressDialog() {
        this.mProgress = new ProgressDialog(this);
        this.mProgress.setCancelable(false);
        this.mProgress.setCanceledOnTouchOutside(false);
        this.mProgress.show();
    }

    /**
     * Safe to call repeatedly; both onPostExecute and onDestroy call it.
     */
    public void hideProgressDialog() {
        if (this.mProgress != null) {
            this.mProgress.dismiss();
            this.mProgress = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog if the activity ends before the load finishes.
        hideProgressDialog();
        super.onDestroy();
    }

    /**
     * Icon size and the default bitmap are set before the task starts because getPackageIcon reads
     * both.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortcut_activities);
        mPackageManager = getPackageManager();
        this.mIconSize = DensityUtils.getPixelFromInt(32);
        this.mDefaultBitmap = Utilities.getBitmapFromRes(Resources.getSystem(), android.R.mipmap.sym_def_app_icon, this.mIconSize, this.mIconSize);
        this.mListView = (ExpandableListView) findViewById(R.id.listview);
        this.mListView.setOnChildClickListener(this);
        this.mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Consuming clicks on header rows stops them from expanding.
                if (mCharaterArray.get(groupPosition) != null) {
                    return true;
                }
                return false;
            }
        });
        this.mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
                boolean handled = false;
                // Converts the flat list position into a packed position; only packed type 1 is
                // passed to runActivityInfo with its group and child indexes, and other rows are
                // left unhandled.
                long j = ((ExpandableListView) adapterView).getExpandableListPosition(position);
                int packedPositionType = ExpandableListView.getPackedPositionType(j);
                int packedPositionGroup = ExpandableListView.getPackedPositionGroup(j);
                int packedPositionChild = ExpandableListView.getPackedPositionChild(j);
                if (packedPositionType == 1) {
                    handled = runActivityInfo(packedPositionGroup, packedPositionChild);
                }
                return handled;
            }
        });
        // Initial result with code 0 and no data; only onChildClick replaces it, so leaving
        // without a pick returns this one.
        setResult(0, null);
        showProgressDialog();
        new LoadActivitiesTask().execute(new Void[0]);
    }

    /**
     * Maps header group positions to their BaseCharater; the task fills it, and the adapter and
     * the group-click listener share the same instance.
     */
    public SparseArray<BaseCharater> mCharaterArray = new SparseArray<>();
    /**
     * Orders maps by NAME through the collator, with null first, then by PACKAGE in the same way.
     * Maps with equal names and packages compare as 0, so the TreeMap keeps a single key for them
     * and the later put replaces the value.
     */
    public Comparator<HashMap<String, Object>> mComparator = new Comparator<HashMap<String, Object>>() {
        @Override
        public int compare(HashMap<String, Object> lhs, HashMap<String, Object> rhs) {
            int result = 0;
            if (lhs != rhs) {
                String lName = (String) lhs.get("NAME");
                String rName = (String) rhs.get("NAME");
                int nameResult;
                if (lName == rName) {
                    nameResult = 0;
                } else if(null==lName){
                    nameResult=-1;
                }else if(null==rName){
                    nameResult=1;
                }else
                    nameResult = mCollator.compare(lName, rName);
                if (nameResult == 0) {
                    String lPackage = (String) lhs.get("PACKAGE");
                    String rPackage = (String) rhs.get("PACKAGE");
                    if (lPackage != rPackage) {
                        if (lPackage == null) {
                            result = -1;
                        } else if (rPackage == null) {
                            result = 1;
                        } else {
                            result = mCollator.compare(lPackage, rPackage);
                        }
                    }
                } else {
                    result = nameResult;

                }
            }
            return result;
        }
    };
}
