/*
 * Shows one category of skins as a grid of rendered heads, loaded off the main thread. The list
 * type comes from the fragment arguments. onCreate reads it and builds the adapter with no cursor,
 * and onActivityCreated starts the loader and wires up the grid. MyCursorLoader picks the database
 * query for that type, onLoadFinished hands the cursor to the adapter and hides the progress bar,
 * and onLoaderReset detaches it. Tapping a cell opens the 3D view for that skin, and reloadList
 * lets the tab pager and the adapter's heart button run the query again.
 */
package mnw.mcpe_skins;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.share.SkinDatabase;

import mnw.render3d.Fragm3D;

public class FragmList extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {
	private MyListAdapter adapter;
	private ActivityMain activity;
	private GridView gridView;
	/**
	 * layoutType stays 0 here, so the adapter always inflates the image layout; listType selects
	 * the query in MyCursorLoader.
	 */
	private int layoutType = 0, listType;//0 - images, 1 - text only
	private ProgressBar progressBar;

	/**
	 * Creates a new instance of this fragment, passing the list type through its arguments
	 *
	 * @param listType Type of skin list shown by this fragment
	 */
	public static final FragmList newInstance(int listType) {
		FragmList f = new FragmList();
		Bundle bdl = new Bundle();
		bdl.putInt("extra_list_type", listType);
		f.setArguments(bdl);
		return f;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		adapter.swapCursor(cursor);
		progressBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * Tells list view to reload itself by restarting its loader.
	 */
	public void reloadList() {
		// Skipped while the fragment is not attached, because the loader manager needs an attached
		// fragment. Restarting loader id 0 drops the current load and runs the query again.
		if (!isAdded()) return;
		getLoaderManager().restartLoader(0, null, this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		reloadList();
		activity.getSupportActionBar().setTitle(R.string.app_name);
		progressBar = getView().findViewById(R.id.pbLoading);
		gridView = getView().findViewById(R.id.gv_gridview);
		// The progress bar doubles as the grid's empty view, so it shows while the adapter has no
		// rows; onLoadFinished hides it once data arrives.
		gridView.setEmptyView(progressBar);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (ActivityMain)getActivity();
		listType = getArguments().getInt("extra_list_type");
		adapter = new MyListAdapter(this, activity, null, false, layoutType);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new MyCursorLoader(activity, listType, activity.getNavigator());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fr_gridview, container, false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//Creating 3d view fragment
		MyListAdapter.ViewHolder holder = (MyListAdapter.ViewHolder)view.getTag();
		// skinName is the text of cursor column 1, set in bindView. It must be a decimal number,
		// because Integer.valueOf throws NumberFormatException otherwise.
		String imageName = holder.skinName;
		//load Fragm3D with parameters
		activity.pushFragment(Fragm3D.newInstance(listType, Integer.valueOf(imageName)));
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		adapter.swapCursor(null);// free the cursor
	}

	@Override
	public void onResume() {
		super.onResume();
		activity.onListShown();
	}

	static class MyCursorLoader extends CursorLoader {
		private int listType;
		private SkinDatabase dataSource;

		public MyCursorLoader(Context context, int listType, SkinDatabase dataSource) {
			super(context);
			this.listType = listType;
			this.dataSource = dataSource;
		}

		@Override
		public Cursor loadInBackground() {
			// Types 0 to 3 follow the tab order of favorites, males, females and others; any other
			// value falls back to favorites.
			switch (listType) {
				case 0:
					return dataSource.getFavoriteSkins();
				case 1:
					return dataSource.getMaleSkins();
				case 2:
					return dataSource.getFemaleSkins();
				case 3:
					return dataSource.getOtherSkins();
				default:
					return dataSource.getFavoriteSkins();//getting cursor
			}
		}
	}

}
