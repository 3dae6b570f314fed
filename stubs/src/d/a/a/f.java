// Stand-in for the marker type of a Gson code-generation runtime that no registry serves:
// the generated TypeAdapters (songs/dialog/json/*TypeAdapter) implement it; it has no members.
package d.a.a;

public interface f {
}
