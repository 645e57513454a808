/*
 * Runs a two-step picker in one ListView. It first lists every city from CityAreaDBManager, and
 * tapping a city swaps the same list to that city's areas. selectedCity is the only mode switch:
 * the adapter, the click handler and back handling all read it to decide whether cityList or
 * areaList is showing. Tapping an area returns the choice as a single comma-joined string with
 * RESULT_OK. Pressing back on the city list returns RESULT_CANCELED.
 */
package com.example.yimicompany.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.yimicompany.BaseActivity;
import com.example.yimicompany.R;
import com.example.yimicompany.adapter.BAdapter;
import com.example.yimicompany.dict.CityAreaDBManager;
import com.example.yimicompany.entity.City;
import com.example.yimicompany.utils.TitleManager;
import com.example.yimicompany.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择工作城市和区域，城市和区域都来自本地城市库
 */
public class Act_City extends BaseActivity {

	/**
	 * Request code that the calling activity receives back in its onActivityResult.
	 */
	public static final int REQUEST_CITY = 100;

	private ListView list_view;
	private CityAdapter adapter;
	/**
	 * Both lists are cleared and refilled in place, so the adapter keeps reading the same list
	 * objects.
	 */
	private List<City> cityList = new ArrayList<City>();
	private List<City> areaList = new ArrayList<City>();
	/** 已选城市，为null时列表显示城市 */
	private City selectedCity;

	/**
	 * The result comes back as the extra "cityArea": "cityName,cityId,areaName,areaId".
	 */
	public static void actionActivity(BaseActivity context) {
		Intent intent = new Intent(context, Act_City.class);
		context.startActivityForResult(intent, REQUEST_CITY);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_city);
		initView();
		showCitys();
	}

	private void initView() {
		titleManager = new TitleManager(self);
		titleManager.showOneTitle().setTitleText("选择城市").showOneBack(true);
		titleManager.setBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		list_view = (ListView) findViewById(R.id.list_view);
		adapter = new CityAdapter();
		list_view.setAdapter(adapter);
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes whichever list the adapter is showing, because both read
				// selectedCity.
				if (selectedCity == null) {
					showAreas(cityList.get(position));
				} else {
					City area = areaList.get(position);
					Intent intent = new Intent();
					// For a city named Beijing with id 1 and an area named Haidian with id 12,
					// this yields "Beijing,1,Haidian,12".
					intent.putExtra("cityArea", selectedCity.getName() + "," + selectedCity.getId()
							+ "," + area.getName() + "," + area.getId());
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}

	private void showCitys() {
		// Clearing selectedCity first puts the adapter back in city mode before it is notified.
		selectedCity = null;
		titleManager.setTitleText("选择城市");
		cityList.clear();
		List<City> citys = CityAreaDBManager.getAllCitys();
		// A null result leaves the list empty instead of failing.
		if (citys != null) {
			cityList.addAll(citys);
		}
		adapter.notifyDataSetChanged();
		// Scrolls back to the top, so switching lists never opens part-way down.
		list_view.setSelection(0);
	}

	private void showAreas(City city) {
		List<City> areas = CityAreaDBManager.getAllAreaObject(city.getId());
		// With no areas the page stays on the city list: selectedCity is untouched and only a
		// toast appears.
		if (areas == null || areas.size() == 0) {
			Tools.showToast(self, "该城市暂无区域");
			return;
		}
		// The mode and areaList are both updated before notifyDataSetChanged, so the adapter never
		// draws one mode with the other mode's list.
		selectedCity = city;
		titleManager.setTitleText(city.getName());
		areaList.clear();
		areaList.addAll(areas);
		adapter.notifyDataSetChanged();
		list_view.setSelection(0);
	}

	@Override
	public void onBackPressed() {
		// 区域列表返回城市列表
		if (selectedCity != null) {
			showCitys();
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	/**
	 * Shows the cities, with a letter header before the first city of each letter, or the areas
	 * of the chosen city.
	 */
	private class CityAdapter extends BAdapter {

		private LayoutInflater inflater = LayoutInflater.from(self);

		private List<City> current() {
			return selectedCity == null ? cityList : areaList;
		}

		@Override
		public int getCount() {
			return current().size();
		}

		@Override
		public Object getItem(int position) {
			return current().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_item, null);
				holder = new ViewHolder();
				holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			City city = current().get(position);
			holder.name.setText(city.getName());
			// Headers appear only in city mode; in area mode letter is null, so the header is
			// hidden.
			String letter = selectedCity == null ? city.getLetter() : null;
			// A header marks the first row of each letter. Letters a, a, b give header A at
			// position 0, none at position 1, and B at position 2.
			String previous = position > 0 && selectedCity == null ? current().get(position - 1).getLetter() : null;
			if (!Tools.isNull(letter) && !letter.equals(previous)) {
				holder.alpha.setVisibility(View.VISIBLE);
				holder.alpha.setText(letter.toUpperCase());
			} else {
				// Hiding the header again is needed because a recycled row may still carry a
				// header from an earlier position.
				holder.alpha.setVisibility(View.GONE);
			}
			return convertView;
		}

		private class ViewHolder {
			TextView alpha;
			TextView name;
		}
	}
}
