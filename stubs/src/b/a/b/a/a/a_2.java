// Stand-in for an entry of the credits-list library (served by no registry) that AboutFragment
// and CreditsComparator name: one credit with its title and summary.
package b.a.b.a.a;

public final class a_2 {
    private final String title;
    private final String summary;

    public a_2(String title, String summary) {
        this.title = title;
        this.summary = summary;
    }

    /** The summary line. */
    public String a() {
        return summary;
    }

    /** The title, the sort key of CreditsComparator. */
    public String b() {
        return title;
    }
}
