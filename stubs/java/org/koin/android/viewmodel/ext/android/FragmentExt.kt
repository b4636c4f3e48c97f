// Stand-in for the Fragment view-model extensions of koin-android-viewmodel 2.2.2 (see
// ViewModelOwner.kt); each call hands on to koin-androidx-viewmodel 2.2.2.
package org.koin.android.viewmodel.ext.android

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import org.koin.android.viewmodel.ViewModelOwner
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import kotlin.reflect.KClass
import org.koin.androidx.viewmodel.ViewModelOwner as AndroidxViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel as androidxGetViewModel

/** A view model kept in [owner]'s store (the fragment's own by default). */
fun <T : ViewModel> Fragment.getViewModel(
    qualifier: Qualifier?,
    owner: () -> ViewModelOwner,
    clazz: KClass<T>,
    parameters: ParametersDefinition?
): T = androidxGetViewModel(qualifier, null, { AndroidxViewModelOwner(owner().store) }, clazz, parameters)

inline fun <reified T : ViewModel> Fragment.getViewModel(
    qualifier: Qualifier? = null,
    noinline owner: () -> ViewModelOwner = { ViewModelOwner.from(this) },
    noinline parameters: ParametersDefinition? = null
): T = getViewModel(qualifier, owner, T::class, parameters)

inline fun <reified T : ViewModel> Fragment.viewModel(
    qualifier: Qualifier? = null,
    noinline owner: () -> ViewModelOwner = { ViewModelOwner.from(this) },
    noinline parameters: ParametersDefinition? = null
): Lazy<T> = lazy(LazyThreadSafetyMode.NONE) { getViewModel(qualifier, owner, T::class, parameters) }

/** A view model kept in the activity's store (or [owner]'s), shared with its other fragments. */
inline fun <reified T : ViewModel> Fragment.sharedViewModel(
    qualifier: Qualifier? = null,
    noinline owner: () -> ViewModelOwner = { ViewModelOwner.from(requireActivity()) },
    noinline parameters: ParametersDefinition? = null
): Lazy<T> = lazy(LazyThreadSafetyMode.NONE) { getViewModel(qualifier, owner, T::class, parameters) }
