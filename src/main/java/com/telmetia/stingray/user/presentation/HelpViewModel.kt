/*
 * Builds the set of help actions for a help screen and routes each tapped action to
 * HelpActionManager, with all but SendLogs also logged through HelpAnalytics. init must run first.
 * It picks the actions from the managed flag and the environment, posts the version label and sets
 * the analytics app version. onActionClick then maps each HelpViewAction case to its manager call.
 */
package com.telmetia.stingray.user.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.telmetia.stingray.analytics.HelpAnalytics
import com.telmetia.stingray.common.environment.AlStingrayEnvironment
import com.telmetia.stingray.common.environment.IAlStingrayEnvironment
import com.telmetia.stingray.common.presentation.BaseViewModel
import com.telmetia.stingray.user.domain.HelpActionManager
import com.telmetia.stingray.user.domain.HelpViewAction

class HelpViewModel(private val analytics: HelpAnalytics,
                    private val environment: IAlStingrayEnvironment,
                    private val isEngageManaged: Boolean,
                    private val versionNameValue: String,
                    private val formattedAppVersion: String,
                    private val helpActionManager: HelpActionManager) : BaseViewModel() {

    private val _actionsToDisplay: MutableLiveData<List<HelpViewAction>> = MutableLiveData()
    val actionsToDisplay: LiveData<List<HelpViewAction>> = _actionsToDisplay

    private val _versionName: MutableLiveData<String> = MutableLiveData()
    val versionName: LiveData<String> = _versionName

    fun init() {
        // Insertion order is display order: managed in a non-production environment gives
        // TechSupport, YouTube, HowToApp, Feedback, SendLogs, while unmanaged in production gives
        // only YouTube, HowToApp, Feedback.
        val actionList = ArrayList<HelpViewAction>().apply {
            // Tech Support not always available dependent on managed status
            if (isEngageManaged) {
                add(HelpViewAction.TechSupport)
            }
            add(HelpViewAction.YouTube)
            add(HelpViewAction.HowToApp)
            add(HelpViewAction.Feedback)

            // Help option for sending logs, only add for non-production environments
            if (environment !== AlStingrayEnvironment.PRODUCTION) {
                add(HelpViewAction.SendLogs)
            }
        }

        _actionsToDisplay.postValue(actionList)
        actionList.add(HelpViewAction.Policies)
        // For example, a versionNameValue of "2.3" gives "Version 2.3".
        _versionName.postValue("Version $versionNameValue")
        analytics.appVersion = formattedAppVersion
    }

    fun onActionClick(action: HelpViewAction) {
        when (action) {
            HelpViewAction.HowToApp -> {
                helpActionManager.openInstructionsLink()
                analytics.logHowToAnalytics()
            }
            HelpViewAction.YouTube -> {
                helpActionManager.openYoutubeLink()
                analytics.logYoutubeChannelAnalytics()
            }
            HelpViewAction.Feedback -> {
                helpActionManager.sendFeedback()
                analytics.logFeedbackAnalytics()
            }
            HelpViewAction.TechSupport -> {
                helpActionManager.callTechSupport()
                analytics.logTechSupportAnalytics()
            }
            HelpViewAction.Policies -> {
                helpActionManager.policies()
                analytics.logPolicies()
            }
            // SendLogs is the only action here with no analytics call.
            HelpViewAction.SendLogs -> helpActionManager.sendLogs()
        }
    }
}
