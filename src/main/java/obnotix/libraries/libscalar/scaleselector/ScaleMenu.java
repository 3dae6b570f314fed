/*
 * Shows the scale categories as a list and passes the chosen category's scales to ScaleSelector
 * through its static setter before starting it for a result. When the selector reports RESULT_OK,
 * this screen also returns RESULT_OK and closes, so one pick dismisses both screens.
 */
package obnotix.libraries.libscalar.scaleselector;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import obnotix.libraries.libscalar.loader.ScaleRepository;
import obnotix.libraries.libscalar.loader.ScaleRepository.ScaleCategory;

public class ScaleMenu extends ListActivity {
	private ScaleCategory[] categories;
	
	public ScaleMenu() {
		super();
		categories = ScaleCategory.values();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ArrayAdapter<ScaleCategory> adapter = new ArrayAdapter<ScaleCategory>(
				this,
				android.R.layout.simple_list_item_1,
				categories);

		setListAdapter(adapter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		ScaleCategory selected = categories[position];
		// The scales must be set before the selector is created, because its onCreate reads them.
		ScaleSelector.setScales(ScaleRepository.getScalesByCategory().get(selected));
		Intent intent = new Intent(this,ScaleSelector.class);
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Any other result, such as backing out, leaves the category list open.
	    if (resultCode == android.app.Activity.RESULT_OK) {
	        setResult(android.app.Activity.RESULT_OK);
	        finish();
		}
	}	
	
	public static interface ScaleMenuCallback {
		
	}
}
