/*
 * Plays one player from the inherited array at a time: play stops and deallocates any current
 * player, then applies the volume, prefetches, sets the loop count and starts. stop waits for the
 * player to leave the started state, deallocates it and resets the index to -1.
 */
package unnamed;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

class DeallocatingSoundPlayer extends SoundPlayer {
    DeallocatingSoundPlayer(int playerCount) {
        super(playerCount);
    }

    public final void play(int index, int loopCount) {
        try {
            // A volume of zero or less makes play do nothing and leaves any current player
            // running.
            if(this.volume <= 0) return;
            if(this.playerIndex >= 0) stop();
            VolumeControl vc;
            if((vc = (VolumeControl)players[index].getControl("VolumeControl")) != null) vc.setLevel(this.volume);
            this.players[index].prefetch();
            this.players[index].setLoopCount(loopCount);
            this.players[index].start();
            this.playerIndex = index;
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }

    public final void stop() {
        try {
            if(this.isPlaying()) {
                this.players[this.playerIndex].stop();
                while(this.players[this.playerIndex].getState() == Player.STARTED) System.out.println("wait..");
            }

            if(this.playerIndex >= 0 && this.players[this.playerIndex] != null) this.players[this.playerIndex].deallocate();
            this.playerIndex = -1;
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }
}
