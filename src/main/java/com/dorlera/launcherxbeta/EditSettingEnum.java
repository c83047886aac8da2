/*
 * Names two kinds of edit setting, widget and app.
 */
package com.dorlera.launcherxbeta;

public enum EditSettingEnum {
    WIDGET("WIDGET"),
    APP("APP");
    EditSettingEnum(String description) {
    }
}
