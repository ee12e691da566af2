package unnamed;

/**
 * Passes colliflag straight to BasePanel and adds nothing of its own.
 */
final class Panel extends BasePanel{

	Panel(int colliflag) {
		super(colliflag);
	}

}
