/*
 * Single-method callback that receives an Alarm in onAlarm.
 */
package com.dorlera.launcher;

public interface OnAlarmListener {
    public void onAlarm(Alarm alarm);
}
