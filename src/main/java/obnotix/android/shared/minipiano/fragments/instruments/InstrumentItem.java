/*
 * Mutable holder for one instrument entry: program number, category name and display title.
 */
package obnotix.android.shared.minipiano.fragments.instruments;

public final class InstrumentItem
{
    public int programNumber;
    public String category;
    public String title;
}
