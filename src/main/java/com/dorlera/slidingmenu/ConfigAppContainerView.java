/*
 * Sidebar panel of five shortcut tiles: phone, camera, clock, calculator and flashlight. A tap
 * launches the app stored for that tile in preferences as a semicolon-separated string, or falls
 * back to a built-in action. For the flashlight tile with no stored app, a tap toggles the camera
 * torch instead. A long press opens an app chooser for the tile's preference key. After a launch
 * or a chooser, the handler, if any, gets message 0x1001. The torch state is saved in preferences
 * and restored by the constructor, and the camera stays open until releaseView or a tap turns it
 * off.
 */
package com.dorlera.slidingmenu;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorlera.launcherxbeta.AppInfo;
import com.dorlera.launcherxbeta.Launcher;
import com.dorlera.launcherxbeta.LauncherModel;
import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.selectapp.SingleChooseAppActivity;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;
import com.dorlera.launcherxbeta.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;

public final class ConfigAppContainerView extends BaseContainer implements View.OnClickListener,
		View.OnLongClickListener, SurfaceHolder.Callback
{
	private Context mContext;
	private PackageManager mPackageManager;
	/**
	 * Optional; when it is null, no message is sent.
	 */
	private Handler mHandler;

	private LinearLayout mLayoutPhoneCall;
	private LinearLayout mLayoutCamera;
	private LinearLayout mLayoutClock;
	private LinearLayout mLayoutCalculator;
	private LinearLayout mLayoutLight;

	/**
	 * inflate with a root returns that root, so this is the view itself and lookups through it
	 * search the inflated children.
	 */
	private View mParentView;

	private SurfaceHolder mSurfaceHolder;
	private android.hardware.Camera mCamera;
	/**
	 * True only while this view has the torch on through mCamera; the flashlight tap uses it to
	 * choose between turning the torch on and off.
	 */
	private boolean isCameraPossible;

	public ConfigAppContainerView(Context context, Handler handler)
	{
		super(context);
		mContext = context;
		mPackageManager = mContext.getPackageManager();
		mHandler = handler;

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mParentView = inflater.inflate(R.layout.sliding_bar_popularapp_viewpager_fragment1, this);

		mLayoutPhoneCall = (LinearLayout) mParentView.findViewById(R.id.popularapp_layout_phonecall);
		mLayoutLight = (LinearLayout) mParentView.findViewById(R.id.popularapp_layout_light);
		mLayoutClock = (LinearLayout) mParentView.findViewById(R.id.popularapp_layout_clock);
		mLayoutCalculator = (LinearLayout) mParentView.findViewById(R.id.popularapp_layout_calculator);
		mLayoutCamera = (LinearLayout) mParentView.findViewById(R.id.popularapp_layout_camera);

		// 使用SurfaceView为手电筒提供支持
		SurfaceView surfaceview = (SurfaceView) mParentView.findViewById(R.id.sfPreview);
		// The torch is driven through a camera preview that is given this surface, so the surface
		// is shrunk to one pixel, drawn on top and made transparent to keep it out of sight.
		ViewGroup.LayoutParams lp = surfaceview.getLayoutParams();
		lp.width = 1;
		lp.height = 1;
		surfaceview.setLayoutParams(lp);
		surfaceview.setZOrderOnTop(true);
		mSurfaceHolder = surfaceview.getHolder();
		mSurfaceHolder.addCallback(this);
		mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);

		// 判断是否有闪光灯功能
		if (mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH))
		{
			// When the saved state says the torch was on, the camera is opened in torch mode with
			// its preview on the hidden surface.
			try
			{
				// 判断闪光灯是否为开启状态
				if (PreferenceUtils.getSidebarPopularAppLightState(mContext))
				{
					// 打开系统摄像头
					if (mCamera == null)
					{
						mCamera = android.hardware.Camera.open();
					}
					// 设置参数
					android.hardware.Camera.Parameters parameters = mCamera.getParameters();
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					mCamera.setParameters(parameters);
					mCamera.setPreviewDisplay(mSurfaceHolder);
					mCamera.startPreview();
					isCameraPossible = true;
				}
			}
			catch (Exception ex)
			{
				// On any failure the camera is released and the saved torch state is cleared, so
				// the next construction does not retry; an unsupported toast is shown.
				if (mCamera != null)
				{
					mCamera.stopPreview();
					mCamera.release();
					mCamera = null;
				}
				PreferenceUtils.setSidebarPopularAppLightState(mContext, false);
				Toast.makeText(mContext, R.string.unsupport, Toast.LENGTH_SHORT).show();
			}
		}

		mLayoutPhoneCall.setOnClickListener(this);
		mLayoutLight.setOnClickListener(this);
		mLayoutClock.setOnClickListener(this);
		mLayoutCalculator.setOnClickListener(this);
		mLayoutCamera.setOnClickListener(this);

		mLayoutPhoneCall.setOnLongClickListener(this);
		mLayoutLight.setOnLongClickListener(this);
		mLayoutClock.setOnLongClickListener(this);
		mLayoutCalculator.setOnLongClickListener(this);
		mLayoutCamera.setOnLongClickListener(this);

		initImageView();
	}

	private void runPackage(String aString)
	{
		// The stored value is split on semicolons. The first part is the package, and the second
		// is passed on to Utils.runPackage.
		String[] strs = aString.split(";");
		if (strs == null || strs.length == 0)
		{
			return;
		}
		Utils.runPackage(mContext, strs[0], strs[1]);
		sendTargetMessage();
	}

	private void chooseApp(String aString, String keyAString)
	{
		// The tile's current value and its preference key are handed to the chooser activity
		// together with the fixed argument 0x44.
		SingleChooseAppActivity.startChooseAppActivity(mContext, aString, keyAString, 0x44);
	}

	private void sendTargetMessage()
	{
		if (mHandler != null)
			mHandler.obtainMessage(0x1001).sendToTarget();
	}

	@Override
	public final void releaseView()
	{
		super.releaseView();
		// Turns the torch off and frees the camera, swallowing exceptions so teardown completes.
		// The saved torch state is left as it is, so a new panel turns the torch back on.
		try
		{
			if (mCamera != null)
			{
				mCamera.stopPreview();
				mCamera.release();
				mCamera = null;
			}
		}
		catch (Exception ex)
		{
		}
	}

	@Override
	public final void onClick(View v)
	{
		if (v == mLayoutPhoneCall)
		{
			String aString = PreferenceUtils.getSidebarConfigPhone(mContext);
			// A stored app takes precedence; otherwise the built-in dialer action runs. The
			// camera, clock and calculator tiles follow the same pattern.
			if (aString != null && !aString.isEmpty())
			{
				runPackage(aString);
			}
			else
			{
				Utils.runDial(mContext);
				sendTargetMessage();
			}
		}
		else if (v == mLayoutCamera)
		{
			String aString = PreferenceUtils.getSidebarConfigCamera(mContext);
			if (aString != null && !aString.isEmpty())
			{
				runPackage(aString);
			}
			else
			{
				Utils.runCamera(mContext);
				sendTargetMessage();
			}
		}
		else if (v == mLayoutClock)
		{
			String aString = PreferenceUtils.getSidebarConfigClock(mContext);
			if (aString != null && !aString.isEmpty())
			{
				runPackage(aString);
			}
			else
			{
				Utils.runClock(mContext);
				sendTargetMessage();
			}
		}
		else if (v == mLayoutCalculator)
		{
			String aString = PreferenceUtils.getSidebarConfigCalculator(mContext);
			if (aString != null && !aString.isEmpty())
			{
				runPackage(aString);
			}
			else
			{
				Utils.runCalculator(mContext);
				sendTargetMessage();
			}
		}
		else if (v == mLayoutLight)
		{
			String aString = PreferenceUtils.getSidebarConfigFlashlight(mContext);
			if (aString != null && !aString.isEmpty())
			{
				runPackage(aString);
				// A flashlight tile bound to another app launches that app and never toggles the
				// torch.
				return;
			}
			// 判断是否有闪光灯功能
			if (!mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH))
			{
				if (mCamera != null)
				{
					mCamera.stopPreview();
					mCamera.release();
					mCamera = null;
				}
				PreferenceUtils.setSidebarPopularAppLightState(mContext, false);
				return;
			}
			// When turning on, a failure only prints the trace and leaves isCameraPossible false,
			// so the next tap tries again.
			if (!isCameraPossible)
			{
				try
				{
					if (mCamera == null)
					{
						mCamera = android.hardware.Camera.open();
					}
					android.hardware.Camera.Parameters parameters = mCamera.getParameters();
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					mCamera.setParameters(parameters);
					mCamera.setPreviewDisplay(mSurfaceHolder);
					mCamera.startPreview();
					isCameraPossible = true;
					PreferenceUtils.setSidebarPopularAppLightState(mContext, true);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				// 关闭闪光灯
				mCamera.stopPreview();
				mCamera.release();
				mCamera = null;
				isCameraPossible = false;
				PreferenceUtils.setSidebarPopularAppLightState(mContext, false);
			}
		}

	}

	private Bitmap getAppBitmap(String keyString)
	{
		Bitmap result = null;
		LauncherModel model = ((Launcher) getContext()).getModel();
		// Works on a clone of the model's all-apps list rather than walking the shared list
		// directly; the view's context must be a Launcher for the cast to succeed.
		ArrayList<AppInfo> apps = (ArrayList<AppInfo>) model.mBgAllAppsList.data.clone();
		String[] strs = keyString.split(";");
		if (strs == null || strs.length == 0)
		{
			return null;
		}
		// Returns the first icon whose app package equals the stored package and whose bitmap is
		// not recycled. Entries without a component name are skipped, and null means there was no
		// match.
		for (int i = 0; i < apps.size(); i++)
		{
			AppInfo appInfo = apps.get(i);
			if (appInfo.componentName != null)
			{
				if (!appInfo.componentName.getPackageName().contentEquals(strs[0]))
					continue;
				if (appInfo.iconBitmap != null && !appInfo.iconBitmap.isRecycled())
				{
					result = appInfo.iconBitmap;
					break;
				}
			}
		}
		return result;
	}

	private Drawable getAppDrawable(String string)
	{
		Drawable result = null;
		// Any failure, such as a package that is no longer installed, yields null, which leaves
		// the tile image empty.
		try
		{
			String[] strs = string.split(";");
			result = mPackageManager.getApplicationIcon(strs[0]);
		}
		catch (Exception ex)
		{
		}
		return result;
	}

	@Override
	public final void refreshView()
	{
		initImageView();
		super.refreshView();
	}

	public final void initImageView()
	{
		if (mLayoutPhoneCall != null)
		{
			// Each tile is cleared first, then shows the icon of its stored app or, if none is
			// stored, its default image; the other four tiles repeat this.
			ImageView imgView = (ImageView) mParentView.findViewById(R.id.popularapp_img_phonecall);
			imgView.setImageDrawable(null);
			String keyString = PreferenceUtils.getSidebarConfigPhone(mContext);
			if (keyString != null && !keyString.isEmpty())
			{
				imgView.setImageDrawable(getAppDrawable(keyString));
			}
			else
			{
				imgView.setImageResource(R.drawable.common_call);
			}
		}
		if (mLayoutCamera != null)
		{
			ImageView imgView = (ImageView) mParentView.findViewById(R.id.popularapp_img_camera);
			imgView.setImageDrawable(null);
			String keyString = PreferenceUtils.getSidebarConfigCamera(mContext);
			if (keyString != null && !keyString.isEmpty())
			{
				imgView.setImageDrawable(getAppDrawable(keyString));
			}
			else
			{
				imgView.setImageResource(R.drawable.common_camera);
			}
		}
		if (mLayoutClock != null)
		{
			ImageView imgView = (ImageView) mParentView.findViewById(R.id.popularapp_img_clock);
			imgView.setImageDrawable(null);
			String keyString = PreferenceUtils.getSidebarConfigClock(mContext);
			if (keyString != null && !keyString.isEmpty())
			{
				imgView.setImageDrawable(getAppDrawable(keyString));
			}
			else
			{
				imgView.setImageResource(R.drawable.common_clock);
			}
		}
		if (mLayoutCalculator != null)
		{
			ImageView imgView = (ImageView) mParentView.findViewById(R.id.popularapp_img_calculator);
			imgView.setImageDrawable(null);
			String keyString = PreferenceUtils.getSidebarConfigCalculator(mContext);
			if (keyString != null && !keyString.isEmpty())
			{
				imgView.setImageDrawable(getAppDrawable(keyString));
			}
			else
			{
				imgView.setImageResource(R.drawable.common_cal);
			}
		}
		if (mLayoutLight != null)
		{
			ImageView imgView = (ImageView) mParentView.findViewById(R.id.popularapp_img_light);
			imgView.setImageDrawable(null);
			String keyString = PreferenceUtils.getSidebarConfigFlashlight(mContext);
			if (keyString != null && !keyString.isEmpty())
			{
				imgView.setImageDrawable(getAppDrawable(keyString));
			}
			else
			{
				imgView.setImageResource(R.drawable.common_light);
			}
		}
	}

	@Override
	public final boolean onLongClick(View v)
	{
		// Returns true for the five tiles, so the long press is consumed and no click follows; any
		// other view returns false.
		boolean bret = true;
		if (v == mLayoutPhoneCall)
		{
			chooseApp(PreferenceUtils.getStringValue(mContext, "preference_sidebar_config_phone"),
					"preference_sidebar_config_phone");
			sendTargetMessage();
		}
		else if (v == mLayoutCamera)
		{
			chooseApp(PreferenceUtils.getStringValue(mContext, "preference_sidebar_config_camera"),
					"preference_sidebar_config_camera");
			sendTargetMessage();
		}
		else if (v == mLayoutClock)
		{
			chooseApp(PreferenceUtils.getStringValue(mContext, "preference_sidebar_config_clock"),
					"preference_sidebar_config_clock");
			sendTargetMessage();
		}
		else if (v == mLayoutCalculator)
		{
			chooseApp(PreferenceUtils.getStringValue(mContext, "preference_sidebar_config_calculator"),
					"preference_sidebar_config_calculator");
			sendTargetMessage();
		}
		else if (v == mLayoutLight)
		{
			chooseApp(PreferenceUtils.getStringValue(mContext, "preference_sidebar_config_flashlight"),
					"preference_sidebar_config_flashlight");
			sendTargetMessage();
		}
		else
		{
			bret = false;
		}
		return bret;
	}

	/**
	 * The holder is registered only so the preview has a surface; these callbacks take no action.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
	}
}
