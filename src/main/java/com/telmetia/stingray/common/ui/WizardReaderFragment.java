/*
 * Wizard page for choosing a reader type. It loads reader component labels and, on a click, gives
 * the wizard a bundle naming "keypad" or "reader" with an empty VALUE, or a null bundle for any
 * other row. The layout comes from the layoutId argument rather than a fixed resource. The
 * WizardRefreshHandler stored in onPageDisplayed carries the click result forward and is refreshed
 * on each resume.
 */
package com.telmetia.stingray.common.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.telmetia.stingray.R;
import com.telmetia.stingray.common.utility.WizardRefreshHandler;

public class WizardReaderFragment extends BaseFragment implements IWizardPage,
        ListSelectAdapter.onListItemClickListener {


    /**
     * Set in onPageDisplayed. Until then it is null and clicks don't move the wizard.
     */
    public WizardRefreshHandler wizardRefreshHandler;
    public String[] listRows;

    /**
     * Public no-argument constructor, which Android fragments need so they can be recreated.
     * Arguments must be set separately.
     */
    public WizardReaderFragment() {

    }

    @Override
    public void doWorkBeforeGoingBack(WizardRefreshHandler mWizardRefreshHandler) {
        // Going back needs no work, so the handler is told at once, with no data.
        mWizardRefreshHandler.onWorkDoneGoBack(null);
    }

    @Override
    public void doWorkBeforeGoingNext(WizardRefreshHandler mWizardRefreshHandler) {

    }

    @Override
    public boolean validate() {
        return true;
    }

    @Override
    public String leftButtonTitle() {
        if (isAdded()) {
            return getString(R.string.ui_wizardBack);
        }
        return null;
    }

    public String rightButtonTitle() {
        return null;
    }

    public boolean canGoPrevious() {
        return true;
    }

    public boolean canGoNext() {
        return true;
    }

    public void updateData(final Bundle bundle) {

    }

    @Override
    public void onPageDisplayed(WizardRefreshHandler mWizardRefreshHandler) {
        wizardRefreshHandler = mWizardRefreshHandler;
    }

    @Override
    public void onIconClicked(int position) {

    }

    @Override
    public void onItemClicked(int position) {
        Bundle b = new Bundle();
        // Matching compares the displayed label with the resource strings, so the array entries
        // must have the same text as those strings.
        if (listRows[position].equals(getResources().getString(R.string.ui_CTE_reader_with_keypad))) {
            b.putString("COMPONENT", "keypad");
            b.putString("VALUE", "");
        } else if (listRows[position].equals(getResources().getString(R.string.ui_CTE_reader_without_keypad))) {
            b.putString("COMPONENT", "reader");
            b.putString("VALUE", "");
        } else {
            // An unmatched row still moves the wizard forward, with a null bundle.
            b = null;
        }

        if (wizardRefreshHandler != null) {
            wizardRefreshHandler.onWorkDoneGoNext(b);
        }
    }

    @Override
    public boolean onItemLongClicked(int position) {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle args = getArguments();
        // getArguments must be non-null here, and layoutId picks the layout inflated below.
        int layoutId = args.getInt("layoutId", -1);

        // Loaded here so onItemClicked can map positions to labels.
        listRows = getResources().getStringArray(R.array.ui_reader_components);

        View view = inflater.inflate(layoutId, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@Nullable View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Always fails once the base setup is done
        throw new NullPointerException();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the wizard on every resume once a handler is known.
        if(wizardRefreshHandler != null)
            wizardRefreshHandler.refresh();
    }

}
