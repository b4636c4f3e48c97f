/*
 * Creates DebugLogsViewModel for a ViewModelProvider, passing in the application and repository
 * this factory holds, and refuses any other class.
 */
package com.telmetia.stingray.debuglogs.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.telmetia.stingray.debuglogs.repository.DebugLogsRepository

/**
 * Builds DebugLogsViewModel with the application and the repository of the device's log folder.
 */
class DebugLogsViewModelFactory(
    private val application: Application,
    private val repository: DebugLogsRepository
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // True when modelClass is DebugLogsViewModel or one of its supertypes, such as ViewModel,
        // so the cast below holds.
        if (modelClass.isAssignableFrom(DebugLogsViewModel::class.java)) {
            return DebugLogsViewModel(application, repository) as T
        }
        // Every unrelated class ends here.
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
