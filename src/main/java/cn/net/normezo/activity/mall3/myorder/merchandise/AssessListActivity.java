/*
 * Shows a screen whose list holds twenty identical rows, each inflated from one item layout with
 * no data bound, and none of them can be tapped.
 */
package cn.net.normezo.activity.mall3.myorder.merchandise;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import cn.net.normezo.R;
import cn.net.normezo.base.BaseActivity;

public class AssessListActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assesslist_acitivity);
		ListView listView = (ListView) findViewById(R.id.inclide_listview);
		listView.setAdapter(new AssessAdapter());
		listView.setDividerHeight(1);
	}

	private class AssessAdapter extends BaseAdapter {
		 
		@Override
		public int getCount() {
			// The row count is fixed at 20 and does not depend on any data.
			return 20;
		}
		@Override
		public boolean isEnabled(int position) {
			// Every row reports itself disabled, so taps and selection on rows do nothing.
			return false;
		}
		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new view is inflated on every call; neither convertView nor position is used, so
			// all rows look the same.
			View view = View.inflate(getApplicationContext(),
					R.layout.adapter_assesslistactivity_item_layout, null);

			return view;
		}

	}
}
