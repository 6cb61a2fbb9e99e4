/*
 * Hosts the chapter browser: a header whose right text shows and switches the question bank, and a
 * container in which one chapter-level fragment replaces another. The top level is committed
 * immediately under the tag level0 and without a back-stack entry. Each deeper level goes onto the
 * back stack, so Back returns up one level. On create, the bank list is shown once so that it
 * loads the bank types, and it is dismissed when they arrive. A bank change pops every deeper
 * level and passes the new type to the top level.
 */
package com.nd.up91.view.catalog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.up91.c1579.R;
import com.nd.up91.common.BaseActivity;
import com.nd.up91.view.widget.CustomHeaderFragment;
import com.nd.up91.view.widget.DefaultHeaderViewFactory;
import com.up91.android.domain.Catalog;
import com.up91.android.domain.ModuleType;
import com.up91.common.android.helper.ToastHelper;
import com.up91.common.android.view.adapter.SimpleListAdapter;

import java.util.List;

/**
 * The chapter screen: the header's right text names the question bank and opens BankTypeFragment
 * to switch it; below, one CatalogFragment per level, a chapter with sub-chapters opening the next.
 */
public class RootCatalogActivity extends BaseActivity implements BankTypeFragment.OnBankTypeChangedListener,
        BankTypeFragment.OnBankTypeLoadedListener, CatalogFragment.OnStepIntoNextLevelListener,
        CatalogFragment.OnStepIntoDetailListener {
    private CustomHeaderFragment mFgHeader;
    private BankTypeFragment mFgBankType;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        setContentView(R.layout.root_catalog);
    }

    @Override
    protected void initViews() {
        mFgHeader = (CustomHeaderFragment) getFgMan().findFragmentById(R.id.header);
        mFgHeader.setCenterText(ModuleType.getModuleTitle(ModuleType.TypeKind.SPEC_TRAIN));
        // Anchors the bank list at the top right, below the header's right text, with zero
        // offsets.
        mFgBankType = BankTypeFragment.newInstance(Gravity.TOP | Gravity.RIGHT, new int[] {0, 0});
        mFgBankType.registerOnBankTypeChangedListener(this);
        mFgBankType.registerOnBankTypeLoadedListener(this);
        mFgHeader.setDefaultRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBankTypes();
            }
        });
        mFgHeader.setRightView(new DefaultHeaderViewFactory(getLayoutInflater()).getRView());
        // Level 0 starts with no parent; it loads only once a bank type is current, as
        // CatalogLevelFragment.onActivityCreated checks.
        stepInto(null, 0);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceStat) {
        // loads the bank types at once; the one chosen loads the top level
        showBankTypes();
    }

    private void showBankTypes() {
        // Prevents adding the same dialog fragment twice, for example when the header is tapped
        // while the list is already open.
        if (!mFgBankType.isAdded()) {
            mFgBankType.show(getFgMan(), "bank_type");
        }
    }

    private void stepInto(Catalog parent, int level) {
        CatalogLevelFragment fragment = new CatalogLevelFragment(level);
        fragment.setParent(parent);
        fragment.registerOnStepIntoNextLevelListener(this);
        fragment.registerOnStepIntoDetailListener(this);
        if (level == 0) {
            // commitNow makes level0 findable by its tag at once, which onBankTypeChanged relies
            // on. With no back-stack entry, Back from the top level pops nothing.
            getFgMan().beginTransaction().replace(R.id.area_catalog, fragment, "level0").commitNow();
        } else {
            // Deeper levels commit asynchronously and are pushed onto the back stack, one entry
            // per level.
            getFgMan().beginTransaction().replace(R.id.area_catalog, fragment).addToBackStack(null).commit();
        }
    }

    @Override
    public void onBankTypeLoaded(List<ModuleType.BankType> bankTypes) {
        // the list opened by itself only to load them; the header opens it again
        mFgBankType.dismiss();
    }

    @Override
    public void onBankTypeChanged(ModuleType.BankType newType) {
        ((TextView) mFgHeader.getRightView()).setText(newType.getTitle());
        // Popping inclusively with a null name removes every back-stack entry, so only the top
        // level remains when it receives the new bank type.
        getFgMan().popBackStackImmediate(null, android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        CatalogFragment top = (CatalogFragment) getFgMan().findFragmentByTag("level0");
        // findFragmentByTag gives null when no fragment carries the tag.
        if (top != null) {
            top.onBankTypeChanged(newType);
        }
    }

    @Override
    public void onStepIntoNextLevel(Catalog catalog, int level) {
        // A chapter clicked at level n opens level n+1 with that chapter as parent; a click in
        // level 0 opens level 1.
        stepInto(catalog, level + 1);
    }

    @Override
    public void onStepIntoDetail(Catalog catalog, int level) {
        ToastHelper.toast(this, catalog.getTitle() + "：共" + catalog.getQuizCount() + "题");
    }

    /** One level of chapters: a chapter with sub-chapters steps into them, any other into its detail. */
    public static class CatalogLevelFragment extends CatalogFragment {
        public CatalogLevelFragment() {
            // The public no-argument constructor lets the framework recreate the fragment;
            // stepInto uses the level constructor.
            super();
        }

        CatalogLevelFragment(int level) {
            super(level);
        }

        void setParent(Catalog parent) {
            setCatalog(parent);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // A deeper level always loads under its parent chapter. The top level loads here only
            // if a bank type is already current.
            if (getLevel() > 0 || ModuleType.getCurBankType() != null) {
                loadCatalog();
            }
        }

        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            Catalog catalog = (Catalog) l.getItemAtPosition(position);
            // hasChild decides between descending a level and showing the chapter's question
            // count.
            if (catalog.hasChild()) {
                notifyOnStepIntoNextLevel(catalog);
            } else {
                notifyOnStepIntoDetail(catalog);
            }
        }

        @Override
        protected SimpleListAdapter<Catalog> onInitListAdapter() {
            return new SimpleListAdapter<Catalog>(getActivity(), null) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    if (convertView == null) {
                        // The root of simple_list_item_1 is a TextView, which the cast below
                        // relies on.
                        convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
                    }
                    Catalog catalog = (Catalog) getItem(position);
                    ((TextView) convertView).setText(catalog.getTitle() + "（" + catalog.getQuizCount() + "题）");
                    return convertView;
                }
            };
        }
    }
}
