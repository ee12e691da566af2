package unnamed;

/**
 * This passes the constructor argument to SoundPlayer3 and adds nothing else.
 */
final class SelectionItem extends SoundPlayer3 {
	 SelectionItem(int playerCount) {
		super(playerCount);
	}
}
