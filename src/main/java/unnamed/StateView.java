package unnamed;

/**
 * Only passes the volume through to SoundPlayer4.
 */
final class StateView extends SoundPlayer4 {
	StateView(int volume) {
		super(volume);
	}
}
