/*
 * Builds a horizontal bar in code, from left to right: a play text, a sound text, a stretching
 * spacer, a quality text and a full-screen check box. Each tap goes to a listener the owner sets
 * through chained setters, and a tap with no listener set does nothing. The bar holds no player
 * logic itself. The owner reports state back through setState, setOpenSound, setQualityText and
 * setLandscape, and the selected flags of the play and sound views hold that state.
 */
package hik.business.ebg.video.realplay;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import hik.business.ebg.video.R;
import hik.common.isms.player.ISMSPlayerCallback;

/**
 * The live view's control bar: play/stop, sound, stream quality and full screen.
 */
public class PlayControlBar extends LinearLayout {

    private final TextView playView;
    private final TextView soundView;
    private final TextView qualityView;
    private final CheckBox orientationView;
    /**
     * The orientation the owner last set through setLandscape. It is passed to the quality and
     * full-screen listeners.
     */
    private boolean landscape;
    private OnControlClickListener playListener;
    private OnControlClickListener soundListener;
    private OnControlClickListener qualityListener;
    private OnOrientationChangeListener orientationListener;
    private OnExtraListener extraListener;

    public PlayControlBar(Context context) {
        this(context, null);
    }

    public PlayControlBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Black at alpha 0x66, which is 102 of 255 or about 40 percent, so the video stays visible
        // behind the bar.
        setBackgroundColor(Color.parseColor("#66000000"));
        playView = addText(context.getString(R.string.ebg_video_realplay));
        playView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ebg_video_ic_play, 0, 0, 0);
        playView.setOnClickListener(v -> {
            if (playListener != null) {
                // Clicking a text view does not change its selected flag, so the listener gets the
                // state before the tap. Selected means playing, so the owner decides from it
                // whether to stop or to start.
                playListener.onClick(v, v.isSelected());
            }
        });
        soundView = addText(context.getString(R.string.ebg_video_sound));
        soundView.setOnClickListener(v -> {
            if (soundListener != null) {
                soundListener.onClick(v, v.isSelected());
            }
        });
        View space = new View(context);
        // Zero width with weight 1 takes all the spare width, which pushes the quality text and
        // the check box to the right end.
        addView(space, new LayoutParams(0, 1, 1));
        qualityView = addText("");
        qualityView.setOnClickListener(v -> {
            if (qualityListener != null) {
                qualityListener.onClick(v, landscape);
            }
        });
        orientationView = new CheckBox(context);
        orientationView.setText(R.string.ebg_video_full_screen);
        orientationView.setTextColor(Color.WHITE);
        orientationView.setOnClickListener(v -> {
            if (orientationListener != null) {
                // The check box toggles itself before its click listener runs, so checked is the
                // requested state and landscape is the last state set. The two differ until the
                // owner calls setLandscape.
                orientationListener.onOrientationChanged(orientationView, orientationView.isChecked(), landscape);
            }
        });
        addView(orientationView);
    }

    private TextView addText(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        // Eight dp converted to pixels and truncated: at density 1.5 this gives 12 px, and at 2.0
        // it gives 16 px on each side.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        addView(view);
        return view;
    }

    /**
     * The play button shows playing after a success and stopped otherwise.
     */
    public void setState(ISMSPlayerCallback.Status status) {
        // Every status other than SUCCESS, such as loading or failure, shows the button as
        // stopped.
        playView.setSelected(status == ISMSPlayerCallback.Status.SUCCESS);
    }

    public void setOpenSound(boolean open) {
        soundView.setSelected(open);
    }

    public boolean isSoundOpen() {
        return soundView.isSelected();
    }

    public void setQualityText(@StringRes int textId) {
        qualityView.setText(textId);
    }

    public PlayControlBar setLandscape(boolean landscape) {
        this.landscape = landscape;
        // setChecked does not fire the click listener, so confirming the orientation here does not
        // call the orientation listener again.
        orientationView.setChecked(landscape);
        return this;
    }

    public PlayControlBar setOnPlayClickListener(OnControlClickListener listener) {
        this.playListener = listener;
        return this;
    }

    public PlayControlBar setOnSoundClickListener(OnControlClickListener listener) {
        this.soundListener = listener;
        return this;
    }

    public PlayControlBar setOnQualityClickListener(OnControlClickListener listener) {
        this.qualityListener = listener;
        return this;
    }

    public PlayControlBar setOnOrientationChangeListener(OnOrientationChangeListener listener) {
        this.orientationListener = listener;
        return this;
    }

    public PlayControlBar setOnExtraListener(OnExtraListener listener) {
        this.extraListener = listener;
        return this;
    }

    /**
     * Told a button was tapped, with its state (selected, or full screen for the quality).
     */
    public interface OnControlClickListener {
        void onClick(View view, boolean state);
    }

    public interface OnOrientationChangeListener {
        void onOrientationChanged(CompoundButton button, boolean checked, boolean isLandscape);
    }

    public interface OnExtraListener {
        void onExtra();
    }
}
