package unnamed;

/**
 * Passes colliflag straight to SoundPlayer and adds nothing of its own.
 */
final class Panel extends SoundPlayer{

	Panel(int colliflag) {
		super(colliflag);
	}

}
