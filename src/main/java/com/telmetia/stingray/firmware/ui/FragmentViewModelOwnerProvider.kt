/*
 * Gives Koin a ViewModelOwner built from the given fragment each time it is invoked.
 */
package com.telmetia.stingray.firmware.ui

import androidx.fragment.app.Fragment
import org.koin.androidx.viewmodel.ViewModelOwner

class FragmentViewModelOwnerProvider(private val fragment: Fragment) : () -> ViewModelOwner {
    override fun invoke() = ViewModelOwner.from(fragment)
}
