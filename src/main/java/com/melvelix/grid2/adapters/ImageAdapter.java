/*
 * Supplies the image grids for the settings dialogs. The selection key picks a drawable array of
 * 34 avatars, 15 language flags or 7 grid colours, and getView loads each entry into a fresh
 * ImageView. SettingsActivity also reads the public thumbImages array, building an adapter with
 * the same key to turn a chosen position back into a drawable, so the order of each array fixes
 * what a position means.
 */
package com.melvelix.grid2.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melvelix.grid2.R;

public class ImageAdapter extends BaseAdapter {
	private Context mContext;
	private String selection;
	public String language;

	public ImageAdapter(Context c, String selection) {
		this(c, selection, null);
	}

	public ImageAdapter(Context c, String selection, String language) {
		mContext = c;
		this.selection = selection;
		this.language = language;
		// Any key other than AVATAR, LANGUAGE or COLOR leaves thumbImages null.
		if (this.selection.equals("AVATAR")) {
			thumbImages = new Integer[]{R.drawable.face_hair_male_black, R.drawable.face_hair_female_black,
					R.drawable.face_hair_male_yellow, R.drawable.face_hair_female_yellow,
					R.drawable.face_hair_male_brown, R.drawable.face_hair_female_brown,
					R.drawable.face_hair_male_gray, R.drawable.face_hair_female_gray, R.drawable.face_hair_male_blue,
					R.drawable.face_hair_female_blue, R.drawable.face_hair_male_black_black,
					R.drawable.face_hair_female_black_black, R.drawable.face_hair_male_yellow_black,
					R.drawable.face_hair_female_yellow_black, R.drawable.face_hair_male_gray_black,
					R.drawable.face_hair_female_gray_black, R.drawable.face_hair_male_blue_black,
					R.drawable.face_hair_female_blue_black, R.drawable.animal_panda, R.drawable.animal_panda_female,
					R.drawable.animal_bear, R.drawable.animal_bear_female, R.drawable.animal_tiger,
					R.drawable.animal_tiger_female, R.drawable.animal_mouse, R.drawable.animal_mouse_female,
					R.drawable.animal_dog, R.drawable.animal_dog_female, R.drawable.animal_cat,
					R.drawable.animal_cat_female, R.drawable.animal_lion, R.drawable.animal_lion_female,
					R.drawable.face_goku, R.drawable.face_picolo};
		} else if (this.selection.equals("LANGUAGE")) {
			// Both flag lists have 15 entries in the same order and differ only at index 1,
			// flag_enus against flag_en, so every other language keeps its position.
			if (language != null && language.equals("en_US")) {
				thumbImages = new Integer[]{R.drawable.flag_es, R.drawable.flag_enus, R.drawable.flag_it,
						R.drawable.flag_fr, R.drawable.flag_pt, R.drawable.flag_de, R.drawable.flag_el,
						R.drawable.flag_sv, R.drawable.flag_fi, R.drawable.flag_nl, R.drawable.flag_tr,
						R.drawable.flag_ru, R.drawable.flag_zh, R.drawable.flag_hi,
						R.drawable.flag_ja};
			} else {
				thumbImages = new Integer[]{R.drawable.flag_es, R.drawable.flag_en, R.drawable.flag_it,
						R.drawable.flag_fr, R.drawable.flag_pt, R.drawable.flag_de, R.drawable.flag_el,
						R.drawable.flag_sv, R.drawable.flag_fi, R.drawable.flag_nl, R.drawable.flag_tr,
						R.drawable.flag_ru, R.drawable.flag_zh, R.drawable.flag_hi,
						R.drawable.flag_ja};
			}

		} else if (this.selection.equals("COLOR")) {
			thumbImages = new Integer[]{R.drawable.grid_green, R.drawable.grid_yellow, R.drawable.grid_blue,
					R.drawable.grid_red, R.drawable.grid_pink, R.drawable.grid_brown, R.drawable.grid_black};
		}

	}

	public int getCount() {
		return thumbImages.length;
	}

	/**
	 * getItem and getItemId return fixed values; callers index thumbImages directly by position.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ImageView imageView;
		// A new ImageView is built for every position; convertView is not reused.
		imageView = new ImageView(mContext);

		if (selection.equals("AVATAR")) {
			// Sizes are in pixels: 155 square for avatars, 145 by 115 for flags and 140 square for
			// colours.
			imageView.setLayoutParams(new AbsListView.LayoutParams(155, 155));
		} else if (selection.equals("LANGUAGE")) {
			imageView.setLayoutParams(new AbsListView.LayoutParams(145, 115));
		} else if (selection.equals("COLOR")) {
			imageView.setLayoutParams(new AbsListView.LayoutParams(140, 140));
		}

		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setPadding(4, 4, 4, 4);

		// Glide skips both its disk cache and its memory cache, so each drawable is decoded again
		// every time its cell is shown.
		Glide.with(mContext).load(thumbImages[position]).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(imageView);

		return imageView;
	}

	public Integer[] thumbImages;
}
