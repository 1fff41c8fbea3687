/*
 * onCreate lists the asset folder once into images, and both the grid adapter and the click
 * handler index that array, so a grid position always matches the stored path. Each cell decodes
 * its picture from the asset stream every time getView runs. A tap stores the path, sets the
 * result and closes the screen.
 */
package com.garravio.brinotra.user;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.data.CoverDate;
import com.garravio.brinotra.widget.header.Header;

import java.io.IOException;
import java.io.InputStream;

/**
 * Chooses the cover picture of the "my" page among the pictures that the app bundles under
 * assets/img. The choice is kept in CoverDate (as its asset path) and the screen answers COVER.
 */
public class UserCoverActivity extends BaseActivity {

	/**
	 * Result code set when a picture is chosen; leaving through the back button sets no result.
	 */
	public static final int COVER = 3001;

	/**
	 * Starts empty so the grid shows no cells if listing the folder fails.
	 */
	private String[] images = new String[0];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_cover_activity);
		Header header = (Header) findViewById(R.id.header);
		header.setHeaderText(R.string.user_cover_activity_title);
		header.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		try {
			// list returns bare file names, which is why "img/" is prefixed both when opening and
			// when storing them.
			images = getAssets().list("img");
		} catch (IOException e) {
			e.printStackTrace();
		}
		GridView grid = (GridView) findViewById(R.id.cover_grid);
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return images.length;
			}

			@Override
			public Object getItem(int position) {
				return images[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled cell is reused as it is, since every cell is a plain ImageView
				// created here.
				ImageView image = convertView == null ? new ImageView(UserCoverActivity.this) : (ImageView) convertView;
				image.setAdjustViewBounds(true);
				// try-with-resources closes the asset stream after decoding; if the read fails, a
				// recycled cell keeps the bitmap it showed before.
				try (InputStream in = getAssets().open("img/" + images[position])) {
					image.setImageBitmap(BitmapFactory.decodeStream(in));
				} catch (IOException e) {
					e.printStackTrace();
				}
				return image;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// For example, a file named a.jpg is stored as img/a.jpg.
				CoverDate.setCoverImgUrl(UserCoverActivity.this, "img/" + images[position]);
				setResult(COVER);
				finish();
			}
		});
	}
}
