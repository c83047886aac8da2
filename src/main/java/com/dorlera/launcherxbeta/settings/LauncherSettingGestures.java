/*
 * Builds the gesture settings screen, loading the full or the basic preference XML depending on
 * PreferenceUtils.getPrime, and attaches a click handler to each gesture preference. In the full
 * variant, clicking a gesture opens AppChooserActivity with that preference's key, and
 * setSummaries writes the chosen action under each gesture. In the basic variant only the home
 * button works that way, and the other gestures send their clicks to the fragment itself.
 * Summaries are rebuilt on every onResume: setSummaries reads each stored action index from
 * PreferenceUtils and maps it through the pref_guesture_action_entries array, and setName turns
 * actions 6 and 7 into an app or shortcut name.
 */
package com.dorlera.launcherxbeta.settings;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.gesture.AppChooserActivity;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;

import java.net.URISyntaxException;

@SuppressLint("ResourceAsColor")
public class LauncherSettingGestures extends BasePreferenceFragment {

  /**
   * Gesture preferences kept for setSummaries. In the basic variant only homeButton is assigned,
   * so the rest stay null and are skipped there.
   */
  Preference homeButton, confirmGoogle, pinchIn, pinchOut, swipeUp, swipeDown, doubleTap, swipeUpTwoFingers, swipeDownTwoFingers, rotateCCW, rotateCW;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // init repeats this getPrime check, so the listeners it attaches match the XML loaded here.
    if (PreferenceUtils.getPrime(getActivity())) {
      addPreferencesFromResource(R.xml.preferences_launchersettings_gestures);
    } else {
      addPreferencesFromResource(R.xml.preferences_launchersettings_gestures_basic);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = super.onCreateView(inflater, container, savedInstanceState);
    return v;
  }

  @Override
  public void init() {

    // One shared listener serves every gesture: it passes the clicked preference's key to
    // AppChooserActivity, so the chooser knows which gesture it is picking for. Returning true
    // marks the click as handled.
    Preference.OnPreferenceClickListener mPreferenceClickListener = new Preference.OnPreferenceClickListener() {

      @Override
      public boolean onPreferenceClick(Preference preference) {
        AppChooserActivity.startAppChooserActivity(getActivity(), preference.getKey());
        return true;
      }
    };

    // findPreference results here and below are used without null checks, so every key looked up
    // must exist in whichever XML onCreate loaded.
    homeButton = findPreference("preference_gesture_home_button");
    homeButton.setOnPreferenceClickListener(mPreferenceClickListener);

    confirmGoogle = findPreference("preference_gesture_confirm_google_settings");
    confirmGoogle.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference preference) {
        try {
          // Opens the system search settings screen. Any failure, such as no activity handling the
          // action, is swallowed, and the click still counts as handled.
          Intent intent = new Intent("android.search.action.SEARCH_SETTINGS");
          // setFlags replaces any flags the intent already had with these two values combined.
          intent.setFlags(268435456 | 2097152);
          getActivity().startActivity(intent);
          return true;
        } catch (Exception e) {

        }
        return true;
      }
    });

    if (!PreferenceUtils.getPrime(getActivity())) {
      // Basic variant: these rows send clicks to this fragment's own onPreferenceClick instead of
      // the app chooser, and their fields stay null.
      findPreference("preference_gesture_pinch_in").setOnPreferenceClickListener(this);
      findPreference("preference_gesture_pinch_out").setOnPreferenceClickListener(this);
      findPreference("preference_gesture_swipe_up").setOnPreferenceClickListener(this);
      findPreference("preference_gesture_swipe_down").setOnPreferenceClickListener(this);
      findPreference("preference_gesture_double_tap").setOnPreferenceClickListener(this);
      findPreference("preference_gesture_swipe_up_two_fingers").setOnPreferenceClickListener(this);
      findPreference("preference_gesture_swipe_down_two_fingers").setOnPreferenceClickListener(this);
      findPreference("preference_gesture_rotate_ccw").setOnPreferenceClickListener(this);
      findPreference("preference_gesture_rotate_cw").setOnPreferenceClickListener(this);
    } else {
      pinchIn = findPreference("preference_gesture_pinch_in");
      pinchIn.setOnPreferenceClickListener(mPreferenceClickListener);

      pinchOut = findPreference("preference_gesture_pinch_out");
      pinchOut.setOnPreferenceClickListener(mPreferenceClickListener);

      swipeUp = findPreference("preference_gesture_swipe_up");
      swipeUp.setOnPreferenceClickListener(mPreferenceClickListener);

      swipeDown = findPreference("preference_gesture_swipe_down");
      swipeDown.setOnPreferenceClickListener(mPreferenceClickListener);

      doubleTap = findPreference("preference_gesture_double_tap");
      doubleTap.setOnPreferenceClickListener(mPreferenceClickListener);

      swipeUpTwoFingers = findPreference("preference_gesture_swipe_up_two_fingers");
      swipeUpTwoFingers.setOnPreferenceClickListener(mPreferenceClickListener);

      swipeDownTwoFingers = findPreference("preference_gesture_swipe_down_two_fingers");
      swipeDownTwoFingers.setOnPreferenceClickListener(mPreferenceClickListener);

      rotateCCW = findPreference("preference_gesture_rotate_ccw");
      rotateCCW.setOnPreferenceClickListener(mPreferenceClickListener);

      rotateCW = findPreference("preference_gesture_rotate_cw");
      rotateCW.setOnPreferenceClickListener(mPreferenceClickListener);

      // Fills the summaries once here; onResume calls this again later.
      setSummaries();
    }

  }

  // Action 6 shows the chosen app's name, action 7 the chosen shortcut's name
  private void setName(int actionIndex, String stringKey, Preference actionPref, String[] appValues) throws URISyntaxException {
    // actionIndex comes from PreferenceUtils and indexes appValues, so it must lie within that
    // array's bounds or the lookups below throw.
    if (actionIndex == 6) {

      // The stored app entry is a ';'-separated string whose third field is shown. For example,
      // "a;b;Clock" gives the summary "Clock". If nothing is stored, the summary is left as it
      // was.
      String app = PreferenceUtils.getAppName(getActivity(), stringKey);
      if (app != null) {
        actionPref.setSummary(app.split(";")[2]);
      }
      return;

    } else if (actionIndex == 7) {

      // The shortcut is looked up under the preference's own key, not stringKey. Its stored intent
      // URI is parsed and its shortcut_extra_name extra is shown; if that extra is absent, the
      // generic entry appValues[7] is used.
      String uri = PreferenceUtils.getShortcutName(getActivity(), actionPref.getKey());
      try {
        String name = Intent.parseUri(uri, 0).getStringExtra("shortcut_extra_name");
        if (name == null) {
          name = appValues[actionIndex];
        }
        actionPref.setSummary(name);
        return;
      } catch (URISyntaxException e) {

        // A URI that fails to parse is logged, and control falls through to the generic entry
        // below.
        e.printStackTrace();
      }

    }

    // Every other action shows its array entry; for example, index 2 shows appValues[2].
    actionPref.setSummary(appValues[actionIndex]);

  }

  private void setSummaries() {
    // Read once and shared by every setName call below.
    String[] appValues = getResources().getStringArray(R.array.pref_guesture_action_entries);
    try {
      // The null checks skip gestures whose fields were never assigned. With the basic XML only
      // homeButton is set, so only its summary is refreshed.
      if (homeButton != null)
        setName(PreferenceUtils.getGestureHomeButtonInt(getActivity()), "preference_gesture_home_button_string", homeButton, appValues);
      if (swipeDown != null)
        setName(PreferenceUtils.getGestureSwipeDownInt(getActivity()), "preference_gesture_swipe_down_string", swipeDown, appValues);
      if (swipeUp != null)
        setName(PreferenceUtils.getGestureSwipeUpInt(getActivity()), "preference_gesture_swipe_up_string", swipeUp, appValues);
      if (pinchIn != null)
        setName(PreferenceUtils.getGesturePinchInInt(getActivity()), "preference_gesture_pinch_in_string", pinchIn, appValues);
      if (pinchOut != null)
        setName(PreferenceUtils.getGesturePinchOutInt(getActivity()), "preference_gesture_pinch_out_string", pinchOut, appValues);
      if (doubleTap != null)
        setName(PreferenceUtils.getGestureDoubleTapInt(getActivity()), "preference_gesture_double_tap_string", doubleTap, appValues);
      if (swipeUpTwoFingers != null)
        setName(PreferenceUtils.getGestureSwipeUpTwoFingersInt(getActivity()), "preference_gesture_swipe_up_two_fingers_string", swipeUpTwoFingers, appValues);
      if (swipeDownTwoFingers != null)
        setName(PreferenceUtils.getGestureSwipeDownTwoFingersInt(getActivity()), "preference_gesture_swipe_down_two_fingers_string", swipeDownTwoFingers, appValues);
      if (rotateCCW != null)
        setName(PreferenceUtils.getGestureRotateCCWInt(getActivity()), "preference_gesture_rotate_ccw_string", rotateCCW, appValues);
      if (rotateCW != null)
        setName(PreferenceUtils.getGestureRotateCWInt(getActivity()), "preference_gesture_rotate_cw_string", rotateCW, appValues);
    } catch (URISyntaxException e) {

      e.printStackTrace();
    }

  }

  @Override
  public void onResume() {
    super.onResume();
    // Rebuilds the summaries each time the fragment comes back to the foreground, so a choice
    // stored while another screen was on top shows up.
    setSummaries();
  }
}
