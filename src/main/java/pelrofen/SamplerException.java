/*
 * Unchecked exception carrying a message, passed to Logger.sampleError.
 */
package pelrofen;

public final class SamplerException extends RuntimeException {
    public SamplerException(String message) {
        super(message);
    }
}
