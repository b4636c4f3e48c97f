/*
 * Defines each help-screen entry as a fixed singleton carrying its icon, title and subtitle
 * resource ids. Being sealed, a when over the six entries can be exhaustive without an else
 * branch.
 */
package com.telmetia.stingray.user.domain

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.telmetia.stingray.R

/**
 * The annotations let lint flag arguments that are not drawable or string resource ids.
 */
sealed class HelpViewAction(@DrawableRes val icon: Int, @StringRes val title: Int,
                            @StringRes val subtitle: Int){

    object TechSupport: HelpViewAction(R.drawable.ic_phone_grey, R.string.ui_technicalSupport,
        R.string.ui_technicalSupportNumber)
    object YouTube: HelpViewAction(R.drawable.ic_youtube_grey, R.string.ui_youTubeChannel,
        R.string.ui_youTubeChannelSubtitle)
    object HowToApp: HelpViewAction(R.drawable.ic_screwdriver_grey, R.string.ui_howToApp,
        R.string.ui_openInBrowser)
    object Feedback: HelpViewAction(R.drawable.ic_lightbulb_grey, R.string.ui_feedBack,
        R.string.ui_askQuestionsSubmitIdeas)
    object SendLogs: HelpViewAction(R.drawable.ic_send_logs, R.string.ui_send_log,
        R.string.ui_send_log_description)
    object Policies: HelpViewAction(R.drawable.ic_policies, R.string.ui_policies,
        R.string.ui_policies_description)
}
