/*
 * Plays one sound resource at a time, creating a MIDP Player for it on each play call and
 * releasing it on stop. play skips everything while volume is 0 and stops any current sound before
 * opening the next one. The content type comes from the extension found in the resource path.
 * playerIndex marks the single live player, or -1 when there is none.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

class OnDemandSoundPlayer extends AudioPlayer {
   OnDemandSoundPlayer(int playerCount) {
      this.playerCount = playerCount;
      this.playerIndex = -1;
      this.players = new Player[playerCount];
   }

   /**
    * The paths are indexed by the index argument of play; this always returns true.
    */
   protected final boolean init(String[] paths) {
      this.resourcePaths = paths;
      this.muted = false;
      return true;
   }

   public final void play(int index, int loopCount) {
      if (this.volume > 0) {
         if (this.playerIndex >= 0) {
            this.stop();
         }

         InputStream stream = null;
         try {
            stream = this.openResource(index);
            // The first matching extension wins, checked as mid, wav, amr, then mp3; e.g. "a.wav"
            // gives audio/x-wav, and no match gives "audio/unknow".
            this.players[index] = Manager.createPlayer(stream, this.resourcePaths[index].indexOf(".mid") >= 0 ? "audio/midi" : (this.resourcePaths[index].indexOf(".wav") >= 0 ? "audio/x-wav" : (this.resourcePaths[index].indexOf(".amr") >= 0 ? "audio/amr" : (this.resourcePaths[index].indexOf(".mp3") >= 0 ? "audio/mpeg" : "audio/unknow"))));
            // Set as soon as the player exists, so if a step below fails the next stop still
            // releases it.
            this.playerIndex = index;
            // realize and prefetch come before the volume and loop count are set and the player is
            // started.
            this.players[index].realize();
            this.players[index].prefetch();
            VolumeControl control;
            if ((control = (VolumeControl)this.players[index].getControl("VolumeControl")) != null) {
               control.setLevel(this.volume);
            }

            this.players[index].setLoopCount(loopCount);
            this.players[index].start();
         } catch (Exception e) {
            e.printStackTrace();
         } finally {
            // Closed whether or not the play succeeded.
            try { if (stream != null) stream.close(); } catch (Exception e2) { }
         }
      }
   }

   /**
    * Stops a playing sound, then deallocates, closes and clears the player; with playerIndex -1
    * only the reset to -1 runs.
    */
   public final void stop() {
      try {
         if (this.isPlaying()) {
            this.players[this.playerIndex].stop();
            // wait until the player has left the STARTED state
            while (this.players[this.playerIndex].getState() == Player.STARTED) {
               System.out.println("wait..");
            }
         }

         if (this.playerIndex >= 0 && this.players[this.playerIndex] != null) {
            this.players[this.playerIndex].deallocate();
            this.players[this.playerIndex].close();
            this.players[this.playerIndex] = null;
         }

         this.playerIndex = -1;
      } catch (MediaException e) {
         e.printStackTrace();
      }

   }
}
