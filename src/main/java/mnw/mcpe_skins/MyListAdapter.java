/*
 * Binds skin rows from a cursor to grid cells, each showing a rendered head and a favorite heart.
 * newView inflates a cell and stores a ViewHolder in its tag, and bindView fills that holder from
 * the current row. FragmList.onItemClick reads skinName back from the same tag. Tapping the heart
 * toggles the favorite through the activity's navigator and asks the owning FragmList to reload,
 * which swaps in a fresh cursor and rebinds the cells.
 */
package mnw.mcpe_skins;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cursoradapter.widget.CursorAdapter;

import app.share.MojangSkinLoader;

import images.ImageUtils;

public class MyListAdapter extends CursorAdapter {
	private FragmList fragmentList;
	private ActivityMain activity;
	private int layoutType;

	MyListAdapter(FragmList fragmentList, Context context, Cursor cursor, boolean autoRequery, int layoutType) {
		super(context, cursor, autoRequery);
		this.fragmentList = fragmentList;
		this.activity = (ActivityMain)context;
		this.layoutType = layoutType;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ViewHolder holder = (ViewHolder)view.getTag();
		// Column 1 holds the skin name and column 4 the favorite flag; only the value 1 lights the
		// heart.
		holder.skinName = cursor.getString(1);
		holder.favoriteView.setImageResource(cursor.getInt(4) == 1 ? R.drawable.ic_heart_on : R.drawable.ic_heart_off);
		Resources resources = fragmentList.getResources();
		// The drawable is found by name, e.g. skin "12" maps to "s12". getIdentifier returns 0 if
		// there is no match, and loadBitmap then gives null, on which renderHead fails.
		Bitmap skinBitmap = ImageUtils.loadBitmap(activity, resources.getIdentifier("s" + holder.skinName, "drawable",
				activity.getPackageName()));
		holder.imageView.setImageBitmap(MojangSkinLoader.renderHead(skinBitmap, 14));
	}

	@Override
	@SuppressLint("InflateParams")
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		final ViewHolder holder = new ViewHolder();
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = null;
		// Only layoutType 0 and 1 select a layout. FragmList passes 0, so cells use the image
		// layout.
		if(layoutType == 0)
			view = inflater.inflate(R.layout.misc_list_item_image, null);
		else if(layoutType == 1)
			view = inflater.inflate(R.layout.misc_list_item, null);
		
		holder.imageView = view.findViewById(R.id.iv_image);
		holder.favoriteView = view.findViewById(R.id.iv_favorite);
		holder.favoriteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// skinName is read at click time, so the toggle applies to whichever row the
				// recycled cell shows at that moment.
				activity.getNavigator().toggleFavorite(holder.skinName);
				fragmentList.reloadList();
			}
		});
		view.setTag(holder);

		return view;
	}

	public class ViewHolder {
		ImageView imageView, favoriteView;
		public String skinName;
	}

}
