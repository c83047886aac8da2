/*
 * Holds one weather snapshot: location, current condition and temperature, plus condition code and
 * text, low and high for today and the next two days. It also has static helpers that map a
 * numeric condition code or a condition word to an integer type value, and a condition word to a
 * day or night drawable. Unset numbers keep sentinels: Integer.MIN_VALUE for temperatures and -1
 * for condition codes. The two word-based helpers test the same words in the same order, so a word
 * falls into corresponding branches in both.
 */
package com.dorlera.gunnerwidget.weather;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.dorlera.launcherxbeta.R;

// Weather info struct
public final class WeatherInfoStruct {
	/**
	 * Text fields not initialised below start as null.
	 */
	public String		location;
	public String		conditionText;

	public String		todayForecastText;
	public String		tomorrowForecastText;
	public String		theDayAfterTomorrowForecastText;

	public String		todayDay;
	public String		tomorrowDay;
	public String		theDayAfterTomorrowDay;

	/**
	 * These three start as empty strings rather than null, so they are never null unless assigned
	 * null.
	 */
	public String		todayForecastCondition = "";
	public String		tomorrowForecastCondition = "";
	public String		theDayAfterTomorrowForecastCondition = "";

	/**
	 * Zero until set.
	 */
	public int			curHour = 0;

	// update time (System.currentTimeMillis)
	public long			updateTime = 0;

	// actual temperature
	public int			temperature = Integer.MIN_VALUE;
	// actual condition
	public int			conditionCode = -1;

	// today forecast condition
	public int			todayForecastConditionCode = -1;
	// today low temperature
	public int			todayLow = Integer.MIN_VALUE;
	// today high temperature
	public int			todayHigh = Integer.MIN_VALUE;

	// tomorrow forecast condition
	public int			tomorrowForecastConditionCode = -1;
	// tomorrow low temperature
	public int			tomorrowLow = Integer.MIN_VALUE;
	// tomorrow high temperature
	public int			tomorrowHigh = Integer.MIN_VALUE;

	/**
	 * The day after tomorrow uses the same sentinels as today and tomorrow: -1 for the code,
	 * Integer.MIN_VALUE for low and high.
	 */
	public int			theDayAfterTomorrowForecastConditionCode = -1;
	public int			theDayAfterTomorrowLow = Integer.MIN_VALUE;
	public int			theDayAfterTomorrowHigh = Integer.MIN_VALUE;

	/**
	 * Stamps creation time, so updateTime always replaces its 0 initializer with the wall-clock
	 * millis at construction.
	 */
	public WeatherInfoStruct() {
		updateTime = System.currentTimeMillis();
	}

	/**
	 * Each listed code appears in exactly one case, so case order does not matter. Any code not
	 * listed, including the -1 sentinel and 31 to 34, keeps the default 206. For example, check 20
	 * gives 204 and check 32 gives 206.
	 */
	public static int getLiveWeatherType(int check) {
		int mode = 206;
		switch (check) {
			case 35: {
				mode = 202;
				break;
			}
			case 25: {
				mode = 205;
				break;
			}
			case 19:
			case 20:
			case 21: {
				mode = 204;
				break;
			}
			case 22:
			case 23:
			case 24:	{
				mode = 205;
				break;
			}
			case 37:
			case 38:
			case 39:
			case 40:
			case 45:
			case 47:
			case 17: {
				mode = 208;
				break;
			}
			case 13:
			case 14:
			case 15:
			case 16:
			case 41:
			case 42:
			case 43:
			case 46: {
				mode = 202;
				break;
			}
			case 18: {
				mode = 202;
				break;
			}
			case 10:
			case 11:
			case 12: {
				mode = 208;
				break;
			}
			case 5:
			case 6:
			case 7:
			case 8:
			case 9: {
				mode = 203;
				break;
			}
			case 26: {
				mode = 207;
				break;
			}
			case 28:
			case 29:
			case 27:
			case 30:
			case 44: {
				mode = 207;
				break;
			}
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 36: {
				mode = 208;
				break;
			}
		}
		return mode;
	}

	/**
	 * Lowercases with the default locale, which the annotation silences lint about. Tests run top
	 * to bottom and the first match wins, which matters for the "cloud" substring test.
	 * "mostlycloudy" and "cloudy" match earlier exact tests, and any other text containing "cloud"
	 * gets 207. Null, empty or unknown text gives 206 when day_night_check is true and 200
	 * otherwise. For example, "Snow" becomes 202, and "Sunny" with false becomes 200.
	 */
	@SuppressLint("DefaultLocale")
	public static int getLiveWeatherType(String text, boolean day_night_check) {
		int mode = 206;
		// TextUtils.isEmpty is true for null as well, so toLowerCase below is never called on
		// null.
		if (TextUtils.isEmpty(text)) {
			mode = day_night_check ? 206 : 200;
		} else if (text.toLowerCase().contentEquals("clear")) {
			mode = day_night_check ? 206 : 200;
		} else if (text.toLowerCase().contentEquals("mostlycloudy")) {
			mode = 207;
		} else if (text.toLowerCase().contentEquals("fog")) {
			mode = 204;
		} else if (text.toLowerCase().contentEquals("hazy")) {
			mode = 204;
		} else if (text.toLowerCase().contentEquals("cloudy")) {
			mode = 207;
		} else if (text.toLowerCase().contentEquals("partlycloudy")||text.toLowerCase().contains("cloud")) {
			mode = 207;
		} else if (text.toLowerCase().contentEquals("mostlysunny")
				|| text.toLowerCase().contentEquals("partlysunny")
				|| text.toLowerCase().contentEquals("sunny")) {
			mode = day_night_check ? 206 : 200;
		} else if (text.toLowerCase().contentEquals("tstorms")) {
			mode = 208;
		} else if (text.toLowerCase().contentEquals("flurries")
				|| text.toLowerCase().contentEquals("hanceflurries")) {
			mode = 208;
		} else if (text.toLowerCase().contentEquals("chancerain")
				|| text.toLowerCase().contentEquals("rain")) {
			mode = 203;
		}
		else if(text.toLowerCase().contentEquals("chancetstorms")){
			mode = 208;
		}
		else if (text.toLowerCase().contentEquals("chancesleet")
				|| text.toLowerCase().contentEquals("sleet")
				|| text.toLowerCase().contentEquals("chancesnow")
				|| text.toLowerCase().contentEquals("snow")) {
			mode = 202;
		}
		else {
			mode = day_night_check ? 206 : 200;
		}
		return mode;
	}

	/**
	 * Follows the same test order as the string getLiveWeatherType. A true day_night_check picks
	 * the _day drawable in most branches. Null or empty text is checked first, so lowercasing
	 * never sees null.
	 */
	public static int getIcon(String text, boolean day_night_check) {
		// Every branch below reassigns icon, so this initial value is never returned as is.
		int icon = R.drawable.weather_clear_day;
		if(text==null || text.isEmpty())
			icon = day_night_check?R.drawable.weather_clear_day:R.drawable.weather_clear_night;
		else
		{
			if (text.toLowerCase().contentEquals("clear")) {
				icon = day_night_check?R.drawable.weather_clear_day:R.drawable.weather_clear_night;
			} else if (text.toLowerCase().contentEquals("mostlycloudy")) {
				icon = day_night_check?R.drawable.weather_cloudy_day:R.drawable.weather_cloudy_night;
			} else if (text.toLowerCase().contentEquals("fog")) {
				icon = day_night_check?R.drawable.weather_fog_day:R.drawable.weather_fog_night;
			} else if (text.toLowerCase().contentEquals("hazy")) {
				icon = day_night_check?R.drawable.weather_fog_day:R.drawable.weather_fog_night;
			} else if (text.toLowerCase().contentEquals("cloudy")) {
				icon = day_night_check?R.drawable.weather_cloudy_day:R.drawable.weather_cloudy_night;
			} else if (text.toLowerCase().contentEquals("partlycloudy")||text.toLowerCase().contains("cloud")) {
				icon = day_night_check?R.drawable.weather_partly_cloudy_day:R.drawable.weather_partly_cloudly;
			} else if (text.toLowerCase().contentEquals("mostlysunny")
					|| text.toLowerCase().contentEquals("partlysunny")
					|| text.toLowerCase().contentEquals("sunny")) {
				icon = day_night_check?R.drawable.weather_clear_day:R.drawable.weather_clear_night;
			} else if (text.toLowerCase().contentEquals("tstorms")) {
				icon = day_night_check?R.drawable.weather_thunderstorm_day:R.drawable.weather_thunderstorm_night;
			} else if (text.toLowerCase().contentEquals("flurries")
					|| text.toLowerCase().contentEquals("hanceflurries")) {
				icon = day_night_check?R.drawable.weather_thunderstorm_day:R.drawable.weather_thunderstorm_night;
			} else if (text.toLowerCase().contentEquals("chancerain")
					|| text.toLowerCase().contentEquals("rain")) {
				icon = day_night_check?R.drawable.weather_rain_day:R.drawable.weather_rain_night;
			}
			else if(text.toLowerCase().contentEquals("chancetstorms")){
				icon = day_night_check?R.drawable.weather_thunderstorm_day:R.drawable.weather_thunderstorm_night;
			}
			else if (text.toLowerCase().contentEquals("chancesleet")
					|| text.toLowerCase().contentEquals("sleet")
					|| text.toLowerCase().contentEquals("chancesnow")
					|| text.toLowerCase().contentEquals("snow")) {
				icon = day_night_check?R.drawable.weather_snow_night:R.drawable.weather_snow_night;
			}
			else {
				icon = day_night_check?R.drawable.weather_clear_day:R.drawable.weather_clear_night;
			}
		}
	return icon;
	}
}
