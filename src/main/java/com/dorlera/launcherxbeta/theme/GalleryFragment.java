package com.dorlera.launcherxbeta.theme;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;

import com.dorlera.launcherxbeta.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class GalleryFragment extends GalleryBaseFragment { 
    /**
     * Static template, copied on each click, so it is never modified.
     */
    private final static Intent imagePickIntent = new Intent(Intent.ACTION_GET_CONTENT)
        .addCategory(Intent.CATEGORY_OPENABLE)
        .setType("image/*"); 
    
    public static GalleryFragment newInstance(List<MainFragment.ItemInfo> skipPackages, ThemeState themeState){
        GalleryFragment fragment = new GalleryFragment();

        Bundle args = new Bundle();
        args.putParcelable("base-intent", imagePickIntent);
        if(themeState == ThemeState.ICON){
            args.putParcelable("secondary-base-intent", new Intent("org.adw.launcher.icons.ACTION_PICK_ICON"));
        }
        
        int size = skipPackages.size();
        PoolLimitListener.getCount(size, "initialArraySize");
        List<String> mPackageList = new ArrayList<String>(size);
        for (MainFragment.ItemInfo info : skipPackages) {
            mPackageList.add(info.mPkgName);
        }
        
        // Excluded in every instance, in addition to the caller's skip list.
        mPackageList.add("com.jim2");
        
        args.putStringArrayList("excludedPackages", (ArrayList<String>) mPackageList);
        
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request 123, only RESULT_OK reaches super; other result codes are dropped here.
        switch (requestCode) {
        case 123:
            if(resultCode == Activity.RESULT_OK){ 
               // Content and resource URIs are decoded directly. Anything else is read from the
               // crop output file instead.
               if(data != null && data.getData() != null
                       && (data.getData().toString().startsWith("content://")
                            || data.getData().toString().startsWith("android.resource://"))){
                  Bitmap bitmap = Utils.getBitmapFromOtherResource(getActivity(), data.getData());
                  data.setData(BaseFragment.getBitmapUri(getActivity(), bitmap));
               }else{
                   try{
                       // A null intent means the result exists only as the file written through
                       // the "output" extra.
                       if (data == null) {
                           data = new Intent();
                       }
                       Bitmap b = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()
                           + "/data/com.dorlera.launcherxbeta/icon_custom_tmp.png");
                       data.setData(BaseFragment.getBitmapUri(getActivity(), b));
                    }catch(Exception e){}
               }
               super.onActivityResult(requestCode, resultCode, data);
            }
        break;
        default:
            super.onActivityResult(requestCode, resultCode, data);
            break;
        }
    }
    
    @Override
    public final void onItemClick(AdapterView adapterview, View v, int position, long id) {
        GalleryAppInfo info = (GalleryAppInfo) mRecyclerListener.getItem(position);
        Intent intent = new Intent(info.fromSecondary ? this.secondaryBaseIntent : baseIntent);
        intent.setComponent(info.component);
        cropIntent = intent;
        // Secondary (icon-pack) entries get no crop extras.
        if (info.fromSecondary) {
            startActivityForResult(intent, 123);
        } else {    	
            intent.setType("image/*");
            intent.putExtra("crop", "true");
            // Equal aspect values ask for a square crop; the DOCK state leaves the aspect free.
            if (mThemeState != ThemeState.DOCK) {
                intent.putExtra("aspectX", mPrevSize); 
                intent.putExtra("aspectY", mPrevSize);
            }
            // The cropper needs this directory to exist before it can write its output file.
            File f = new File(Environment.getExternalStorageDirectory()+ "/data/com.dorlera.launcherxbeta");
        	if (!f.exists()) {
        		// mkdirs also creates the "data" level, which external storage does not have by itself.
        		f.mkdirs();
        	}
            // The same path is read back in onActivityResult.
            intent.putExtra("output", Uri
                    .fromFile(new File(Environment.getExternalStorageDirectory()
                    		+ "/data/com.dorlera.launcherxbeta/icon_custom_tmp.png")));
            intent.putExtra("outputFormat", "PNG");
            startActivityForResult(intent, 123);
    	}
    }
    private Intent cropIntent = null;
}
