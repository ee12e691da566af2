package unnamed;

/**
 * Only passes the player count through to OnDemandSoundPlayer.
 */
final class SoundPlayerKind3 extends OnDemandSoundPlayer {
	SoundPlayerKind3(int playerCount) {
		super(playerCount);
	}
}
