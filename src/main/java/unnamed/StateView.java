package unnamed;

/**
 * Only passes the player count through to OnDemandSoundPlayer.
 */
final class StateView extends OnDemandSoundPlayer {
	StateView(int playerCount) {
		super(playerCount);
	}
}
