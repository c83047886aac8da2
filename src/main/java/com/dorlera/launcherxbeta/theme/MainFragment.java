/*
 * Shows the theme picker's first screen: a list of installed theme packs and built-in sources,
 * optionally headed by a row of default icon or dock pattern choices, and ending with a section
 * row and a Play Store search row. onCreateView reads the picker arguments and starts
 * InitDataTask, which queries the package manager in the background and fills mItemInfoList and
 * mIconList; its onPostExecute then builds the RecyclerViewAdapter. Tapping a theme row builds a
 * child fragment through getFragment and pushes it onto the back stack. Tapping a default choice,
 * or a successful pick started by long-pressing a row that has an intent, finishes the host
 * activity with a result. Rows bound before the first scroll slide in with staggered start delays.
 */
package com.dorlera.launcherxbeta.theme;

import android.animation.TimeInterpolator;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlera.launcherxbeta.FastBitmapDrawable;
import com.dorlera.launcherxbeta.IconCache;
import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.Utilities;
import com.dorlera.launcherxbeta.utils.DensityUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public final class MainFragment extends Fragment
{
	/**
	 * Index-aligned with the DOCK entries of mIconList built in InitDataTask: index 0 is the plain
	 * white bitmap with no resource (-1), and indexes 1 to 5 are the pattern drawables decoded in
	 * the same order.
	 */
	public static int[] patternids = { -1, R.drawable.pattern_bullseye, R.drawable.pattern_diamond, R.drawable.pattern_grid, R.drawable.pattern_honeycomb, R.drawable.pattern_ruffles };
	/**
	 * Intent that started the host activity, captured in onCreate; InitDataTask reads its default
	 * icon extras.
	 */
	private Intent mActivityIntent;
	/**
	 * Target wallpaper size from the arguments, -1 when absent; only forwarded to wallpaper
	 * fragments.
	 */
	private int mDesiredHeight;
	private int mDesiredWidth;
	/**
	 * Icon size in pixels from the arguments; 0 means unset, so it is not forwarded and the
	 * adapter falls back to 64dp.
	 */
	protected int mIconSize;
	/**
	 * Set on the main thread in onPostExecute and passed on to child fragments by getFragment;
	 * null until loading finishes.
	 */
	List<ItemInfo> mItemInfoList;
	RecyclerViewAdapter mAdapter;
	RecyclerView mRecyclerView;
	private ThemeState mThemeType;
	/**
	 * Forwarded to child fragments as the return-data argument; true when the argument is absent.
	 */
	private boolean mRetureData = true;
	/**
	 * While true, each bound row plays the slide-in animation.
	 */
	private boolean mIsAnimation = true;
	/**
	 * Preview bitmaps for the default-choices row, built only for the ICON and DOCK theme types;
	 * otherwise null and the row is omitted.
	 */
	ArrayList<Bitmap> mIconList = null;

	/**
	 * Any scroll event, even a bare state change, turns the entry animation off for good, so rows
	 * rebound during scrolling appear at once instead of sliding in.
	 */
	private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener()
	{
		@Override
		public void onScrollStateChanged( RecyclerView recyclerView, int newState )
		{
			mIsAnimation = false;
		}

		@Override
		public void onScrolled( RecyclerView recyclerView, int dx, int dy )
		{
			mIsAnimation = false;
		}
	};

	/**
	 * Chooses the child fragment by the item's package name: the two prefixed pseudo-packages, the
	 * launcher itself (wallpaper or all-apps depending on theme type), its live-wallpaper package,
	 * or otherwise a fragment from ThemeAppFragment. Each chosen fragment must already carry an
	 * arguments bundle, which is then filled with the shared picker values.
	 */
	protected final BaseFragment getFragment( MainFragment.ItemInfo itemInfo )
	{
		BaseFragment fragment;

		if( "com.dorlera.launcherxbeta:GALLERY".equals( itemInfo.mPkgName ) )
			fragment = GalleryFragment.newInstance( mItemInfoList, mThemeType );
		else if( "com.dorlera.launcherxbeta:ADW".equals( itemInfo.mPkgName ) )
		{
			fragment = GalleryBaseFragment.newInstance( new Intent( "org.adw.launcher.icons.ACTION_PICK_ICON" ), mItemInfoList );
		}
		else if( "com.dorlera.launcherxbeta".equals( itemInfo.mPkgName ) )
		{
			if( mThemeType == ThemeState.WALLPAPER )
			{
				boolean bool = false;
				// The wallpaper app fragment is told whether no live-wallpaper changer exists, so
				// bool is true only when the check fails.
				if( !WallpaperPickerActivity.isExistChangeLiveWallpaper( getActivity().getPackageManager() ) )
					bool = true;
				fragment = WallpaperAppFragment.newInstance( bool, mDesiredWidth, mDesiredHeight, 5, mItemInfoList );
			}
			else
			{
				fragment = AllAppFragment.newInstance( itemInfo, mThemeType );
			}
		}
		else if( "com.dorlera.launcherxbeta.livewallpapers".equals( itemInfo.mPkgName ) )
			fragment = LiveWallpaperFragment.newInstance( mDesiredWidth, mDesiredHeight );
		else
			fragment = ThemeAppFragment.getFragment( itemInfo, mThemeType );

		Fragment resultFragment = fragment;
		resultFragment.getArguments().putInt( "themeType", mThemeType.ordinal() );
		resultFragment.getArguments().putBoolean( "return-data", mRetureData );
		// Zero means no size was requested, so the key is left out and the child keeps its own
		// default.
		if( mIconSize != 0 )
			resultFragment.getArguments().putInt( "iconSize", mIconSize );

		// The item's pinned picker intent, null for items without one, and the item itself travel
		// as parcelables; the parcel form of ItemInfo carries no drawable.
		resultFragment.getArguments().putParcelable( "internalPicker", itemInfo.mIntent );
		resultFragment.getArguments().putParcelable( "themePackageInfo", itemInfo );

		return fragment;
	}

	/**
	 * Only request 123, started by a row long-press, is handled here: a successful pick is tagged
	 * with source internalpicker and returned straight to the host activity's caller, which then
	 * closes. A cancelled pick leaves the picker open.
	 */
	public final void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		switch( requestCode )
		{
		default:
			super.onActivityResult( requestCode, resultCode, data );
			break;

		case 123:
			if( resultCode == Activity.RESULT_OK )
			{
				// A picker may return OK with no data, so an empty intent is created to carry the
				// source tag.
				if( data == null )
					data = new Intent();
				data.putExtra( "source", "internalpicker" );
				getActivity().setResult( -1, data );
				getActivity().finish();
			}

			break;
		}
	}

	public final void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		mActivityIntent = getActivity().getIntent();
	}

	/**
	 * Arguments are read before InitDataTask starts, so mThemeType and mIconSize are set before
	 * the task and the adapter use them.
	 */
	public final View onCreateView( LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle )
	{
		View parentView = layoutInflater.inflate( R.layout.activity_toolbar_with_stub, viewGroup, false );

		Toolbar toolbar = (Toolbar)parentView.findViewById( R.id.action_bar );
		toolbar.setBackground( null );
		toolbar.setTitle( "Select Theme" );
		toolbar.setNavigationIcon( R.drawable.abc_ic_ab_back_mtrl_am_alpha );
		toolbar.setNavigationOnClickListener( new View.OnClickListener()
		{
			public final void onClick( View view )
			{
				getActivity().onBackPressed();
			}
		} );

		ViewStub viewStub = (ViewStub)parentView.findViewById( R.id.stub );
		viewStub.setLayoutResource( R.layout.fragment_recyclerview );
		mRecyclerView = (RecyclerView)viewStub.inflate();

		mRecyclerView.setOnScrollListener( scrollListener );
		mRecyclerView.setHasFixedSize( true );

		// Touches are not split between rows, so two rows cannot be pressed at the same time.
		mRecyclerView.setMotionEventSplittingEnabled( false );

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager( getActivity() );
		mRecyclerView.setLayoutManager( linearLayoutManager );

		Bundle args = getArguments();
		if( args != null )
		{
			// The theme type travels as an enum ordinal; a missing key gives ICON.
			int type = args.getInt( "themeType", ThemeState.ICON.ordinal() );
			this.mThemeType = ThemeState.values()[type];// theme type

			this.mRetureData = args.getBoolean( "return-data", true );
			this.mDesiredWidth = args.getInt( "desiredWidth", -1 );

			this.mDesiredHeight = args.getInt( "desiredHeight", -1 );

			this.mIconSize = args.getInt( "iconSize", 0 );
			args.getInt( "color", -1 );
		}
		else
		{
			// Without arguments the picker defaults to icons with no size hints.
			this.mThemeType = ThemeState.ICON;
			this.mDesiredHeight = -1;
			this.mDesiredWidth = -1;
			this.mIconSize = 0;
		}
		// The adapter is attached only in onPostExecute, so the list stays empty until loading
		// finishes.
		new InitDataTask().execute();
		return parentView;

	}

	public final void onPause()
	{
		super.onPause();
		// Pairs with the animation listener that ThemeAnimUtils supplies for each row in
		// onBindViewHolder.
		ThemeAnimUtils.pause( this );
	}

	public final void onViewCreated( View view, Bundle savedInstanceState )
	{
		super.onViewCreated( view, savedInstanceState );
	}

	/**
	 * Wraps the preview bitmaps so the adapter can tell the default-choices row apart from
	 * ItemInfo rows by type.
	 */
	public static final class BitmapList
	{
		List<Bitmap> mBitmapList;

		public BitmapList( List<Bitmap> bisBitmapList )
		{
			mBitmapList = bisBitmapList;
		}
	}

	/**
	 * Intent actions that three launcher theme formats declare; InitDataTask queries them in
	 * declaration order, so a package matching several actions is listed only under the first one
	 * that accepts it.
	 */
	public enum ThemePackageState
	{
		GUNNER( "com.gunnerlauncherxbeta.THEME" ), GO( "com.gau.go.launcherex.theme" ), APEX( "org.adw.launcher.THEMES" );

		private final String pkgName;

		private ThemePackageState( String pkgStr )
		{
			pkgName = pkgStr;
		}

		/**
		 * Returns null only for an empty action; every declared constant has one, so each yields
		 * an intent.
		 */
		public Intent getIntent()
		{
			if( !TextUtils.isEmpty( pkgName ) )
			{
				return new Intent( pkgName );
			}
			return null;
		}
	}

	public static class GunnerAppInfo extends ItemInfo
	{
		/**
		 * Files the entry under the launcher's own package with info id -2; because sorting puts
		 * lower ids first, these entries come before installed theme apps, which keep id 0.
		 */
		public GunnerAppInfo( Resources res, String title, int id, int infoId )
		{
			this( res, "com.dorlera.launcherxbeta", title, id, -2 );
		}

		public GunnerAppInfo( Resources res, String pkgName, CharSequence title, int id, int infoId )
		{
			super( pkgName, title, id, res.getDrawable( id ), null );
			mInfoId = infoId;
		}

		/**
		 * Always true, so InitDataTask adds every built-in entry.
		 */
		public boolean isExistChangeLiveWallpaper( PackageManager packageManager )
		{
			return true;
		}
	}
	/**
	 * One row of the theme list: package, label, icon and an optional intent for picking from that
	 * package. The icon's dominant color is computed asynchronously, so mColor can change after
	 * construction.
	 */
	public static class ItemInfo implements Comparable<ItemInfo>, Parcelable
	{
		final CharSequence mTitle;
		public final String mPkgName;
		final Drawable mDrawable;
		final int mIconResId;
		Intent mIntent;
		int mColor;
		/**
		 * Sort key ranked above the title: lower ids come first, and equal ids fall back to title
		 * order.
		 */
		protected int mInfoId;

		public int describeContents()
		{
			return 0;
		}

		ItemInfo( String pkgName, CharSequence title, int iconResId, Drawable drawable, Intent intent )
		{
			mColor = 0;
			mInfoId = 0;
			mPkgName = pkgName;
			mTitle = title;
			mIconResId = iconResId;
			mDrawable = drawable;
			mIntent = intent;
			Bitmap localBitmap = FastBitmapDrawable.getBitmapFromDrawable( drawable );
			if( localBitmap != null )
			{
				// The color arrives later through the listener, so the constructor returns at
				// once; a result of 0 is replaced by the same fallback used when the drawable
				// yields no bitmap.
				ColorHSLUtils.getAsyncTask( localBitmap, 16, new ColorHSLUtils.IColorListener()
				{
					public final void onValue( ColorHSLUtils colorHSL )
					{
						int i = DominantColorUtils.getHSLColor( colorHSL, 0 );
						mColor = i;
						if( i == 0 )
							mColor = -14606047;
					}
				} );
				return;
			}
			mColor = -14606047;
		}

		/**
		 * Fields are written in the exact order the Parcel constructor reads them; the drawable is
		 * not written, so an unparceled item has a null mDrawable and only its resource id.
		 */
		public void writeToParcel( Parcel parcel, int flags )
		{
			parcel.writeString( mPkgName );
			parcel.writeString( mTitle.toString() );
			parcel.writeInt( mIconResId );
			parcel.writeInt( mInfoId );
			parcel.writeParcelable( mIntent, flags );
			parcel.writeInt( mColor );
		}

		/**
		 * Example: ids -2 and 0 give -1 without looking at titles; equal ids compare titles by raw
		 * character order, unlike the Collator-based sort in InitDataTask.
		 */
		public int compareTo( ItemInfo another )
		{
			if( mInfoId == another.mInfoId )
			{
				return mTitle.toString().compareTo( another.mTitle.toString() );
			}
			return mInfoId >= another.mInfoId ? 1 : -1;
		}

		public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
		{
			public final Object createFromParcel( Parcel parcel )
			{
				return new MainFragment.ItemInfo( parcel );
			}

			public final Object[] newArray( int size )
			{
				return new MainFragment.ItemInfo[size];
			}
		};

		/**
		 * Reads in writeToParcel order; the title comes back as a String.
		 */
		public ItemInfo( Parcel parcel )
		{
			mColor = 0;
			mInfoId = 0;
			mPkgName = parcel.readString();
			mTitle = parcel.readString();
			mIconResId = parcel.readInt();
			mInfoId = parcel.readInt();
			mIntent = (Intent)parcel.readParcelable( ClassLoader.getSystemClassLoader() );
			mColor = parcel.readInt();
			mDrawable = null;
		}

	}

	/**
	 * Rows are an optional BitmapList of default choices at position 0, then the ItemInfo entries,
	 * then a section row at position mDataList.size() and a Play Store search row after it.
	 * Example: with 4 data items getItemCount is 6, position 4 is the section row and position 5
	 * the store row.
	 */
	public final class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.RecyclerViewHolder>
	{
		final List<Object> mDataList;
		private Drawable mDefaultDrawable;
		/**
		 * Scheduled start time of the last row animation in uptime milliseconds; 0 means none has
		 * been scheduled yet.
		 */
		private long mLastTime = 0L;
		int mDefaultSize;

		public RecyclerViewAdapter( ArrayList<Object> arraylist, Drawable drawable )
		{
			mLastTime = 0L;
			mDataList = arraylist;
			mDefaultDrawable = drawable;
			mDefaultSize = MainFragment.this.mIconSize;
			if( mDefaultSize == 0 )
				mDefaultSize = DensityUtils.getPixelFromDpi( 64 );
		}

		/**
		 * The section row at position mDataList.size() matches neither branch and keeps its
		 * inflated layout; only the row after it gets the store text and icon.
		 */
		public void onBindViewHolder( MainFragment.RecyclerViewAdapter.RecyclerViewHolder recyclerviewholder, int i )
		{
			Object obj;
			if( i < mDataList.size() )
			{
				obj = mDataList.get( i );
				if( obj instanceof ItemInfo )
				{
					ItemInfo iteminfo = (ItemInfo)obj;
					recyclerviewholder.mTxtName.setText( iteminfo.mTitle );
					recyclerviewholder.mImgIcon.setImageDrawable( iteminfo.mDrawable );
				}
				else
				{
					BitmapList bmpList = (BitmapList)obj;
					ViewGroup viewgroup = (ViewGroup)( (DefaultIconViewHolder)recyclerviewholder ).mParentView.findViewById( R.id.icon_preview_parent );
					// Shows one child per bitmap and hides the rest, so a list shorter than the
					// container leaves the trailing slots gone; for example, 6 dock bitmaps in 8
					// slots hide slots 6 and 7.
					for( int j = 0; j < viewgroup.getChildCount(); j++ )
					{
						View view1 = viewgroup.getChildAt( j );
						if( j < bmpList.mBitmapList.size() )
						{
							( (ImageView)view1 ).setImageDrawable( new FastBitmapDrawable( bmpList.mBitmapList.get( j ) ) );
							view1.setVisibility( View.VISIBLE );
						}
						else
						{
							view1.setVisibility( View.GONE );
						}
					}
				}
			}
			else if( i > mDataList.size() )
			{
				recyclerviewholder.mTxtName.setText( "Get more themes" );
				recyclerviewholder.mImgIcon.setImageDrawable( mDefaultDrawable );
			}
			if( MainFragment.this.mIsAnimation )
			{
				// Each row starts three 64dp steps below its place and fully transparent.
				recyclerviewholder.mParentView.setTranslationY( DensityUtils.getPixelFromDpi( 64 ) * 3 );
				recyclerviewholder.mParentView.setAlpha( 0.0F );
				long lTime = 0L;
				final long loadTime = SystemClock.uptimeMillis();

				// Keeps start times at least 60ms apart. Example: last start scheduled at 1000 and
				// this bind at 1010 gives a 50ms delay and a start at 1060; a bind at 1015 then
				// gives 60 - (1015 - 1060) = 105ms and a start at 1120.
				if( mLastTime != 0 )
				{
					lTime = Math.max( 0, 60 - ( loadTime - mLastTime ) );
				}
				mLastTime = loadTime + lTime;
				recyclerviewholder.mParentView.animate().translationY( 0.0F ).alpha( 1.0F ).setDuration( 400 ).setStartDelay( lTime ).setInterpolator( new TimeInterpolator()
				{
					// Exponential ease-out scaled to end at 1: value is 1 / (1 - 1/60) = 60/59, so
					// input 0 maps to 0, input 1 maps to (1 - 1/60) * 60/59 = 1, and input 0.5
					// maps to about (1 - 0.129) * 1.017, roughly 0.886.
					private int start = 0;
					private int end = 60;
					private float value = 1.0F / ( (float)-Math.pow( end, -1 ) + 1.0F + start * 1.0F );

					public float getInterpolation( float input )
					{
						return ( 1.0F + (float)-Math.pow( end, -input ) + start * input ) * value;
					}
				} ).setListener( ThemeAnimUtils.getPauseAnimListener() ).withLayer().start();
			}
		}

		/**
		 * Type 0 is an item or store row, 1 the default-choices row, and any other value
		 * (getItemViewType gives 3) the section row.
		 */
		public RecyclerViewHolder onCreateViewHolder( ViewGroup viewGroup, int type )
		{
			if( type == 0 )
			{
				return new RecyclerViewHolder( LayoutInflater.from( viewGroup.getContext() ).inflate( R.layout.card_list_item, viewGroup, false ) );

			}
			else if( type == 1 )
			{
				return new DefaultIconViewHolder( LayoutInflater.from( viewGroup.getContext() ).inflate( R.layout.theme_list_defaultchoices, viewGroup, false ) );

			}
			else
			{
				return new RecyclerViewHolder( LayoutInflater.from( viewGroup.getContext() ).inflate( R.layout.list_section, viewGroup, false ) );
			}
		}

		public int getItemCount()
		{
			return mDataList.size() + 2;
		}

		/**
		 * The section row is checked first because mDataList.get would fail at position
		 * mDataList.size(); the store row beyond it falls through to 0.
		 */
		public final int getItemViewType( int position )
		{
			if( position == mDataList.size() )
				return 3;
			return ( ( position < mDataList.size() ) && ( ( mDataList.get( position ) instanceof BitmapList ) ) ) ? 1 : 0;
		}
		public class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener
		{
			public View mParentView;
			public TextView mTxtName;
			private TextView mTxtInfo;
			public ImageView mImgIcon;

			public RecyclerViewHolder( View view )
			{
				super( view );
				mParentView = view;

				mTxtName = (TextView)view.findViewById( R.id.name );
				mTxtInfo = (TextView)view.findViewById( R.id.info );
				mImgIcon = (ImageView)view.findViewById( R.id.icon );
				view.setOnClickListener( this );
				view.setOnLongClickListener( this );
			}

			/**
			 * Positions below mDataList.size() reach here only for ItemInfo rows, because the
			 * BitmapList row uses DefaultIconViewHolder with its root listeners removed. The child
			 * fragment is added over the list with MainFragment as target and request code 1, and
			 * is put on the back stack so Back returns here.
			 */
			public void onClick( View view )
			{
				if( getPosition() < RecyclerViewAdapter.this.mDataList.size() )
				{
					ItemInfo iteminfo = (ItemInfo)RecyclerViewAdapter.this.mDataList.get( getPosition() );
					Fragment fragment = MainFragment.this.getFragment( iteminfo );
					PickerActivity pickeractivity = (PickerActivity)MainFragment.this.getActivity();
					fragment.setTargetFragment( MainFragment.this, 1 );
					FragmentManager fragmentmanager = pickeractivity.getFragmentManager();

					FragmentTransaction fragmenttransaction = fragmentmanager.beginTransaction();
					fragmenttransaction.add( R.id.fragment_container, fragment );
					fragmenttransaction.setTransition( 0 );
					fragmenttransaction.addToBackStack( null );
					fragmenttransaction.commit();
					pickeractivity.clickedView = view;
				}
				else
				{
					// Only the last row, position mDataList.size() + 1, opens the store search;
					// taps on the section row do nothing.
					if( getPosition() == ( RecyclerViewAdapter.this.mDataList.size() + 2 ) - 1 )
					{
						Intent intent = new Intent( "android.intent.action.VIEW" );
						intent.setData( Uri.parse( "market://search?q=icon%20packs&c=apps" ) );
						try
						{
							MainFragment.this.startActivity( intent );
						}
						catch( ActivityNotFoundException e )
						{
							// Without an app that handles market links the start throws, and a
							// short toast is shown instead.
							Toast.makeText( MainFragment.this.getActivity(), "Play Store not available", 0 ).show();
						}
					}
				}
			}

			@Override
			public boolean onLongClick( View view )
			{
				// rows after the data items (section header, store link) have no ItemInfo
				if( getPosition() >= RecyclerViewAdapter.this.mDataList.size() )
					return false;
				// The long-press is consumed only when the item has a pinned picker intent; its
				// result comes back through onActivityResult with code 123.
				ItemInfo itemInfo = (ItemInfo)RecyclerViewAdapter.this.mDataList.get( getPosition() );
				boolean isOk = false;
				if( itemInfo.mIntent != null )
				{
					MainFragment.this.startActivityForResult( itemInfo.mIntent, 123 );
					isOk = true;
				}
				return isOk;
			}
		}

		/**
		 * Each preview child becomes its own tap target, sized mDefaultSize square, and the row
		 * itself takes no clicks.
		 */
		public final class DefaultIconViewHolder extends RecyclerViewHolder
		{
			private ViewGroup mViewGroup;

			public DefaultIconViewHolder( View view )
			{
				super( view );
				mViewGroup = (ViewGroup)view.findViewById( R.id.icon_preview_parent );
				for( int i = 0; i < mViewGroup.getChildCount(); i++ )
				{
					View view1 = mViewGroup.getChildAt( i );
					ViewGroup.LayoutParams layouparams = view1.getLayoutParams();
					layouparams.width = RecyclerViewAdapter.this.mDefaultSize;
					layouparams.height = RecyclerViewAdapter.this.mDefaultSize;
					view1.setOnClickListener( this );
				}
				view.setOnClickListener( null );
				view.setOnLongClickListener( null );
			}

			/**
			 * The tapped child's index selects both the bitmap in mIconList and, for DOCK, the
			 * entry of patternids. For ICON, index 0 returns that bitmap as the default icon;
			 * other ICON indexes and other theme types reach the else branch, which also adds
			 * color -1. DOCK returns only the pattern resource id, -1 for the plain white choice.
			 */
			public final void onClick( View view )
			{
				Activity activity = MainFragment.this.getActivity();
				Intent data = new Intent();
				int index = mViewGroup.indexOfChild( view );
				if( MainFragment.this.mThemeType == ThemeState.ICON && index == 0 )
				{
					data.putExtra( "useDefaultIcon", true );
					// The bitmap is written to a temporary file, and its Uri becomes the result
					// data.
					data.setData( BaseFragment.saveTempBitmap( activity, MainFragment.this.mIconList.get( index ) ) );
				}
				else
				{
					if( MainFragment.this.mThemeType == ThemeState.DOCK )
					{
						data.putExtra( "source", "PATTERN" );
						data.putExtra( "resid", patternids[index] );
					}
					else
					{
						data.putExtra( "useDefaultIcon", true );
						data.setData( BaseFragment.saveTempBitmap( activity, MainFragment.this.mIconList.get( index ) ) );
						data.putExtra( "color", -1 );
					}
				}

				// Result code -1 is Activity.RESULT_OK; the picker closes at once without opening
				// any child fragment.
				activity.setResult( -1, data );
				activity.finish();
			}
		}
	}

	/**
	 * Both halves check getActivity because the fragment can be detached while the work runs.
	 */
	final class InitDataTask extends AsyncTask
	{
		@Override
		protected final Object doInBackground( Object[] params )
		{
			Activity hostActivity = MainFragment.this.getActivity();
			if( hostActivity == null )
				return null;
			PackageManager packagemanager = hostActivity.getPackageManager();
			Resources mResource = hostActivity.getResources();
			ArrayList<ItemInfo> itemInfoList = new ArrayList<ItemInfo>();
			// Packages already accepted under an earlier theme action; each action's accepted
			// packages are merged in only after its pass, through hashmap1.
			HashMap<String, Boolean> hashmap = new HashMap<String, Boolean>();

			for( ThemePackageState themePkgState : ThemePackageState.values() )
			{
				Intent intent = themePkgState.getIntent();
				if( intent == null )
				{
					continue;
				}
				HashMap<String, Boolean> hashmap1 = new HashMap<String, Boolean>();
				List<ResolveInfo> appList = packagemanager.queryIntentActivities( intent, 96 );
				// Walks backward so removing an entry does not shift the ones still to visit.
				for( int k = appList.size() - 1; k >= 0; k-- )
				{
					ResolveInfo appInfo = appList.get( k );
					if( !appInfo.activityInfo.exported || hashmap.containsKey( appInfo.activityInfo.packageName ) )
					{
						appList.remove( k );
						continue;
					}
					String pkgName = appInfo.activityInfo.packageName;
					// If the theme type has a pick intent and this package handles it, the intent
					// is pinned to the first matching activity and stored on the item, which
					// enables long-press picking; otherwise the item gets no intent.
					Intent appIntent = MainFragment.this.mThemeType.getIntent();
					boolean hasIntent = false;

					if( appIntent != null )
					{
						appIntent.setPackage( pkgName );
						List<ResolveInfo> list = packagemanager.queryIntentActivities( appIntent, 0 );
						if( list != null && list.size() > 0 )
						{
							ResolveInfo firstMatch = list.get( 0 );
							appIntent.setComponent( new ComponentName( firstMatch.activityInfo.packageName, firstMatch.activityInfo.name ) );
							hasIntent = true;
						}

					}
					try
					{
						Resources appRes = packagemanager.getResourcesForApplication( pkgName );
						CharSequence title = appInfo.loadLabel( packagemanager );
						int icon = appInfo.getIconResource();
						Drawable drawable = appInfo.loadIcon( packagemanager );
						Intent intent2 = null;
						if( hasIntent )
							intent2 = appIntent;
						ItemInfo itemInfo = new ItemInfo( pkgName, title, icon, drawable, intent2 );
						// Only packages that ThemeState confirms hold themes of this type are kept
						// and marked as accepted.
						if( MainFragment.this.mThemeType.isExistTheme( appRes, pkgName ) )
						{
							itemInfoList.add( itemInfo );
							hashmap1.put( appInfo.activityInfo.packageName, Boolean.TRUE );
						}

					}
					catch( PackageManager.NameNotFoundException e )
					{
						// A package that cannot be resolved at this point is skipped.
						e.printStackTrace();
					}

				}

				hashmap.putAll( hashmap1 );
			}

			// Built-in entries are appended after installed theme apps; the sort below still puts
			// them first because of their lower info id.
			ArrayList arraylist1 = MainFragment.this.mThemeType.getGunnerAppList( mResource );
			if( arraylist1 != null )
			{
				for( int i = 0; i < arraylist1.size(); i++ )
				{
					GunnerAppInfo gunnerAppInfo = (GunnerAppInfo)arraylist1.get( i );
					if( gunnerAppInfo.isExistChangeLiveWallpaper( packagemanager ) )
						itemInfoList.add( gunnerAppInfo );
				}
			}
			// Sorts by info id, then by locale-aware label order from Collator.
			Collections.sort( itemInfoList, new Comparator<ItemInfo>()
			{
				@Override
				public final int compare( ItemInfo info1, ItemInfo info2 )
				{
					if( info1.mInfoId == info2.mInfoId )
					{
						return Collator.getInstance().compare( info1.mTitle.toString(), info2.mTitle.toString() );
					}
					return info1.mInfoId >= info2.mInfoId ? 1 : -1;
				}
			} );

			// Checked again because the fragment may have been detached during the package
			// queries.
			Activity activity = MainFragment.this.getActivity();
			if( activity == null )
				return null;
			if( MainFragment.this.mThemeType == ThemeState.ICON )
			{
				MainFragment.this.mIconList = new ArrayList<Bitmap>();
				Bitmap defaultIcons = (Bitmap)MainFragment.this.mActivityIntent.getParcelableExtra( "defaultIcons" );
				if( defaultIcons != null )
				{
					MainFragment.this.mIconList.add( defaultIcons );
				}
				Intent defaultIconIntent = MainFragment.this.mActivityIntent.getParcelableExtra( "defaultIconIntent" );

				if( defaultIconIntent != null )
				{
					int icSize = MainFragment.this.mActivityIntent.getIntExtra( "iconSize", 300 );
					GetDensityUtil.getDensity( icSize );
					MainFragment.this.mActivityIntent.getStringExtra( "iconTheme" );
					IconCache iconCache = IconCache.getInstance( getActivity() );
					// A data string equal to the launcher's all-apps Uri selects the icon of a
					// fixed launcher component; otherwise the intent's own component supplies the
					// full-resolution icon.
					if( defaultIconIntent.getDataString() == null || !defaultIconIntent.getDataString().contentEquals( "com.dorlera.launcherxbeta://gunner_launcher_allapp/" ) )
					{
						defaultIcons = Utilities.createIconBitmap( iconCache.getFullResIcon( defaultIconIntent.getComponent() ), activity );
					}
					else
					{
						defaultIcons = Utilities.createIconBitmap( iconCache.getFullResIcon( new ComponentName( "com.dorlera.launcherxbeta", "gunner_launcher_allapp" ) ), activity );
					}

					MainFragment.this.mIconList.add( defaultIcons );
				}
			}
			else if( MainFragment.this.mThemeType == ThemeState.DOCK )
			{
				MainFragment.this.mIconList = new ArrayList<Bitmap>();
				// The first DOCK choice is a plain 16x16 white bitmap, followed by the five
				// patterns in patternids order.
				Bitmap mPreviewDrawable = Bitmap.createBitmap( 16, 16, Bitmap.Config.ARGB_8888 );
				mPreviewDrawable.eraseColor( Color.WHITE );
				MainFragment.this.mIconList.add( mPreviewDrawable );

				MainFragment.this.mIconList.add( BitmapFactory.decodeResource( MainFragment.this.getResources(), R.drawable.pattern_bullseye ) );
				MainFragment.this.mIconList.add( BitmapFactory.decodeResource( MainFragment.this.getResources(), R.drawable.pattern_diamond ) );
				MainFragment.this.mIconList.add( BitmapFactory.decodeResource( MainFragment.this.getResources(), R.drawable.pattern_grid ) );
				MainFragment.this.mIconList.add( BitmapFactory.decodeResource( MainFragment.this.getResources(), R.drawable.pattern_honeycomb ) );
				MainFragment.this.mIconList.add( BitmapFactory.decodeResource( MainFragment.this.getResources(), R.drawable.pattern_ruffles ) );
			}
			return itemInfoList;
		}

		@Override
		protected final void onPostExecute( Object obj )
		{
			List<ItemInfo> itemInfoList = (List)obj;
			if( MainFragment.this.getActivity() != null )
			{
				MainFragment.this.mItemInfoList = itemInfoList;

				// The store row's icon comes from the Play Store's handler for the same search Uri
				// used on tap; if no handler is found, drawable stays null.
				Intent intent = new Intent( "android.intent.action.VIEW" );
				intent.setData( Uri.parse( "market://search?q=icon%20packs&c=apps" ) );
				intent.setPackage( "com.android.vending" );
				PackageManager packagemanager = MainFragment.this.getActivity().getPackageManager();
				List<ResolveInfo> list = packagemanager.queryIntentActivities( intent, 0 );
				Drawable drawable = null;
				if( list != null && list.size() > 0 )
				{
					drawable = list.get( 0 ).loadIcon( packagemanager );
				}
				ArrayList<Object> arraylist = new ArrayList<Object>();
				// The default-choices row is added only when at least one preview bitmap exists,
				// so when present it is always at position 0.
				if( MainFragment.this.mIconList != null && MainFragment.this.mIconList.size() > 0 )
					arraylist.add( new BitmapList( MainFragment.this.mIconList ) );
				arraylist.addAll( MainFragment.this.mItemInfoList );
				MainFragment.this.mAdapter = new RecyclerViewAdapter( arraylist, drawable );
				MainFragment.this.mRecyclerView.setAdapter( MainFragment.this.mAdapter );
			}

		}

	}
}
