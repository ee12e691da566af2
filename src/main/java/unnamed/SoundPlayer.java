/*
 * Plays one of a fixed set of sounds through MMAPI players, one at a time. init() creates and
 * realizes one Player per slot from the path array and picks each content type from the file name.
 * play() stops the current slot, sets the volume and loop count, then starts the requested slot.
 * stop() halts the current slot and waits until it leaves STARTED. playerIndex holds the slot that
 * is playing, or -1 when none is.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

class SoundPlayer extends AudioPlayer {
    /**
     * playerCount fixes the number of slots; init() reads that many entries from its paths array.
     */
    SoundPlayer(int playerCount) {
        this.playerCount = playerCount;
        this.playerIndex = -1;
        this.players = new Player[this.playerCount];
    }

    @Override
    protected final boolean init(final String[] paths) {
        this.muted = false;
        this.resourcePaths = paths;
        try {
            for (int i = 0; i < this.playerCount; ++i) {
                final InputStream resourceAsStream = this.openResource(i);
                // Content type comes from the first of .mid, .wav, .amr and .mp3 found anywhere in
                // the path, checked in that order, so "a.mid.wav" gets audio/midi; anything else
                // gets the fallback string "audio/unknow".
                this.players[i] = Manager.createPlayer(resourceAsStream, (this.resourcePaths[i].indexOf(".mid") >= 0) ? "audio/midi" : ((this.resourcePaths[i].indexOf(".wav") >= 0) ? "audio/x-wav" : ((this.resourcePaths[i].indexOf(".amr") >= 0) ? "audio/amr" : ((this.resourcePaths[i].indexOf(".mp3") >= 0) ? "audio/mpeg" : "audio/unknow"))));
                // An exception on any slot ends the loop and returns false, and the slots created
                // before it stay in place.
                this.players[i].realize();
            }
            return true;
        } catch (Exception ex) {
        	ex.printStackTrace();
        }
        return false;
    }

    @Override
    public void play(final int index, final int loopCount) {
        try {
            // A volume of zero or less skips playback and leaves any current sound running.
            if (volume <= 0) {
                return;
            }
            if (this.playerIndex >= 0) {
                this.stop();
            }
            final VolumeControl volumeControl = (VolumeControl) this.players[index].getControl("VolumeControl");
            if (volumeControl != null) {
                volumeControl.setLevel(volume);
            }
            // Loop count follows MMAPI rules: -1 loops forever and 0 is rejected.
            this.players[index].setLoopCount(loopCount);
            this.players[index].start();
            // Recorded only after start() succeeds, so a failed start leaves the -1 that stop()
            // set.
            this.playerIndex = index;
        } catch (MediaException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void stop() {
        try {
            if (this.isPlaying()) {
                this.players[this.playerIndex].stop();
                // busy-wait while the player still reports STARTED
                while (this.players[this.playerIndex].getState() == Player.STARTED) {
                    System.out.println("wait..");
                }
            }
            // If stopping throws, this line is skipped and playerIndex keeps its old value.
            this.playerIndex = -1;
        } catch (MediaException ex) {
        	ex.printStackTrace();
        }
    }
}
