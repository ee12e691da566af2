package unnamed;

/**
 * This passes the constructor argument to DeallocatingSoundPlayer and adds nothing else.
 */
final class SoundPlayerKind4 extends DeallocatingSoundPlayer {
	 SoundPlayerKind4(int playerCount) {
		super(playerCount);
	}
}
