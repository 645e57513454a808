/*
 * Shows a title-less, full-width dialog at the bottom with two wheels. The city wheel lists
 * cityItems; the area wheel holds areas loaded through CityAreaDBManager by the id parsed from
 * cityJson at the same position. Areas reload once at construction and whenever the city wheel
 * stops scrolling. OK sends one comma-joined string to the listener, and every click dismisses.
 */
package com.example.yimicompany.view;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.example.yimicompany.R;
import com.example.yimicompany.dict.CityAreaDBManager;
import com.example.yimicompany.entity.City;
import com.example.yimicompany.utils.PxUtil;
import com.example.yimicompany.view.wheelview.ArrayWheelAdapter;
import com.example.yimicompany.view.wheelview.OnWheelScrollListener;
import com.example.yimicompany.view.wheelview.WheelView;

/**
 * Picks a city from the given list (cityItems, with their ids in cityJson at the same index) and
 * one of its areas from the local city DB. OK reports "cityName,areaName,cityId,areaId".
 */
public class SelectCityDialog extends Dialog implements View.OnClickListener {

	public interface CityListener {
		public void getPeriod(String city);
	}

	private CityListener listener;
	private String[] cityItems;
	private int[] cityIds;
	private List<City> areas = new ArrayList<City>();
	private WheelView wv_city, wv_area;

	public SelectCityDialog(Activity activity, CityListener listener, String[] cityItems, String cityJson) {
		super(activity, R.style.transparentFrameWindowStyle);
		// Must come before setContentView, as Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.work_period);

		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = PxUtil.getScreenWidth(activity);
		window.setAttributes(lp);
		// An empty BitmapDrawable replaces the theme's window background.
		window.setBackgroundDrawable(new BitmapDrawable());
		setCanceledOnTouchOutside(true);

		this.listener = listener;
		this.cityItems = cityItems;
		// Sized from cityItems: JSON entries past that count are ignored, and cities without an
		// entry keep id 0.
		cityIds = new int[cityItems.length];
		try {
			JSONArray json = new JSONArray(cityJson);
			for (int i = 0; i < cityIds.length && i < json.length(); i++) {
				// optInt gives 0 when "id" is missing or not a number.
				cityIds[i] = json.getJSONObject(i).optInt("id");
			}
		} catch (JSONException e) {
			// A parse failure leaves the remaining ids at 0; if the text is not a JSON array at
			// all, every id is 0.
			e.printStackTrace();
		}

		wv_city = (WheelView) findViewById(R.id.city);
		wv_area = (WheelView) findViewById(R.id.area);
		wv_city.setAdapter(new ArrayWheelAdapter<String>(cityItems, 6));
		wv_city.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Reloads only when scrolling stops, not while the wheel is moving.
				updateAreas();
			}
		});
		updateAreas();
		findViewById(R.id.timepop_ok).setOnClickListener(this);
		findViewById(R.id.timepop_cancel).setOnClickListener(this);
	}

	/**
	 * Loads the areas of the current city and shows the first one.
	 */
	private void updateAreas() {
		areas.clear();
		if (cityItems.length > 0) {
			// The wheel position indexes cityIds directly, relying on cityItems and cityJson being
			// in the same order.
			List<City> list = CityAreaDBManager.getAllAreaObject(cityIds[wv_city.getCurrentItem()]);
			if (list != null) {
				areas.addAll(list);
			}
		}
		// An empty area list gives an empty wheel rather than an error.
		String[] names = new String[areas.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = areas.get(i).getName();
		}
		wv_area.setAdapter(new ArrayWheelAdapter<String>(names, 6));
		// Each reload resets the area wheel to the first entry.
		wv_area.setCurrentItem(0);
	}

	@Override
	public void onClick(View v) {
		// With no cities nothing is reported, but the dialog still closes.
		if (v.getId() == R.id.timepop_ok && cityItems.length > 0) {
			int index = wv_city.getCurrentItem();
			String areaName = "";
			int areaId = 0;
			// Without areas the name is "" and the id 0, e.g. city "A" with id 3 gives "A,,3,0".
			if (!areas.isEmpty()) {
				City area = areas.get(wv_area.getCurrentItem());
				areaName = area.getName();
				areaId = area.getId();
			}
			listener.getPeriod(cityItems[index] + "," + areaName + "," + cityIds[index] + "," + areaId);
		}
		// Runs for both OK and cancel.
		dismiss();
	}
}
