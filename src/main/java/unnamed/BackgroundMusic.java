package unnamed;

/**
 * Adds no behavior and plays exactly like DeallocatingSoundPlayer.
 */
final class BackgroundMusic extends DeallocatingSoundPlayer {
    BackgroundMusic(int playerCount) {
        super(playerCount);
    }
}
