// Stand-in for org.koin.android.viewmodel.ViewModelOwner of koin-android-viewmodel 2.2.2, whose
// published classes are built against android.arch / android.support; it hands on to the AndroidX
// build of the same library (koin-androidx-viewmodel 2.2.2).
package org.koin.android.viewmodel

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/** The store that a view model is kept in. */
class ViewModelOwner(val store: ViewModelStore) {
    companion object {
        fun from(storeOwner: ViewModelStoreOwner) = ViewModelOwner(storeOwner.viewModelStore)
    }
}
