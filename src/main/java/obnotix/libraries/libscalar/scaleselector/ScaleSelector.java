/*
 * Lists the scales placed in a static field by setScales and returns RESULT_OK when one is tapped.
 * All instances share that field, so it holds whichever list was set last.
 */
package obnotix.libraries.libscalar.scaleselector;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import obnotix.libraries.libscalar.model.NamedScale;

public class ScaleSelector extends ListActivity {
	private static ArrayList<NamedScale> scales;
	private static ScaleMenu.ScaleMenuCallback listener;
	
	public static void setScales(ArrayList<NamedScale> m)
	{
		scales = m;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// ArrayAdapter displays each scale's toString text.
		ArrayAdapter<NamedScale> adapter = new ArrayAdapter<NamedScale>(
				this,
				android.R.layout.simple_list_item_1,
				scales);

		setListAdapter(adapter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		if (listener != null)
		{
			NamedScale scale = scales.get(position);
		}
		// Any tap reports RESULT_OK without a data Intent.
		setResult(android.app.Activity.RESULT_OK);
		finish();
	}
}
