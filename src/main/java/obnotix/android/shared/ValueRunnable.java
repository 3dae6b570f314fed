/*
 * Base Runnable that carries one typed value for subclasses to use.
 */
package obnotix.android.shared;

public abstract class ValueRunnable<T> implements Runnable {
	
	protected T value;

	public ValueRunnable(T value) {
		this.value = value;
	}
}
