/*
 * Forms the base of one level in a catalog drill-down list. A subclass supplies the adapter, and
 * the base loads the children of the current parent catalog through a loader whose id is the
 * level. It also tells registered listeners when the user steps into the next level or into a
 * detail. The level is passed through the arguments so it survives re-creation, and the parent
 * comes from setCatalog, sent to the loader as its id (0 when there is no parent). A bank type
 * change reloads the list. A finished load replaces the adapter data, clears the selection and
 * ends a timing event chosen by level.
 */
package com.nd.up91.view.catalog;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.up91.c1579.R;
import com.nd.up91.common.UMengConst;
import com.nd.up91.common.performance.TimeDuration;
import com.up91.android.domain.Catalog;
import com.up91.android.domain.ModuleType;
import com.up91.common.android.helper.L;
import com.up91.common.android.view.adapter.SimpleListAdapter;

import java.util.LinkedList;
import java.util.List;

public abstract class CatalogFragment extends ListFragment implements
		BankTypeFragment.OnBankTypeChangedListener,LoaderManager.LoaderCallbacks<List<Catalog>> {
	private static final String TAG = "CatalogFragment";
	protected static final String CATALOG_ID = "CATALOG_ID";

	public interface OnStepIntoDetailListener {
		void onStepIntoDetail(Catalog catalog,int level);
	}

	public interface OnStepIntoNextLevelListener {
		void onStepIntoNextLevel(Catalog catalog,int level);
	}

	private SimpleListAdapter<Catalog> mListAdapter;

	/**
	 * LinkedList keeps duplicates, so a listener registered twice is called twice per event.
	 */
	private List<OnStepIntoNextLevelListener> mOnStepIntoNextLevelListeners = new LinkedList<OnStepIntoNextLevelListener>();
	private List<OnStepIntoDetailListener> mOnStepIntoDetailListeners = new LinkedList<OnStepIntoDetailListener>();
	private Catalog mCatalog;
	private int mLevel;
	private static final String LEVEL = "LEVEL";
	/**
	 * The framework needs this constructor to re-create the fragment. onCreate then takes the level
	 * back from the arguments.
	 */
	public CatalogFragment(){
		
	}
	/**
	 * The level is also put into the arguments, so onCreate can restore it when the framework
	 * re-creates the fragment through the no-argument constructor.
	 */
	public CatalogFragment(int level){
		mLevel = level;
		Bundle args = new Bundle();
		args.putInt(LEVEL, level);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mLevel = getArguments().getInt(LEVEL);
		}
	}
	/**
	 * Called from onActivityCreated. The returned adapter is installed on the list and later
	 * receives each load's data in onLoadFinished.
	 */
	protected abstract SimpleListAdapter<Catalog> onInitListAdapter();

	public boolean registerOnStepIntoNextLevelListener(
			OnStepIntoNextLevelListener listener) {
		return mOnStepIntoNextLevelListeners.add(listener);
	}

	public boolean unregisterOnStepIntoNextLevelListener(
			OnStepIntoNextLevelListener listener) {
		return mOnStepIntoNextLevelListeners.remove(listener);
	}

	protected final void notifyOnStepIntoNextLevel(Catalog catalog) {
		// Each listener receives this fragment's level along with the catalog, so one handler can
		// tell which depth fired.
		for (int i = 0; i < mOnStepIntoNextLevelListeners.size(); i++) {
			mOnStepIntoNextLevelListeners.get(i).onStepIntoNextLevel(catalog,mLevel);
		}
	}

	public boolean registerOnStepIntoDetailListener(
			OnStepIntoDetailListener listener) {
		return mOnStepIntoDetailListeners.add(listener);
	}

	public boolean unregisterOnStepIntoDetailListener(
			OnStepIntoDetailListener listener) {
		return mOnStepIntoDetailListeners.remove(listener);
	}

	protected final void notifyOnStepIntoDetail(Catalog catalog) {
		for (int i = 0; i < mOnStepIntoDetailListeners.size(); i++) {
			mOnStepIntoDetailListeners.get(i).onStepIntoDetail(catalog,mLevel);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.catalog_list, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter is created only once the activity exists, so a subclass can build it with
		// the activity.
		mListAdapter = onInitListAdapter();
		setListAdapter(mListAdapter);
		getListView().setItemsCanFocus(false);
	}

	public int getLevel(){
		return mLevel;
	}
	/**
	 * Nothing happens while the fragment is detached. restartLoader with id mLevel drops any
	 * previous loader for this level and builds a new one through onCreateLoader, using the
	 * parent's id or 0.
	 */
	protected void loadCatalog(){
		if(isAdded()){
			final Bundle args = new Bundle();
			args.putInt(CATALOG_ID, mCatalog == null ? 0 : mCatalog.getId());
			this.getLoaderManager().restartLoader(mLevel, args, this);
		}
	}
	/**
	 * Finds the loader started under this level's id; LoaderManager returns null if none has been
	 * started.
	 */
	protected Loader<Catalog> getCatalogLoader(){
		return this.getLoaderManager().getLoader(mLevel);
	}
	@Override
	public void onBankTypeChanged(ModuleType.BankType newBankType) {
		loadCatalog();
	}

	protected Catalog getCatalog() {
		return mCatalog;
	}

	protected final void setCatalog(Catalog catalog) {
		mCatalog = catalog;
	}


	@Override
	public Loader<List<Catalog>> onCreateLoader(int id, Bundle args) {
		// The loader is given the list view and the catalog id that loadCatalog put into the
		// arguments.
		CatalogLoader loader = new CatalogLoader(getActivity(),
                getListView());
		loader.setCatalogId(args.getInt(CATALOG_ID));
		return loader;
	}
	@Override
	public void onLoadFinished(Loader<List<Catalog>> loader, List<Catalog> data) {
		// A null result is ignored, so the list keeps showing its previous content.
		if (data != null) {
			L.i(TAG+mLevel,"Catalog: onLoadFinished");
			mListAdapter.setData(data);
			mListAdapter.notifyDataSetChanged();
			// Choices are cleared so a row selected in the old data is not carried over to the new
			// list.
			this.getListView().clearChoices();
			// Level 0 ends HOME_2_SPEC and level 1 ends SPEC_ROOT_2_SUB; any deeper level, such as
			// 3, ends SPEC_SUB_2_NEXT.
			switch (mLevel) {
			case 0:
				TimeDuration.onEventEnd(getActivity(), UMengConst.Duration.HOME_2_SPEC);
				break;
			case 1:
				TimeDuration.onEventEnd(getActivity(), UMengConst.Duration.SPEC_ROOT_2_SUB);
				break;
			default:
				TimeDuration.onEventEnd(getActivity(), UMengConst.Duration.SPEC_SUB_2_NEXT);
				break;
			}
		}
	}
	/**
	 * The adapter keeps its last data when the loader is reset.
	 */
	@Override
	public void onLoaderReset(Loader<List<Catalog>> loader) {
	
	}
}
