/*
 * Plays one clip at a time from SoundPlayer's players, always from the beginning. play stops the
 * current clip, applies the shared volume, then rewinds and starts the chosen player. It records
 * that player's index in playerIndex, which stop uses to halt it and then resets to -1.
 */
package unnamed;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

final class RewindingSoundPlayer extends SoundPlayer {
    RewindingSoundPlayer(int playerCount) {
        super(playerCount);
    }

    public final void play(int index, int loopCount) {
        try {
            // Volume 0 or below skips playback and leaves any current clip running.
            if (this.volume <= 0) {
                return;
            }

            if (this.playerIndex >= 0) {
                this.stop();
            }

            VolumeControl control;
            if ((control = (VolumeControl)this.players[index].getControl("VolumeControl")) != null) {
                control.setLevel(this.volume);
            }

            this.players[index].prefetch();

            try {
                // A failed rewind is ignored, so the player still starts from wherever it is.
                this.players[index].setMediaTime(0L);
            } catch (Exception e) {
            }

            this.players[index].setLoopCount(loopCount);
            this.players[index].start();
            // This is set only after start returns. A MediaException leaves the index as stop
            // left it.
            this.playerIndex = index;
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }

    public final void stop() {
        try {
            int state;
            if (this.isPlaying()) {
                this.players[this.playerIndex].stop();

                // Busy-waits until the player leaves STARTED before playerIndex is cleared; the
                // index is reset even when nothing was playing.
                for(state = this.players[this.playerIndex].getState(); state == Player.STARTED; state = this.players[this.playerIndex].getState()) {
                    System.out.println("wait..");
                }
            }

            this.playerIndex = -1;
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }
}
