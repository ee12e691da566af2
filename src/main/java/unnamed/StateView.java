package unnamed;

/**
 * Only passes the player count through to SoundPlayer4.
 */
final class StateView extends SoundPlayer4 {
	StateView(int playerCount) {
		super(playerCount);
	}
}
