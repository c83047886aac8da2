/*
 * Weather widget view that binds its child views into fields when inflated and fills them from
 * WeatherWidget.weatherinfo in refreshViews. Most view references and mContext are static, so the
 * most recently inflated or constructed MainView is the one every static method updates. A
 * dedicated HandlerThread passes the computed live weather type to the launcher off the UI thread.
 * Attaching registers a time-tick receiver and refreshes; detaching unregisters it and drops the
 * four weather images. Taps on the layers, clock and refresh button go to separate listener
 * classes that are given this view.
 */
package com.dorlera.gunnerwidget.weather;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlera.launcherxbeta.Launcher;
import com.dorlera.launcherxbeta.R;
import com.dorlera.liveweathereffect.settings.Setting;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MainView extends LinearLayout {
	private LinearLayout weather_widget_l1, weather_widget_l2,weather_widget_l1f;
	private TextClock weather_textclock_time;
	private TextView weather_textview_time;
	private TextView weather_textview_date;
	public static ImageView weather_imageview;
	public static ImageView weather_img_button_refresh;
	public static TextView weather_textview_condition;
	public static TextView weather_textview_temperature;
	private static TextView weather_textview_location;
	public static TextView weather_textview_location_f;
	private static Button weather_btn_sign;
	public static TextView weather_textview_last_update;
	public static TextView weather_textview_today;
	public static ImageView weather_imageview_today;
	public static TextView weather_textview_today_range;
	public static TextView weather_textview_today_describe;
	public static TextView weather_textview_tomorrow;
	public static ImageView weather_imageview_tomorrow;
	public static TextView weather_textview_tomorrow_range;
	public static TextView weather_textview_tomorrow_describe;
	public static TextView weather_textview_the_day_after_tomorrow;
	public static ImageView weather_imageview_the_day_after_tomorrow;
	public static TextView weather_textview_the_day_after_tomorrow_range;
	public static TextView weather_textview_the_day_after_tomorrow_describe;
	
	/**
	 * Last live weather type computed by UpdateWeatherView and sent to the launcher; it holds 200
	 * until the first computation.
	 */
	static int mLiveWeathertype = 200;
	private BroadcastReceiver timeTickReceiver;
	/**
	 * Replaced by a new formatter on every getCurrentTime call.
	 */
	private static SimpleDateFormat timeFormat;

	/** Thread-related **/
	private static final HandlerThread sWorkerThread = new HandlerThread(
            "unreader-loader");
	static{
        // Static initializers run in textual order, so the thread is started here before sWorker
        // below reads its looper.
        sWorkerThread.start();
    }
	/**
	 * Runs posted work on the worker thread's looper rather than on the UI thread.
	 */
	private static final Handler sWorker = new Handler(sWorkerThread.getLooper());
	/**
	 * Starts as WeatherWidget.context and is replaced by each new MainView's context.
	 */
	private static Context mContext = WeatherWidget.context;
	
	public MainView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Each new view replaces the context that every static method uses for resources and
		// preferences.
		mContext = context;
	}
	
	/**
	 * Starts a WeatherTask when a context exists and the network is available; otherwise it shows
	 * a network-unavailable toast. The context parameter is not used, and any exception, such as a
	 * null condition view while building the toast, is swallowed.
	 */
	public static void UpdateWeather(Context context){
		try{
			if(getAppContext() != null && Weather_Update.isNetworkAvailable(getAppContext())){
				(new WeatherTask()).execute(new Integer[0]);
			}else{
				Toast.makeText(getAppContext(), (weather_textview_condition.getResources().getString(R.string.weather_netwwork_unable)), Toast.LENGTH_LONG).show();
			} 
		}catch(Exception e){
			
		}
	}
	/**
	 * Computes the live weather type for today's forecast and passes it to the launcher
	 * */
	public static void UpdateWeatherView() { 
		// Maps today's forecast text and the day or night flag to a type; weatherinfo must be
		// non-null here.
		mLiveWeathertype = WeatherInfoStruct.getLiveWeatherType(WeatherWidget.weatherinfo.todayForecastText, isDay());
		
		// The runnable reads the static field when it runs, so if several posts queue up, each
		// sends the latest value.
		sWorker.post(new Runnable() {

            @Override
            public void run() {
            	// The running launcher: with no weather widget made, mContext is the fetching task's
            	// (e.g. the weather service's), and without a launcher there is none to tell.
            	if (Launcher.gLauncher != null) {
            		Launcher.gLauncher.bindWeatherTypeChanged(mLiveWeathertype);
            	}
            }
            
        });
	}

	/**
	 * Static accessors let the separate listener and receiver classes reach this view's private
	 * fields.
	 */
	static TextView getTimeView(MainView weatherViews) {
        return weatherViews.weather_textview_time;
    }
    
    static String getDateText(MainView weatherViews) {
        return weatherViews.formatDate();
    }
    
    static TextView getDateView(MainView weatherViews) {
        return weatherViews.weather_textview_date;
    }
    
    static LinearLayout getWidgetLayer1(MainView weatherViews) {
        return weatherViews.weather_widget_l1;
    }
    
    static LinearLayout getWidgetLayer2(MainView weatherViews) {
        return weatherViews.weather_widget_l2;
    }
    
    static void onShowWidgetLayer1(MainView weatherViews) {
        slideInFromLeft(weatherViews.weather_widget_l1);
    }
    
    static void onShowWidgetLayer2(MainView weatherViews) {
        slideInFromRight(weatherViews.weather_widget_l2);
    }
    
    static Context getAppContext() {
        return mContext;
    }
    
    static Button getSignButton() {
        return weather_btn_sign;
    }
	
	/**
	 * "h:mm" is a 12-hour clock without a leading zero and without an AM/PM marker, so 15:07 gives
	 * "3:07".
	 */
	public static String getCurrentTime(){
		timeFormat = new SimpleDateFormat("h:mm");
		return timeFormat.format(new Date());
	}
	
	/**
	 * Abbreviated weekday, two-digit day, abbreviated month and four-digit year, in the default
	 * locale.
	 */
	private String formatDate() {
		SimpleDateFormat formatter = null;
			formatter = new SimpleDateFormat("EE dd, MMM yyyy");
		Date curDate = new Date(System.currentTimeMillis());
		return formatter.format(curDate);
	}

	/**
	 * Counts hours 7 through 19 of the fetched curHour as day, so 19 is day and 20 is night;
	 * weatherinfo must be non-null.
	 */
	public static boolean isDay()
	{
		return WeatherWidget.weatherinfo.curHour >= 7 && WeatherWidget.weatherinfo.curHour <= 19;
	}
	
	public static void setChangeIcon(){
		if (weather_imageview != null) {
			// The icon is picked from today's forecast text and the day or night flag; mContext
			// must be set.
			weather_imageview.setImageDrawable(mContext.getResources().getDrawable(WeatherInfoStruct.getIcon(WeatherWidget.weatherinfo.todayForecastText, isDay())));
		}
	}
	

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// ACTION_TIME_TICK fires once a minute and can only be received through a runtime
		// registration; it is paired with the unregister on detach.
		getContext().registerReceiver(timeTickReceiver,
				new IntentFilter(Intent.ACTION_TIME_TICK));
		// Attaching fills the views with the current weather data.
		refreshViews();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The null check covers a view whose onFinishInflate never created the receiver.
		if (timeTickReceiver != null) {
			getContext().unregisterReceiver(timeTickReceiver);
		}
		// The drawables are dropped while the view is off screen; refreshViews sets them again on
		// the next attach.
		clearImage(weather_imageview);
		clearImage(weather_imageview_today);
		clearImage(weather_imageview_tomorrow);
		clearImage(weather_imageview_the_day_after_tomorrow);
	}

	/**
	 * Copies weatherinfo into every static view. Temperatures carry the unit from
	 * key_weather_sign, default "F", and Integer.MIN_VALUE marks a missing temperature or low.
	 */
	public static void refreshViews() {
		// Only refresh once weather data is present and the views are inflated
		if (WeatherWidget.weatherinfo != null && weather_btn_sign != null) {

				// With the default sign the button reads "°F".
				weather_btn_sign
						.setText("\u00b0"
								+ PreferenceManager
										.getDefaultSharedPreferences(mContext)
										.getString("key_weather_sign", "F"));

			if (weather_textview_location_f != null) {
				if(WeatherWidget.weatherinfo.location != null){
					weather_textview_location_f.setText(WeatherWidget.weatherinfo.location);
				}
			}

			if (weather_textview_condition != null) {
				// A null or empty condition falls back to conditionText.
				String forecastText = WeatherWidget.weatherinfo.todayForecastCondition == null ? null
						: String.valueOf(WeatherWidget.weatherinfo.todayForecastCondition);
				
				// The null case yields null from the expression above, and TextUtils.isEmpty
				// treats null and "" alike.
				if(TextUtils.isEmpty(forecastText)){
					forecastText = WeatherWidget.weatherinfo.conditionText;
				}
				
				// Condition "Sunny", temperature 21 and sign C give "Sunny, 21°C"; a missing
				// temperature leaves just the condition.
				if (WeatherWidget.weatherinfo.temperature != Integer.MIN_VALUE) {
					weather_textview_condition
							.setText(forecastText
									+ ", "
									+ WeatherWidget.weatherinfo.temperature
									+ "\u00b0"
									+ PreferenceManager
											.getDefaultSharedPreferences(
													mContext).getString(
													"key_weather_sign", "F"));
				} else {
					weather_textview_condition.setText(forecastText);
				}
			}

			if (weather_imageview != null) {
				weather_imageview.setImageDrawable(mContext.getResources().getDrawable(WeatherInfoStruct.getIcon(WeatherWidget.weatherinfo.todayForecastText, isDay())));
			}
			
			// With no stored update time, the last-update view keeps whatever text it already
			// shows.
			String LastApdate = PreferenceManager.getDefaultSharedPreferences(mContext).getString("key_weather_last_update_time",
					null);
			if(!TextUtils.isEmpty(LastApdate)){
				weather_textview_last_update.setText(mContext.getResources().getString(R.string.weather_last_update) + " " + LastApdate);
			}

				// From here the views are used without null checks, so onFinishInflate must have
				// found every one of them.
				weather_textview_today.setText(WeatherWidget.weatherinfo.todayDay);
				weather_imageview_today.setImageDrawable(mContext.getResources().getDrawable(WeatherInfoStruct.getIcon(WeatherWidget.weatherinfo.todayForecastText, isDay())));
				// Only the low is checked and the high is printed as stored; low 10, high 18 and
				// sign F give "10 ~ 18°F".
				if (WeatherWidget.weatherinfo.todayLow != Integer.MIN_VALUE) {
					weather_textview_today_range.setText(WeatherWidget.weatherinfo.todayLow + " ~ "
							+ WeatherWidget.weatherinfo.todayHigh + "\u00b0"
							+ PreferenceManager.getDefaultSharedPreferences(mContext).getString("key_weather_sign", "F"));
				} else {
					weather_textview_today_range.setText("no weather data");
				}
				weather_textview_today_describe.setText(WeatherWidget.weatherinfo.todayForecastCondition);
			
				weather_textview_tomorrow.setText(WeatherWidget.weatherinfo.tomorrowDay);
				// Tomorrow's icon, like the next day's, uses today's day or night flag from isDay.
				weather_imageview_tomorrow.setImageDrawable(mContext.getResources().getDrawable(WeatherInfoStruct.getIcon(WeatherWidget.weatherinfo.tomorrowForecastText, isDay())));
				if (WeatherWidget.weatherinfo.tomorrowLow != Integer.MIN_VALUE) {
					weather_textview_tomorrow_range.setText(WeatherWidget.weatherinfo.tomorrowLow + " ~ "
							+ WeatherWidget.weatherinfo.tomorrowHigh + "\u00b0"
							+ PreferenceManager.getDefaultSharedPreferences(mContext).getString("key_weather_sign", "F"));
				} else {
					weather_textview_tomorrow_range.setText("no weather data");
				}
				weather_textview_tomorrow_describe.setText(WeatherWidget.weatherinfo.tomorrowForecastCondition);
			
				weather_textview_the_day_after_tomorrow.setText(WeatherWidget.weatherinfo.theDayAfterTomorrowDay);
				weather_imageview_the_day_after_tomorrow.setImageDrawable(mContext.getResources().getDrawable(WeatherInfoStruct.getIcon(WeatherWidget.weatherinfo.theDayAfterTomorrowForecastText, isDay())));
				if (WeatherWidget.weatherinfo.theDayAfterTomorrowLow != Integer.MIN_VALUE) {
					weather_textview_the_day_after_tomorrow_range.setText(WeatherWidget.weatherinfo.theDayAfterTomorrowLow + " ~ "
							+ WeatherWidget.weatherinfo.theDayAfterTomorrowHigh + "\u00b0"
							+ PreferenceManager.getDefaultSharedPreferences(mContext).getString("key_weather_sign", "F"));
				} else {
					weather_textview_the_day_after_tomorrow_range.setText("no weather data");
				}
				weather_textview_the_day_after_tomorrow_describe.setText(WeatherWidget.weatherinfo.theDayAfterTomorrowForecastCondition);
			// The live weather type is sent to the launcher only while the real-weather setting is
			// on.
			if (Setting.getIsUsingRealWeather()) {
				UpdateWeatherView();
			}
			
			
		}
	}

	/**
	 * Moves the view from one parent width to the left back to its place while fading it in;
	 * AnimationSet(false) lets each part keep its own interpolator.
	 */
	public static void slideInFromLeft(View view) {
		TranslateAnimation slideIn = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		AlphaAnimation alphaIn = new AlphaAnimation(0.0f, 1.0f);
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.addAnimation(slideIn);
		animationSet.addAnimation(alphaIn);
		runAnimation(view, animationSet);
	}

	/**
	 * Mirror of slideInFromLeft: the view starts one parent width to the right.
	 */
	public static void slideInFromRight(View view) {
		TranslateAnimation slideIn = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		AlphaAnimation alphaIn = new AlphaAnimation(0.0f, 1.0f);
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.addAnimation(slideIn);
		animationSet.addAnimation(alphaIn);
		runAnimation(view, animationSet);
	}

	private static void runAnimation(View view, Animation animation) {
		// 300 ms with no delay; the view is made visible first so the animation can be seen even
		// if it was hidden.
		animation.setDuration(300);
		animation.setStartOffset(0);
		view.setVisibility(View.VISIBLE);
		view.startAnimation(animation);
	}

	private static void clearImage(ImageView imageView) {
		if (imageView != null) {
			imageView.setImageDrawable(null);
		}
	}

	/**
	 * Runs after the layout's children exist and points every static view field at this instance's
	 * children. The lint suppression covers TextClock, which is used only in the API 17+ branch
	 * below.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		weather_widget_l1 = (LinearLayout) findViewById(R.id.weather_widget_l1);
		weather_widget_l2 = (LinearLayout) findViewById(R.id.weather_widget_l2);
		weather_widget_l1f = (LinearLayout) findViewById(R.id.weather_widget_l1f);
		weather_textview_condition = (TextView)findViewById(R.id.weather_textview_condition);
		weather_textview_temperature = (TextView)findViewById(R.id.weather_textview_temperature);
		weather_imageview = (ImageView) findViewById(R.id.weather_imageview);
		weather_textview_location = (TextView)findViewById(R.id.weather_textview_location);
		weather_textview_location_f = (TextView) findViewById(R.id.weather_textview_location_f);
		weather_textview_last_update = (TextView) findViewById(R.id.weather_textview_last_update);
		weather_btn_sign = (Button) findViewById(R.id.weather_btn_sign);
		weather_img_button_refresh = (ImageView) findViewById(R.id.weather_img_button_refresh);
		weather_textview_today = (TextView)findViewById(R.id.weather_textview_today);
		weather_imageview_today = (ImageView) findViewById(R.id.weather_imageview_today);
		weather_textview_today_range = (TextView)findViewById(R.id.weather_textview_today_range);
		weather_textview_today_describe = (TextView)findViewById(R.id.weather_textview_today_describe);
		
		/* tomorrow */
		weather_textview_tomorrow = (TextView)findViewById(R.id.weather_textview_tomorrow);
		weather_imageview_tomorrow = (ImageView) findViewById(R.id.weather_imageview_tomorrow);
		weather_textview_tomorrow_range = (TextView)findViewById(R.id.weather_textview_tomorrow_range);
		weather_textview_tomorrow_describe = (TextView)findViewById(R.id.weather_textview_tomorrow_describe);
		/* the_day_after_tomorrow */
		weather_textview_the_day_after_tomorrow = (TextView)findViewById(R.id.weather_textview_the_day_after_tomorrow);
		weather_imageview_the_day_after_tomorrow = (ImageView) findViewById(R.id.weather_imageview_the_day_after_tomorrow);
		weather_textview_the_day_after_tomorrow_range = (TextView)findViewById(R.id.weather_textview_the_day_after_tomorrow_range);
		weather_textview_the_day_after_tomorrow_describe = (TextView)findViewById(R.id.weather_textview_the_day_after_tomorrow_describe);
		// Below API 17 there is no TextClock, so plain TextViews show a time and date set once
		// here. Newer versions let a TextClock keep the time and use time_pm for the AM/PM marker.
		if (Build.VERSION.SDK_INT < 17) {
			weather_textview_time = (TextView) findViewById(R.id.weather_textview_time);
			weather_textview_time.setText(getCurrentTime());
			weather_textview_date = (TextView) findViewById(R.id.weather_textview_date);
			weather_textview_date.setText(formatDate());
			weather_textview_time.setOnClickListener(new Weather_textview_time_clickListener(this));
		} else {
			weather_textview_time = (TextView) findViewById(R.id.time_pm);
			// Pattern "a" gives the AM/PM marker, set once here.
			String am_pm = new SimpleDateFormat("a").format(new Date());
			weather_textview_time.setText(am_pm);
			weather_textclock_time = (TextClock) findViewById(R.id.weather_textclock_time);
			weather_textclock_time.setOnClickListener(new Weather_textclock_time_clickListener(this));
		}
		
		// Created here for onAttachedToWindow to register.
		timeTickReceiver = new WeatherBroadcastReceiver(this);
		if (weather_widget_l1 != null) {
			// As written, layer 1 gets Weather_widget_l1f_clickListener and l1f gets
			// Weather_btn_sign_clickListener.
			weather_widget_l1.setOnClickListener(new Weather_widget_l1f_clickListener(this));
		}
		if (weather_widget_l2 != null) {
			weather_widget_l2.setOnClickListener(new Weather_widget_l2_clickListener(this));
		}
		if (weather_widget_l1f != null) {
			weather_widget_l1f.setOnClickListener(new Weather_btn_sign_clickListener(this));
		}
		if (weather_img_button_refresh != null) {
			// The refresh button takes both the shared static touch listener and its own click
			// listener.
			weather_img_button_refresh.setOnTouchListener(weather_img_button_refresh_touchListener);
			weather_img_button_refresh.setOnClickListener(new Weather_img_button_refresh_clickListener(this));
		} 
	}
	
	/**
	 * One touch listener instance shared by the refresh button of every MainView.
	 */
	public static final OnTouchListener weather_img_button_refresh_touchListener = new Weather_img_touchListener();
}
