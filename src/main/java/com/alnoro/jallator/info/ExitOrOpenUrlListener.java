/*
 * Dialog button handler that either opens a URL in a viewing activity, started from the last known
 * activity, or ends the process; each constructor sets up only one of the two.
 */
package com.alnoro.jallator.info;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.alnoro.jallator.FBYActivity;

class ExitOrOpenUrlListener implements DialogInterface.OnClickListener {
    private boolean exitAfterClick = false;
    private String url;

    public ExitOrOpenUrlListener(String urlStr) {
        url = urlStr;
    }

    public ExitOrOpenUrlListener(boolean isExitNext) {
        exitAfterClick = isExitNext;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            if (url != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    // With no activity available the URL is not opened, and failures to start it
                    // are swallowed.
                    if (FBYActivity.getLastPossibleActivity() != null)
                        FBYActivity.getLastPossibleActivity().startActivity(intent);
                } catch (Exception e) {

                }
            }
            // Only the boolean constructor can set this, and it leaves url null.
            if (exitAfterClick)
                System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
