/*
 * Lets FileSelectView hand a chosen file back; FileListView's implementation closes its dialog and
 * restores from that file.
 */
package com.dorlera.launcher.fileselectview;

import java.io.File;

public interface OpenFileDialogCallback {
    void dismissDialog(File tempFile);
}
