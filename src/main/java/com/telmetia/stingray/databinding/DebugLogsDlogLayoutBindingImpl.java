/*
 * Binds a debug-logs dialog layout to a DebugLogsViewModel. Eight observable view-model values
 * drive the enabled state, text, visibility and progress of three buttons and a progress bar, and
 * clicks on those buttons are routed back to view-model methods. All pending work is kept in the
 * mDirtyFlags bit set: one bit per observable (0x1 to 0x80), 0x100 for a new view model and 0x200
 * for a full invalidation. Change callbacks, setViewmodel and invalidateAll only set bits and
 * request a rebind. executeBindings later takes and clears the bits and pushes just the affected
 * values into the views.
 */
package com.telmetia.stingray.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.telmetia.stingray.R;
import com.telmetia.stingray.debuglogs.viewmodel.DebugLogsViewModel;
import com.telmetia.stingray.generated.callback.OnClickListener;

public class DebugLogsDlogLayoutBindingImpl extends DebugLogsDlogLayoutBinding implements OnClickListener.Listener {

    /**
     * Gives the two text views that are found by resource id their slots 5 and 6 in the bindings
     * array; mapBindings fills the other slots without this table.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_text, 5);
        sViewsWithIds.put(R.id.desc_msg_text, 6);
    }

    /**
     * Click listeners that call _internalCallbackOnClick with source ids 3, 1 and 2 respectively.
     * In executeBindings, mCallback4 goes on cancelButton, mCallback5 on connectButton and
     * mCallback6 on retryButton.
     */
    @Nullable
    public final OnClickListener mCallback6;
    @Nullable
    public final OnClickListener mCallback4;
    @Nullable
    public final OnClickListener mCallback5;

    /**
     * Pending-change bits, read and written only under synchronized(this). The field starts with
     * every bit set, but the constructor's invalidateAll replaces that with 0x200 before any pass
     * runs.
     */
    public long mDirtyFlags = -1L;

    public DebugLogsDlogLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
                                          @NonNull View root) {
        // Maps 7 views from root into an array, using sViewsWithIds for slots 5 and 6, then hands
        // the array to the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    private DebugLogsDlogLayoutBindingImpl(
            @Nullable DataBindingComponent bindingComponent,
            @NonNull View root,
            @NonNull Object[] bindings) {
        // The 8 is the number of observable slots, local ids 0 to 7, used by the registration
        // calls in executeBindings. The array indices passed here decide which view each
        // superclass field holds, so changing them binds the wrong widgets.
        super(bindingComponent, root, 8
                , (Button) bindings[2]
                , (Button) bindings[3]
                , (TextView) bindings[6]
                , (ProgressBar) bindings[1]
                , (Button) bindings[4]
                , (TextView) bindings[5]
        );

        // initialize components
        this.cancelButton.setTag(null);
        this.connectButton.setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        this.progressBar2.setTag(null);
        this.retryButton.setTag(null);

        // setRootTag ties the root view to this binding so the binding can be found again from
        // that view.
        setRootTag(root);
        // listeners
        this.mCallback6 = new OnClickListener(this, 3);
        this.mCallback4 = new OnClickListener(this, 1);
        this.mCallback5 = new OnClickListener(this, 2);
        // Runs last so the three callbacks already exist. It leaves only 0x200 set, and that bit
        // matches every mask in executeBindings, so the first pass reads all eight values and
        // attaches the click listeners.
        invalidateAll();
    }

    //callbacks
    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // sourceId is the id given to each OnClickListener in the constructor: 1 for cancel, 2 for
        // connect (which calls settingsClicked), 3 for retry. Each case reads mViewmodel once into
        // a local so the null check and the call see the same reference. A click with no view
        // model set, or an unknown id, does nothing.
        switch (sourceId) {
            case 2: {
                // localize variables for thread safety
                // viewmodel
                DebugLogsViewModel viewmodel1 = mViewmodel;
                // viewmodel != null
                boolean viewmodelJavaLangObjectNull1 = false;


                viewmodelJavaLangObjectNull1 = (viewmodel1) != (null);
                if (viewmodelJavaLangObjectNull1) {


                    viewmodel1.settingsClicked();
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                // viewmodel
                DebugLogsViewModel viewmodel2 = mViewmodel;
                // viewmodel != null
                boolean viewmodelJavaLangObjectNull2 = false;


                viewmodelJavaLangObjectNull2 = (viewmodel2) != (null);
                if (viewmodelJavaLangObjectNull2) {


                    viewmodel2.cancelClicked();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // viewmodel
                DebugLogsViewModel viewmodel3 = mViewmodel;
                // viewmodel != null
                boolean viewmodelJavaLangObjectNull3 = false;


                viewmodelJavaLangObjectNull3 = (viewmodel3) != (null);
                if (viewmodelJavaLangObjectNull3) {


                    viewmodel3.retryClicked();
                }
                break;
            }
        }
    }

    /**
     * Applies pending changes in two phases. First, each dirty observable is fetched again from
     * the view model and its registration refreshed. Then only the view properties whose masks
     * match the snapshot are set.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the bits under the lock means a change that arrives while the views
        // are being updated sets a fresh bit for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // viewmodel
        DebugLogsViewModel viewmodel = mViewmodel;
        // viewmodel.getCancelButtonText().get()
        int viewmodelGetCancelButtonText = 0;
        // viewmodel.getCancelButtonText()
        ObservableInt viewmodelCancelButtonText = null;
        // viewmodel.getSettingsVisibilityLVDATA()
        LiveData<Integer> viewmodelSettingsVisibilityLVDATA = null;
        // viewmodel.getSettingsVisibilityLVDATA().getValue()
        Integer viewmodelSettingsVisibilityLVDATAGetValue = null;
        // viewmodel.getEnableCancelLVData()
        LiveData<Boolean> viewmodelEnableCancelLVData = null;
        // viewmodel.getEnableCancelLVData().getValue()
        Boolean viewmodelEnableCancelLVDataGetValue = null;
        // viewmodel.getEnableRetryLVData()
        LiveData<Boolean> viewmodelEnableRetryLVData = null;
        // viewmodel.getEnableRetryLVData().getValue()
        Boolean viewmodelEnableRetryLVDataGetValue = null;
        // viewmodel.getProgressVisibilityLVData()
        LiveData<Integer> viewmodelProgressVisibilityLVData = null;
        // viewmodel.getProgressVisibilityLVData().getValue()
        Integer viewmodelProgressVisibilityLVDataGetValue = null;
        // viewmodel.getRetryVisibilityLVDATA()
        LiveData<Integer> viewmodelRetryVisibilityLVDATA = null;
        // viewmodel.getRetryVisibilityLVDATA().getValue()
        Integer viewmodelRetryVisibilityLVDATAGetValue = null;
        // viewmodel.getEnableReconnectLVData()
        LiveData<Boolean> viewmodelEnableReconnectLVData = null;
        // viewmodel.getEnableReconnectLVData().getValue()
        Boolean viewmodelEnableReconnectLVDataGetValue = null;
        // viewmodel.getProgressLvData()
        LiveData<Integer> viewmodelProgressLvData = null;
        // viewmodel.getProgressLvData().getValue()
        Integer viewmodelProgressLvDataGetValue = null;

        // 0x3ff covers all ten bits; if none is set, the read phase is skipped and every local
        // keeps its null or 0 default.
        if ((dirtyFlags & 0x3ffL) != 0) {


            // Each mask is the observable's own bit plus 0x100 and 0x200, so a new view model or a
            // full invalidation re-reads all eight values. By contrast, a lone progress change
            // (0x80) matches only 0x380 and leaves the other seven untouched.
            if ((dirtyFlags & 0x301L) != 0) {

                    // read viewmodel.getSettingsVisibilityLVDATA()
                    viewmodelSettingsVisibilityLVDATA = viewmodel != null ? viewmodel.getSettingsVisibilityLVDATA() : null;
                    // Re-registering slot 0 moves the observer to whatever LiveData the current
                    // view model returns, or to none when the view model is null. Later changes
                    // then reach onFieldChange with local id 0.
                    updateLiveDataRegistration(0, viewmodelSettingsVisibilityLVDATA);


                // A null view model or LiveData leaves the value null, which safeUnbox later turns
                // into 0.
                if (viewmodelSettingsVisibilityLVDATA != null) {
                    // read viewmodel.getSettingsVisibilityLVDATA().getValue()
                    viewmodelSettingsVisibilityLVDATAGetValue = viewmodelSettingsVisibilityLVDATA.getValue();
                }
            }
            if ((dirtyFlags & 0x302L) != 0) {

                    // read viewmodel.getEnableCancelLVData()
                    viewmodelEnableCancelLVData = viewmodel != null ? viewmodel.getEnableCancelLVData() : null;
                    updateLiveDataRegistration(1, viewmodelEnableCancelLVData);


                if (viewmodelEnableCancelLVData != null) {
                    // read viewmodel.getEnableCancelLVData().getValue()
                    viewmodelEnableCancelLVDataGetValue = viewmodelEnableCancelLVData.getValue();
                }
            }
            if ((dirtyFlags & 0x304L) != 0) {

                    // read viewmodel.getCancelButtonText()
                    viewmodelCancelButtonText = viewmodel != null ? viewmodel.getCancelButtonText() : null;
                    // The cancel text is an ObservableInt rather than LiveData, so it uses
                    // updateRegistration; with no view model the value stays 0.
                    updateRegistration(2, viewmodelCancelButtonText);


                if (viewmodelCancelButtonText != null) {
                    // read viewmodel.getCancelButtonText().get()
                    viewmodelGetCancelButtonText = viewmodelCancelButtonText.get();
                }
            }
            if ((dirtyFlags & 0x308L) != 0) {

                    // read viewmodel.getEnableRetryLVData()
                    viewmodelEnableRetryLVData = viewmodel != null ? viewmodel.getEnableRetryLVData() : null;
                    updateLiveDataRegistration(3, viewmodelEnableRetryLVData);


                if (viewmodelEnableRetryLVData != null) {
                    // read viewmodel.getEnableRetryLVData().getValue()
                    viewmodelEnableRetryLVDataGetValue = viewmodelEnableRetryLVData.getValue();
                }
            }
            if ((dirtyFlags & 0x310L) != 0) {

                    // read viewmodel.getProgressVisibilityLVData()
                    viewmodelProgressVisibilityLVData = viewmodel != null ? viewmodel.getProgressVisibilityLVData() : null;
                    updateLiveDataRegistration(4, viewmodelProgressVisibilityLVData);


                if (viewmodelProgressVisibilityLVData != null) {
                    // read viewmodel.getProgressVisibilityLVData().getValue()
                    viewmodelProgressVisibilityLVDataGetValue = viewmodelProgressVisibilityLVData.getValue();
                }
            }
            if ((dirtyFlags & 0x320L) != 0) {

                    // read viewmodel.getRetryVisibilityLVDATA()
                    viewmodelRetryVisibilityLVDATA = viewmodel != null ? viewmodel.getRetryVisibilityLVDATA() : null;
                    updateLiveDataRegistration(5, viewmodelRetryVisibilityLVDATA);


                if (viewmodelRetryVisibilityLVDATA != null) {
                    // read viewmodel.getRetryVisibilityLVDATA().getValue()
                    viewmodelRetryVisibilityLVDATAGetValue = viewmodelRetryVisibilityLVDATA.getValue();
                }
            }
            if ((dirtyFlags & 0x340L) != 0) {

                    // read viewmodel.getEnableReconnectLVData()
                    viewmodelEnableReconnectLVData = viewmodel != null ? viewmodel.getEnableReconnectLVData() : null;
                    updateLiveDataRegistration(6, viewmodelEnableReconnectLVData);


                if (viewmodelEnableReconnectLVData != null) {
                    // read viewmodel.getEnableReconnectLVData().getValue()
                    viewmodelEnableReconnectLVDataGetValue = viewmodelEnableReconnectLVData.getValue();
                }
            }
            if ((dirtyFlags & 0x380L) != 0) {

                    // read viewmodel.getProgressLvData()
                    viewmodelProgressLvData = viewmodel != null ? viewmodel.getProgressLvData() : null;
                    updateLiveDataRegistration(7, viewmodelProgressLvData);


                if (viewmodelProgressLvData != null) {
                    // read viewmodel.getProgressLvData().getValue()
                    viewmodelProgressLvDataGetValue = viewmodelProgressLvData.getValue();
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x302L) != 0) {

            // safeUnbox maps a null Boolean to false, so the cancel button stays disabled until
            // its LiveData holds a value.
            this.cancelButton.setEnabled(ViewDataBinding.safeUnbox(viewmodelEnableCancelLVDataGetValue));
        }
        // The three callbacks never change, so they are attached only on a full invalidation. A
        // new view model needs no reattach because each callback reads mViewmodel at click time.
        if ((dirtyFlags & 0x200L) != 0) {

            this.cancelButton.setOnClickListener(mCallback4);
            this.connectButton.setOnClickListener(mCallback5);
            this.retryButton.setOnClickListener(mCallback6);
        }
        if ((dirtyFlags & 0x304L) != 0) {

            // This is the setText(int) overload, so the int is used as a string resource id.
            this.cancelButton.setText(viewmodelGetCancelButtonText);
        }
        if ((dirtyFlags & 0x340L) != 0) {

            this.connectButton.setEnabled(ViewDataBinding.safeUnbox(viewmodelEnableReconnectLVDataGetValue));
        }
        if ((dirtyFlags & 0x301L) != 0) {

            // The connect button's visibility follows the settings-visibility LiveData; a null
            // value unboxes to 0, which is View.VISIBLE.
            this.connectButton.setVisibility(ViewDataBinding.safeUnbox(viewmodelSettingsVisibilityLVDATAGetValue));
        }
        if ((dirtyFlags & 0x380L) != 0) {

            // A null progress value unboxes to 0.
            this.progressBar2.setProgress(ViewDataBinding.safeUnbox(viewmodelProgressLvDataGetValue));
        }
        if ((dirtyFlags & 0x310L) != 0) {

            this.progressBar2.setVisibility(ViewDataBinding.safeUnbox(viewmodelProgressVisibilityLVDataGetValue));
        }
        if ((dirtyFlags & 0x308L) != 0) {

            this.retryButton.setEnabled(ViewDataBinding.safeUnbox(viewmodelEnableRetryLVDataGetValue));
        }
        if ((dirtyFlags & 0x320L) != 0) {

            this.retryButton.setVisibility(ViewDataBinding.safeUnbox(viewmodelRetryVisibilityLVDATAGetValue));
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit counts as pending, including the 0x200 left by invalidateAll.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs: 0x200 alone already matches every mask in executeBindings,
            // so any other bits would be redundant.
            mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false and changes nothing for any id other than 1. For id 1, an object that is
        // not a DebugLogsViewModel fails the cast with ClassCastException.
        boolean variableSet = true;
        // 1 is the id of the "viewmodel" variable
        if (1 == variableId) {
            setViewmodel((DebugLogsViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewmodel(@Nullable DebugLogsViewModel viewmodel) {
        // The field is written before bit 0x100 is set under the lock, so a pass that takes that
        // bit reads the new view model. notifyPropertyChanged(1) reports the change of variable 1,
        // and requestRebind schedules the pass.
        this.mViewmodel = viewmodel;
        synchronized (this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot used in executeBindings' registration calls. Each case casts
        // the changed object back to the type registered in that slot and sets that slot's bit;
        // unknown slots return false.
        switch (localFieldId) {
            case 0: {
                return onChangeViewmodelSettingsVisibilityLVData((LiveData<?>) object, fieldId);
            }
            case 1: {
                return onChangeViewmodelEnableCancelLVData((LiveData<?>) object, fieldId);
            }
            case 2: {
                return onChangeViewmodelCancelButtonText((ObservableInt) object, fieldId);
            }
            case 3: {
                return onChangeViewmodelEnableRetryLVData((LiveData<?>) object, fieldId);
            }
            case 4: {
                return onChangeViewmodelProgressVisibilityLVData((LiveData<?>) object, fieldId);
            }
            case 5: {
                return onChangeViewmodelRetryVisibilityLVDATA((LiveData<?>) object, fieldId);
            }
            case 6: {
                return onChangeViewmodelEnableReconnectLVData((LiveData<?>) object, fieldId);
            }
            case 7: {
                return onChangeViewmodelProgressLvData((LiveData<?>) object, fieldId);
            }
        }
        return false;
    }

    // fieldId 0 means that the whole object changed
    private boolean onChangeViewmodelSettingsVisibilityLVData(LiveData<?> viewmodelSettingsVisibilityLVDATA, int fieldId) {
        // Only fieldId 0 marks the value dirty; any other fieldId sets nothing and returns false.
        // The bit set here, 0x1, drives connectButton's visibility.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewmodelEnableCancelLVData(LiveData<?> viewmodelEnableCancelLVData, int fieldId) {
        // Sets 0x2, which drives cancelButton's enabled state.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewmodelCancelButtonText(ObservableInt viewmodelCancelButtonText, int fieldId) {
        // Sets 0x4, picked up through mask 0x304 for the cancel button text.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewmodelEnableRetryLVData(LiveData<?> viewmodelEnableRetryLVData, int fieldId) {
        // Sets 0x8, which drives retryButton's enabled state.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewmodelProgressVisibilityLVData(LiveData<?> viewmodelProgressVisibilityLVData, int fieldId) {
        // Sets 0x10, which drives progressBar2's visibility.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewmodelRetryVisibilityLVDATA(LiveData<?> viewmodelRetryVisibilityLVDATA, int fieldId) {
        // Sets 0x20, which drives retryButton's visibility.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewmodelEnableReconnectLVData(LiveData<?> viewmodelEnableReconnectLVData, int fieldId) {
        // Sets 0x40, which drives connectButton's enabled state.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewmodelProgressLvData(LiveData<?> viewmodelProgressLvData, int fieldId) {
        // Sets 0x80, which drives progressBar2's progress value.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
}
