package unnamed;

/**
 * Adds no behavior and plays exactly like SoundPlayer3.
 */
final class BackgroundMusic extends SoundPlayer3 {
    BackgroundMusic(int playerCount) {
        super(playerCount);
    }
}
