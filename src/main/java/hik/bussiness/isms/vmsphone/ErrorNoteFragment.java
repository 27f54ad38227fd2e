/*
 * Shows why a playback window failed, from a list of strings stored in the fragment's arguments.
 * The first entry is the message, the second the camera, and every later non-empty entry is a line
 * of detail. The close button only notifies the listener set through setListener; closing the page
 * is left to that listener.
 */
package hik.bussiness.isms.vmsphone;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * The page telling why a window failed to play: the message, the camera and the player's notes,
 * in that order in the list it is given. Closing it tells the listener.
 */
public class ErrorNoteFragment extends Fragment {

    /** Told the page's close button was used. */
    public interface ErrorNoteListener {
        void onErrorNoteClick(View view);
    }

    /**
     * Held only as a field, not in the arguments, so it is set again on each new instance.
     */
    private ErrorNoteListener listener;

    /**
     * Arguments survive the fragment being recreated, which is why the notes go there rather than
     * into fields.
     */
    public static ErrorNoteFragment newInstance(ArrayList<String> notes, String tag) {
        ErrorNoteFragment fragment = new ErrorNoteFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("args_error_notes", notes);
        args.putString("args_error_tag", tag);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(ErrorNoteListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vmsphone_fragment_error_note, container, false);
        // Needs at least two entries, since get(0) and get(1) are read; with exactly two, the
        // detail list below is empty.
        ArrayList<String> notes = requireArguments().getStringArrayList("args_error_notes");
        ((TextView) view.findViewById(R.id.error_note_message)).setText(notes.get(0));
        ((TextView) view.findViewById(R.id.error_note_camera)).setText(notes.get(1));
        StringBuilder details = new StringBuilder();
        // Each non-empty note gets a newline; the trim then removes the last one, so ["Timeout",
        // "Cam 1", "", "code 5", "retry"] gives "code 5\nretry".
        for (String note : notes.subList(2, notes.size())) {
            if (!TextUtils.isEmpty(note)) {
                details.append(note).append('\n');
            }
        }
        ((TextView) view.findViewById(R.id.error_note_details)).setText(details.toString().trim());
        view.findViewById(R.id.error_note_close).setOnClickListener(v -> {
            // The close button does nothing while no listener is set.
            if (listener != null) {
                listener.onErrorNoteClick(v);
            }
        });
        return view;
    }
}
