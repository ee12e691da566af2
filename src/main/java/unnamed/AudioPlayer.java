/*
 * Plays sounds through a set of MMAPI Player objects, with subclasses doing the loading and
 * playback. create chooses the subclass from kind, sizes it by the number of paths, and calls init
 * with those paths before returning it. The base class keeps the shared playback state: the
 * players array, the index of the active player and a volume level. isPlaying, applyVolume and
 * setEnabled all read players[playerIndex], so subclasses must keep that index within the array or
 * negative.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public abstract class AudioPlayer
{

    protected Player players[];

    protected int playerIndex;

    protected int playerCount;

    protected boolean muted;

    protected int volume;

    protected String resourcePaths[];


    /**
     * kind must be 0 to 7, and each value builds one subclass.
     */
    public static final AudioPlayer create(int kind, String paths[])
    {
        AudioPlayer audioplayer = null;
        switch(kind)
        {
        default:
            break;

        case 0:
            audioplayer = new SoundPlayer(paths.length);
            break;

        case 1:
            audioplayer = new OnDemandSoundPlayer(paths.length);
            break;

        case 2:
            audioplayer = new DeallocatingSoundPlayer(paths.length);
            break;

        case 3:
            audioplayer = new SoundPlayerKind3(paths.length);
            break;

        case 4:
            audioplayer = new SoundPlayerKind4(paths.length);
            break;

        case 5:
            audioplayer = new SoundPlayerKind5(paths.length);
            break;

        case 6:
            audioplayer = new BackgroundMusic(paths.length);
            break;

        case 7:
            audioplayer = new RewindingSoundPlayer(paths.length);
            break;
        }
        audioplayer.init(paths);
        return audioplayer;
    }

    public abstract void play(int index, int loopCount);

    public abstract void stop();

    protected abstract boolean init(String paths[]);

    /**
     * Returns null when the resource is missing or the lookup throws. The exception is printed,
     * not rethrown.
     */
    protected final InputStream openResource(int index)
    {
        InputStream inputstream = null;
        try
        {
            inputstream = getClass().getResourceAsStream(resourcePaths[index]);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return inputstream;
    }

    /**
     * The level is stored even when nothing is playing. Only a started player that exposes a
     * VolumeControl gets the new level at once.
     */
    private void applyVolume(int level)
    {
        volume = level;
        VolumeControl volumecontrol;
        if(isPlaying() && (volumecontrol = (VolumeControl)players[playerIndex].getControl("VolumeControl")) != null)
            volumecontrol.setLevel(volume);
    }

    public final boolean isPlaying()
    {
        // A negative playerIndex means no player is active.
        if(playerIndex < 0 || players[playerIndex] == null || players[playerIndex].getState() != Player.STARTED)
            return false;
        else
            return true;
    }

    public final void setEnabled(boolean flag)
    {
        if(flag)
        {
            applyVolume(60);
            return;
        }
        applyVolume(0);
        // volume is 0 after applyVolume(0), so this stops only a player that is currently started.
        if(isPlaying() && volume <= 0)
            stop();
    }

    public AudioPlayer()
    {
        volume = 60;
    }
}
