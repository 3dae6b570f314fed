/*
 * Inflates the finished-recording dialog layout with no parent and binds its warning text and its
 * filename input, throwing with the first missing id if either is absent. The RelativeLayout root
 * is returned through getRoot, and the caller places it.
 */
package obnotix.android.shared.minipiano.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBindings;

import obnotix.android.keychord.R;

public final class FinishedRecordingDialogBinding {
    @NonNull
    private final RelativeLayout root;
    @NonNull
    public final RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public final TextView fileExistsWarning;

    @NonNull
    public final AppCompatEditText filenameEdittext;

    private FinishedRecordingDialogBinding(@NonNull RelativeLayout root, @NonNull TextView fileExistsWarning,
                                           @NonNull AppCompatEditText filenameEdittext) {
        this.root = root;
        this.fileExistsWarning = fileExistsWarning;
        this.filenameEdittext = filenameEdittext;
    }

    @NonNull
    public static FinishedRecordingDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root is not attached and its XML layout parameters are not
        // applied here.
        View view = inflater.inflate(R.layout.finished_recording_dialog, (ViewGroup)null, false);

        // If file_exists_warning is missing, id still holds that id and the second lookup never
        // runs. If only filename_edittext is missing, id has already moved on to that one.
        int id = R.id.file_exists_warning;
        TextView fileExistsWarning = (TextView) ViewBindings.findChildViewById(view, R.id.file_exists_warning);
        if (fileExistsWarning != null) {
            id = R.id.filename_edittext;
            AppCompatEditText filenameEdittext = (AppCompatEditText) ViewBindings.findChildViewById(view, R.id.filename_edittext);
            if (filenameEdittext != null) {
                return new FinishedRecordingDialogBinding((RelativeLayout) view, fileExistsWarning,
                        filenameEdittext);
            }
        }

        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
