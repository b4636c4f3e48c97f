/*
 * Concrete EULA binding that connects the disagree, agree and close buttons to the bound
 * EulaViewModel. The constructor maps the layout's views into an array, hands them to the
 * superclass, creates three click callbacks numbered 1 to 3 and invalidates. Dirty bit 0x1 records
 * a new view model and bit 0x2 a full invalidation; executeBindings attaches the listeners only
 * for 0x2. Click handling reads mViewmodel at the moment of the tap, so a model set later takes
 * effect without reattaching listeners.
 */
package com.telmetia.stingray.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telmetia.stingray.R;

public class WebviewEulaBindingImpl extends WebviewEulaBinding implements com.telmetia.stingray.generated.callback.OnClickListener.Listener {

    /**
     * Gives the views found by id their slots 4 to 7 in the bindings array; slots 0 to 3 hold the
     * root and the three buttons, whose tags the constructor clears.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.eulaTitle, 4);
        sViewsWithIds.put(R.id.imageView3, 5);
        sViewsWithIds.put(R.id.eula, 6);
        sViewsWithIds.put(R.id.buttons, 7);
    }
    @Nullable
    public final com.telmetia.stingray.generated.callback.OnClickListener mCallback3;
    @Nullable
    public final com.telmetia.stingray.generated.callback.OnClickListener mCallback1;
    @Nullable
    public final com.telmetia.stingray.generated.callback.OnClickListener mCallback2;

    public WebviewEulaBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the size of the bindings array, one slot for each of indices 0 to 7 used below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }
    private WebviewEulaBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable local fields, which matches onFieldChange always returning false.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[2]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[1]
            , (android.webkit.WebView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            );
        // The tags served only to locate these views while mapping, so they are reset to null.
        this.agree.setTag(null);
        this.close.setTag(null);
        this.disagree.setTag(null);
        ((android.widget.LinearLayout) bindings[0]).setTag(null);
        setRootTag(root);
        // Each callback carries the source id that _internalCallbackOnClick switches on.
        mCallback3 = new com.telmetia.stingray.generated.callback.OnClickListener(this, 3);
        mCallback1 = new com.telmetia.stingray.generated.callback.OnClickListener(this, 1);
        mCallback2 = new com.telmetia.stingray.generated.callback.OnClickListener(this, 2);
        // Sets bit 0x2 so the first executeBindings attaches all three listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so any pending bits are replaced by 0x2 alone.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // mDirtyFlags starts with every bit set and becomes 0x2 once the constructor's
            // invalidateAll runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is the view model variable; any other id returns false and changes nothing.
        if (1 == variableId) {
            setViewmodel((com.telmetia.stingray.auth.ui.signup.eula.EulaViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewmodel(@Nullable com.telmetia.stingray.auth.ui.signup.eula.EulaViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            // Bit 0x1 is not tested in executeBindings, because the click handlers read mViewmodel
            // directly when a button is tapped.
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers registered for property id 1, the same id setVariable accepts.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the flags under the lock so changes arriving during this pass set
            // bits for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // After construction the flags are 0x2, so the listeners are attached; a later
        // setViewmodel sets only 0x1, and 0x1 & 0x2 is 0, so the listeners stay as they are.
        if ((dirtyFlags & 0x2L) != 0) {
            this.agree.setOnClickListener(mCallback2);
            this.close.setOnClickListener(mCallback3);
            this.disagree.setOnClickListener(mCallback1);
        }
    }

    // Source ids: 1 = disagree, 2 = agree, 3 = close
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Tapping close reaches case 3 and calls eulaDeclinedClicked, the same as disagree in case
        // 1, while agree calls eulaAcceptedClicked; with no view model set, a tap does nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                com.telmetia.stingray.auth.ui.signup.eula.EulaViewModel viewmodel = mViewmodel;
                boolean viewmodelJavaLangObjectNull = false;

                viewmodelJavaLangObjectNull = (viewmodel) != (null);
                if (viewmodelJavaLangObjectNull) {

                    viewmodel.eulaDeclinedClicked();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                com.telmetia.stingray.auth.ui.signup.eula.EulaViewModel viewmodel = mViewmodel;
                boolean viewmodelJavaLangObjectNull = false;

                viewmodelJavaLangObjectNull = (viewmodel) != (null);
                if (viewmodelJavaLangObjectNull) {

                    viewmodel.eulaAcceptedClicked();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                com.telmetia.stingray.auth.ui.signup.eula.EulaViewModel viewmodel = mViewmodel;
                boolean viewmodelJavaLangObjectNull = false;

                viewmodelJavaLangObjectNull = (viewmodel) != (null);
                if (viewmodelJavaLangObjectNull) {

                    viewmodel.eulaDeclinedClicked();
                }
                break;
            }
        }
    }

    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewmodel
        flag 1 (0x2L): null
    flag mapping end*/
}
