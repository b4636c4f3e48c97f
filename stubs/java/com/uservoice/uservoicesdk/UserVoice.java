// Stand-in for the UserVoice Android SDK (not served by Maven Central): its feedback portal is an
// outside service, so launching it only tells the user that feedback is not available here.
package com.uservoice.uservoicesdk;

import android.content.Context;
import android.widget.Toast;

public class UserVoice {
    public static void launchUserVoice(Context context) {
        Toast.makeText(context, "Feedback is not available", Toast.LENGTH_SHORT).show();
    }
}
