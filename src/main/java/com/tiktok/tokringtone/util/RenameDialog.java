/*
 * Shows a non-cancelable dialog that renames an existing file within its own folder, always giving
 * it an .mp3 extension. The caller passes the file to show, which prefills the field with the
 * current name minus its extension. Rename renames the file on disk, has the media scanner index
 * the new path and reports the new file through the callback. Cancel reports (false, null).
 */
package com.tiktok.tokringtone.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.tiktok.tokringtone.R;

import java.io.File;

public class RenameDialog implements View.OnClickListener {

    private final RenameInterface renameInterface;
    private AlertDialog renameDialog;
    private AlertDialog.Builder renameBuilder;
    private EditText editTextRename;
    private File file;

    public RenameDialog(Activity activity, RenameInterface renameInterface) {
        View view = LayoutInflater.from(activity).inflate(R.layout.rename_dialog, null);
        view.findViewById(R.id.btn_renameDialogRename).setOnClickListener(this);
        view.findViewById(R.id.btn_renameDialogCancel).setOnClickListener(this);
        editTextRename = view.findViewById(R.id.edt_renameDialog);
        this.renameInterface = renameInterface;
        renameBuilder = new AlertDialog.Builder(activity);
        renameBuilder.setView(view);
        renameBuilder.setCancelable(false);
        renameDialog = renameBuilder.create();
    }

    @Override
    public void onClick(View button) {
        switch (button.getId()) {
            case R.id.btn_renameDialogCancel:
                renameDialog.dismiss();
                renameInterface.rename(false, null);
                break;
            case R.id.btn_renameDialogRename:
                if (editTextRename != null) {
                    String newName = editTextRename.getText().toString().trim();
                    // The input is trimmed first, so a blank or all-space entry only shows a toast
                    // and the dialog stays open.
                    if (newName.length() > 0) {
                        renameFile(button.getContext(), file, newName);
                        break;
                    } else {
                        Toast.makeText(button.getContext(), "Enter File Name", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
                break;
        }
    }

    public void show(File file) {
        this.file = file;
        if (file != null) {
            renameDialog.show();
            String name = file.getName();
            int dotIndex = name.lastIndexOf(".");
            // A dot at index 0, as in ".hidden", is kept, so that name is shown whole, while
            // "tone.mp3" becomes "tone".
            if (dotIndex > 0)
                name = name.substring(0, dotIndex);
            editTextRename.setText(name);
        }
    }

    /**
     * With a null file the dialog just closes without a callback. If the file no longer exists,
     * nothing happens and the dialog stays open.
     */
    private void renameFile(Context context, File file, String newName) {
        if (file == null) {
            renameDialog.dismiss();
        } else if (file.exists()) {
            File newFile = new File(file.getParentFile(), newName + ".mp3");
            // A name clash leaves the dialog open so the user can pick another name.
            if (newFile.exists()) {
                Toast.makeText(context, "File Already Exist", Toast.LENGTH_SHORT).show();
            } else {
                // The dialog closes before renameTo runs, so both success and failure end it and
                // report through the callback.
                renameDialog.dismiss();
                if (file.renameTo(newFile)) {
                    MediaScannerConnection.scanFile(context, new String[]{newFile.getPath()}, new String[]{"audio/mp3"}, null);
                    renameInterface.rename(true, newFile);
                } else {
                    renameInterface.rename(false, null);
                }
            }
        }
    }

}
