/*
 * Shows a frameless, positioned dialog that lists bank types. It keeps the chosen type in
 * ModuleType's current bank type and broadcasts loads and changes to registered listeners.
 * newInstance stores a gravity and a coordinate in the arguments. onActivityCreated uses them to
 * place the window and then calls loadBankType. loadBankType runs QueryBankTypeTask only while the
 * adapter is empty and no task is running; otherwise it re-checks the remembered row. The task's
 * onUI fills the adapter, notifies load listeners, and picks the initial row. It announces a
 * change when that row differs from the list's checked row. mBankTypeIndex is shared by the click
 * handler, the task and the re-check.
 */
package com.nd.up91.view.catalog;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.up91.c1579.R;
import com.up91.android.domain.ModuleType;
import com.up91.android.domain.ModuleType.BankType;
import com.up91.common.android.async.ILoading;
import com.up91.common.android.async.SimpleAsyncTask;
import com.up91.common.android.helper.L;
import com.up91.common.android.view.adapter.SimpleListAdapter;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class BankTypeFragment extends DialogFragment implements
		AdapterView.OnItemClickListener {

	public static final String GRAVITY = "GRAVITY";
	public static final String COORDINATE = "COORDINATE";

	private ListView mLVBankType;
	private BankTypeListAdapter mBankTypeAdapter;
	private QueryBankTypeTask mQueryBankTypeTask;

	/**
	 * LinkedHashSet notifies in registration order and ignores a second registration of the same
	 * listener; register then returns false.
	 */
	private Set<OnBankTypeChangedListener> mOnBankTypeChangedListeners = new LinkedHashSet<OnBankTypeChangedListener>();
	private Set<OnBankTypeLoadedListener> mOnBankTypeLoadedListeners = new LinkedHashSet<OnBankTypeLoadedListener>();
	private int mBankTypeIndex;

	public interface OnBankTypeChangedListener {
		void onBankTypeChanged(BankType newType);
	}

	public interface OnBankTypeLoadedListener {
		void onBankTypeLoaded(List<BankType> bankTypes);
	}

	/**
	 * The global current type is set before listeners run, so a listener reading
	 * ModuleType.getCurBankType already sees the new value.
	 */
	private void notifyOnBankTypeChanged(BankType bankType) {
		ModuleType.setCurBankType(bankType);
		for (OnBankTypeChangedListener listener : mOnBankTypeChangedListeners) {
			listener.onBankTypeChanged(bankType);
		}
	}

	private void notifyOnBankTypeLoaded(List<BankType> bankTypes) {
		for (OnBankTypeLoadedListener listener : mOnBankTypeLoadedListeners) {
			listener.onBankTypeLoaded(bankTypes);
		}
	}

	public boolean registerOnBankTypeChangedListener(
			OnBankTypeChangedListener listener) {
		return mOnBankTypeChangedListeners.add(listener);
	}

	public boolean unregisterOnBankTypeChangedListener(
			OnBankTypeChangedListener listener) {
		return mOnBankTypeChangedListeners.remove(listener);
	}

	public boolean registerOnBankTypeLoadedListener(
			OnBankTypeLoadedListener listener) {
		return mOnBankTypeLoadedListeners.add(listener);
	}

	public boolean unregisterOnBankTypeLoadedListener(
			OnBankTypeLoadedListener listener) {
		return mOnBankTypeLoadedListeners.remove(listener);
	}

	/**
	 * coordinate needs at least two entries; setLocation reads them as the window's x and y
	 * offsets.
	 */
	public static BankTypeFragment newInstance(int gravity, int[] coordinate) {
		BankTypeFragment fragment = new BankTypeFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(GRAVITY, gravity);
		bundle.putIntArray(COORDINATE, coordinate);
		fragment.setArguments(bundle);
		return fragment;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_FRAME, 0);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Positioning happens only when arguments exist, so a fragment not built by newInstance
		// keeps the default window placement.
		getDialog().setCanceledOnTouchOutside(true);
		if (getArguments() != null) {
			locate();
		}
		loadBankType();
	}

	/**
	 * The window's attribute object is changed in place. Width is 225/320 of the screen width,
	 * multiplied before dividing to keep integer precision; for example, 720 px gives 162000 / 320
	 * = 506 px.
	 */
	private void setLocation(int gravity, int[] coordinate) {
		WindowManager.LayoutParams params = getDialog().getWindow()
				.getAttributes();
		params.gravity = gravity;
		params.x = coordinate[0];
		params.y = coordinate[1];
		params.width = 225 * getResources().getDisplayMetrics().widthPixels
				/ 320;
	}

	private void locate() {
		final int gravity = getArguments().getInt(GRAVITY);
		final int[] coordinate = getArguments().getIntArray(COORDINATE);
		setLocation(gravity, coordinate);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The adapter is kept across view re-creation, so loaded data survives and loadBankType
		// can see it is already filled.
		if (mBankTypeAdapter == null)
			mBankTypeAdapter = new BankTypeListAdapter(getActivity(), null);

		mLVBankType = (ListView) inflater.inflate(R.layout.bank_type, container, false);
		mLVBankType.setAdapter(mBankTypeAdapter);
		mLVBankType.setItemsCanFocus(false);
		mLVBankType.setOnItemClickListener(this);
		return mLVBankType;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		BankType bankType = (BankType) parent.getItemAtPosition(position);
		// The comparison is by reference. Picking the current type notifies nobody but still
		// records the row and dismisses the dialog.
		if (bankType != ModuleType.getCurBankType()) {
			this.notifyOnBankTypeChanged(bankType);
		}
		mBankTypeIndex = position;
		this.dismiss();
	}

	void loadBankType() {
		L.i(getClass(),"loadloadBankType");
		// Without an attached activity there is no ILoading for the task, so the method does
		// nothing.
		if(getActivity() == null){
			return;
		}
		L.i(getClass(),"loadloadBankType actually");
		// A new task starts only when there is no data and the previous task is null or FINISHED.
		// Every other case, including a task still running, posts a re-check of mBankTypeIndex.
		// The post makes the re-check run after the list view has been laid out.
		if (mBankTypeAdapter.getData() == null
				&& (mQueryBankTypeTask == null || AsyncTask.Status.FINISHED == mQueryBankTypeTask
						.getStatus())) {
			mQueryBankTypeTask = new QueryBankTypeTask((ILoading) getActivity());
			mQueryBankTypeTask.execute();
		}else{
			mLVBankType.post(new Runnable() {
				
				@Override
				public void run() {
					mLVBankType.setItemChecked(BankTypeFragment.this.mBankTypeIndex, true);
				}
			});
		}
	}
	
	private class QueryBankTypeTask extends
			SimpleAsyncTask<Void, Void, List<BankType>> {

		public QueryBankTypeTask(ILoading context) {
			super(context);
		}

		public QueryBankTypeTask(ILoading context, boolean isShowLoading) {
			super(context, isShowLoading);
		}

		@Override
		protected List<BankType> onLoad(Void... params) {
			return ModuleType.loadPractice();
		}

		@Override
		protected void onUI(List<BankType> result) {
			mBankTypeAdapter.setData(result);
			mBankTypeAdapter.notifyDataSetChanged();
			notifyOnBankTypeLoaded(result);
			// The row defaults to 0. With more than one type, it uses the current type's code, or
			// the saved choice when no type is current, and a code of 0 means no preference. The
			// first type with a matching code wins; for codes [3,5,7] and choice 5 the row becomes
			// 1, and a code with no match leaves it at 0.
			mBankTypeIndex = 0;
			if (1 < result.size()) {
				BankType bankType = ModuleType.getCurBankType();
				int choice = bankType != null ? bankType.getCode()
						: ModuleType.loadBankTypeChoice(getContext());
				if (choice != 0) {
					for (BankType type : result) {
						if (type.getCode() == choice) {
							mBankTypeIndex = result.indexOf(type);
							break;
						}
					}
				}
			}
			// getCheckedItemPosition returns INVALID_POSITION while nothing is checked, so a first
			// load normally announces the chosen type. A row is checked only when there is more
			// than one type to choose from.
			if (mBankTypeIndex != mLVBankType.getCheckedItemPosition()) {
				notifyOnBankTypeChanged(result.get(mBankTypeIndex));

				if (1 < result.size()) {
					mLVBankType.setItemChecked(mBankTypeIndex, true);
				}
			}
		}
	}

	private static class BankTypeListAdapter extends
			SimpleListAdapter<BankType> {

		public BankTypeListAdapter(Context context, List<BankType> data) {
			super(context, data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated and tagged with its holder; a recycled row reuses the holder
            // stored in its tag.
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.bank_type_list_item, null);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_bank_type_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            BankType item = (BankType) getItem(position);
            holder.tvTitle.setText(item.getTitle());

            return convertView;
		}
        
        private class ViewHolder {
            TextView tvTitle;
        }
	}
}
