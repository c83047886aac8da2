package com.dorlera.launcherxbeta;

/**
 * Listener for alarm events
 */
public interface OnAlarmListener {
    /**
     * @param alarm The alarm that triggered this method to be invoked.
     */
    public void onAlarm(Alarm alarm);
}
