package hik.common.isms.basic.utils;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Stand-in for the vendor sound helper: plays a short raw sound once; a sound that can't be
 * played is skipped.
 */
public final class SoundUtils {

    private SoundUtils() {
    }

    public static void play(Context context, int rawRes) {
        try {
            MediaPlayer player = MediaPlayer.create(context, rawRes);
            if (player == null) {
                return;
            }
            player.setOnCompletionListener(MediaPlayer::release);
            player.start();
        } catch (RuntimeException e) {
            // no sound: the capture goes on without it
        }
    }
}
