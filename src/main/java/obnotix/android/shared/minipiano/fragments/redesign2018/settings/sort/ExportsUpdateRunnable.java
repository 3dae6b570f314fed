/*
 * Redraws ExportsAdapter on the UI thread after background loading. A null position refreshes
 * every row, any other value only that row, and the adapter passes null.
 */
package obnotix.android.shared.minipiano.fragments.redesign2018.settings.sort;

final class ExportsUpdateRunnable implements Runnable
{


    private ExportsAdapter owner; private Integer position;


    ExportsUpdateRunnable(ExportsAdapter _owner,Integer _position)
    {
        owner    = _owner;
        position = _position;
    }

    @Override public void run()
    {
        if (position==null)
        {
            owner.notifyDataSetChanged();
        }
        else
        {
            owner.notifyItemChanged(position);
        }
    }
}
