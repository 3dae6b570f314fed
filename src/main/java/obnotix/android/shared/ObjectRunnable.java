/*
 * Base Runnable that carries one untyped value for subclasses to use.
 */
package obnotix.android.shared;

public abstract class ObjectRunnable implements Runnable {
	
	protected Object value;

	public ObjectRunnable(Object value) {
		this.value = value;
	}
}
