/*
 * Class with no fields or methods; SongRenderer only holds one instance.
 */
package obnotix.android.shared.minipiano.songs;

public final class RenderCache {
}
