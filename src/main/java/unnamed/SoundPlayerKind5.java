package unnamed;

/**
 * Passes the player count straight to SoundPlayer and adds nothing of its own.
 */
final class SoundPlayerKind5 extends SoundPlayer{

	SoundPlayerKind5(int playerCount) {
		super(playerCount);
	}

}
