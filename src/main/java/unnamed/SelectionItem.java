package unnamed;

/**
 * This passes the constructor argument to DeallocatingSoundPlayer and adds nothing else.
 */
final class SelectionItem extends DeallocatingSoundPlayer {
	 SelectionItem(int playerCount) {
		super(playerCount);
	}
}
