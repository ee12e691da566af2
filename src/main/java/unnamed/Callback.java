package unnamed;

/**
 * Receives the result of a ConfirmDialog: the chosen option index, or a cancel.
 */
public interface Callback {
	public abstract void onSelect(int choice);
	public abstract void onCancel();
}
