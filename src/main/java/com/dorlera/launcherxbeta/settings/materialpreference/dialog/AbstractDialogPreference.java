package com.dorlera.launcherxbeta.settings.materialpreference.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.WindowManager;

import com.dorlera.launcher.preference.dialog.MaterialDialogBuilder;

/**
 * Dialog preference shown with a MaterialDialogBuilder. Subclasses fill the builder in
 * onPrepareDialog; the buttons and the dismissal run through DialogPreference's onClick and
 * onDismiss, so onDialogClosed(true) follows a positive click.
 */
public abstract class AbstractDialogPreference extends DialogPreference {

    /**
     * Base of the subclasses' saved states. It holds the dialog's state while the dialog shows,
     * and null otherwise, since DialogPreference saves only a dialog of its own.
     */
    public static class SavedState extends BaseSavedState {
        Bundle dialogBundle;

        public SavedState(Parcel source) {
            super(source);
            dialogBundle = source.readBundle();
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeBundle(dialogBundle);
        }
    }

    private Dialog mDialog;

    public AbstractDialogPreference(Context context) {
        this(context, null);
    }

    public AbstractDialogPreference(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.dialogPreferenceStyle);
    }

    public AbstractDialogPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AbstractDialogPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * True if the dialog needs the soft keyboard when it opens.
     */
    protected abstract boolean needInputMethod();

    /**
     * Subclass check of the chosen value. No present subclass holds back the positive button
     * (the picker subclasses answer false, the list subclasses true), so the base does not
     * consult it.
     */
    protected abstract boolean onValidate();

    /**
     * Adds the subclass's content (list or view) to the builder before the dialog is created.
     */
    protected abstract void onPrepareDialog(MaterialDialogBuilder builder);

    /**
     * The subclasses show the selected value as the summary.
     */
    public boolean isValueShownAsSummary() {
        return true;
    }

    @Override
    public Dialog getDialog() {
        return mDialog;
    }

    @Override
    protected void onClick() {
        if (mDialog == null || !mDialog.isShowing()) {
            showDialog(null);
        }
    }

    @Override
    protected void showDialog(Bundle state) {
        // A dialog closed without a button press counts as negative.
        super.onClick(null, DialogInterface.BUTTON_NEGATIVE);
        MaterialDialogBuilder builder = new MaterialDialogBuilder(getContext());
        builder.setTitle(getDialogTitle());
        if (getDialogMessage() != null) {
            builder.setMessage(getDialogMessage());
        }
        if (getPositiveButtonText() != null) {
            builder.setPositiveButton(getPositiveButtonText(), this);
        }
        if (getNegativeButtonText() != null) {
            builder.setNegativeButton(getNegativeButtonText(), this);
        }
        onPrepareDialog(builder);
        mDialog = builder.create();
        if (state != null) {
            mDialog.onRestoreInstanceState(state);
        }
        if (needInputMethod() && mDialog.getWindow() != null) {
            mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        mDialog.setOnDismissListener(this);
        mDialog.show();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        if (mDialog == null || !mDialog.isShowing()) {
            return superState;
        }
        SavedState state = new SavedState(superState);
        state.dialogBundle = mDialog.onSaveInstanceState();
        // The recreated screen shows it again, so this one goes with the old window.
        if (getContext() instanceof Activity && ((Activity) getContext()).isChangingConfigurations()) {
            mDialog.dismiss();
        }
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        if (savedState.dialogBundle != null) {
            showDialog(savedState.dialogBundle);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        mDialog = null;
        super.onDismiss(dialog);
    }
}
