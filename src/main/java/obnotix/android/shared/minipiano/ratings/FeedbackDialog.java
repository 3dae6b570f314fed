/*
 * Shows an alert dialog with one text field and, when its send button is pressed, posts the typed
 * text from a new background thread. onCreateDialog wires that button to send, which reads the
 * target URL from the Koin-provided ApiFeedbackSettings on the calling thread before the thread
 * starts.
 */
package obnotix.android.shared.minipiano.ratings;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.json.JSONObject;
import org.koin.java.KoinJavaComponent;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import obnotix.android.keychord.R;
import obnotix.android.shared.region.ErrorLogger;

/**
 * Asks a user with a critical opinion what to improve, and posts the text as JSON
 * ({"message": ...}) to the feedback address of ApiFeedbackSettings.
 */
public final class FeedbackDialog extends DialogFragment {

    public static FeedbackDialog newInstance() {
        return new FeedbackDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText message = new EditText(requireContext());
        message.setHint(R.string.feedback_hint);
        // The text is sent as typed, untrimmed and possibly empty; cancel has no listener, so it
        // only dismisses the dialog.
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.feedback_title)
                .setView(message)
                .setPositiveButton(R.string.feedback_send, (dialog, which) -> send(message.getText().toString()))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private static void send(final String message) {
        final ApiFeedbackSettings settings = KoinJavaComponent.get(ApiFeedbackSettings.class);
        final String url = settings.getUrl();
        // The request runs off the main thread, because Android rejects network calls made on it.
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try {
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    try (OutputStream out = connection.getOutputStream()) {
                        // JSONObject escapes the message, and the body is written as UTF-8 bytes.
                        out.write(new JSONObject().put("message", message).toString().getBytes(StandardCharsets.UTF_8));
                    }
                    // Reading the status code makes the request complete; the value is ignored, so
                    // a failing status is not reported.
                    connection.getResponseCode();
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                // Any failure, including a malformed URL, is only logged, and the user sees no
                // message.
                ErrorLogger.log(e);
            }
        }).start();
    }
}
