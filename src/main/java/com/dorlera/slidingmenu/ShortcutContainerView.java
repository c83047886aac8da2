/*
 * Builds a two-page swipeable shortcut panel, with a right arrow that shows while a further page
 * follows. init inflates the pager layout and creates both shortcut pages with the handler. It
 * installs the pages through SlidePagerAdapter and listens for page changes to toggle the arrow.
 * releaseView passes the release on to both pages.
 */
package com.dorlera.slidingmenu;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorlera.launcherxbeta.R;

import java.util.ArrayList;

public class ShortcutContainerView extends BaseContainer{

    private Context mContext;
    private ViewPager mViewPager;
    private ImageView mImageViewRightArrow;
    ShortcutLayout mShortcutLayout;
    ShortcutSecondLayout mShortcutSecondLayout;
    private Handler mHandler;
    private ArrayList<LinearLayout> mData;
    
    /**
     * mHandler is set before init because init hands it to both shortcut pages; the attribute
     * constructor leaves it null for them.
     */
    public ShortcutContainerView(Context context, Handler handler) {
        super(context);
        mHandler = handler;
        init(context);
    }

    public ShortcutContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    private void init(Context context) {
        mContext = context;
        LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.slidingmenu_viewpager, this);
        
        mViewPager = (ViewPager) findViewById(R.id.shortcut_viewpager);
        mImageViewRightArrow = (ImageView) findViewById(R.id.shortcut_right_arrow);

        // mData has no initializer, so the first init call creates it.
        if (mData == null) {
            mData = new ArrayList<LinearLayout>();
        }
        
        mData.clear();
        mShortcutLayout = new ShortcutLayout(mContext, mHandler);
        mShortcutSecondLayout = new ShortcutSecondLayout(mContext, mHandler);

        mData.add(mShortcutLayout);
        mData.add(mShortcutSecondLayout);
        mViewPager.setAdapter(new SlidePagerAdapter(mData));
        
        // Only page selection matters here; the scroll callbacks are left empty.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
                
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                
            }

            // Index 1 is the last page because the adapter holds exactly two pages; returning to
            // index 0 shows the arrow again.
            @Override
            public void onPageSelected(int n) {
                // Hide the right arrow on the last page
                if (n == 1) {
                    mImageViewRightArrow.setVisibility(View.INVISIBLE);
                } else {
                    mImageViewRightArrow.setVisibility(View.VISIBLE);
                }
            }
            
        });
    }

    /**
     * Delegates only to the two pages; the pager and the arrow are left as they are.
     */
    @Override
    public final void releaseView() {
        mShortcutLayout.releaseView();
        mShortcutSecondLayout.releaseView();
    }
    
    
    // Accessor for ShortcutContainerPageChangeListener: the arrow it hides on the last page.
    static ImageView getPageIndicator(ShortcutContainerView v) { return v.mImageViewRightArrow; }
}
