package unnamed;

/**
 * Passes the player count straight to SoundPlayer and adds nothing of its own.
 */
final class Panel extends SoundPlayer{

	Panel(int playerCount) {
		super(playerCount);
	}

}
