package com.alnoro.jallator.workflow.pages.account;

import android.content.Intent;
import android.os.Bundle;

import com.alnoro.jallator.AppController;
import com.alnoro.jallator.PurpleRainApp;
import com.alnoro.jallator.info.UserSession;
import com.alnoro.wrenda.commonlibrary.data.PreferenceStore;
import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.zalrolix.fpnl.R;

/**
 * Stand-in for the sign-in screen: signing in is an outside service that is not rebuilt here.
 * The screen says so; once somebody is signed in (only a test's own call signs someone in) it
 * goes on to the page that asked for the sign-in: "ForwardPage", a class name under
 * com.alnoro.jallator (e.g. "workflow.pages.payment.PaymentActivity"), with this intent's extras.
 */
public class SigninActivity extends BaseActivity {

    /**
     * The stand-in's own switch, for a test's call: the outside service signed that user in. The
     * app keeps the session and email as after a sign-in, and MyDeals takes the user on.
     */
    public static void signIn(String session, String email) {
        PreferenceStore.instance().putString(AppController.PREF_KEY_SESSION, session);
        PurpleRainApp.getLastInstance().getSharedPreferences("pref_autologin", 0).edit().putString("email", email).apply();
        UserSession.joinMyDeals();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String forwardPage = getIntent().getStringExtra("ForwardPage");
        if (UserSession.hasLogin() && forwardPage != null) {
            Intent intent = new Intent(getIntent());
            intent.setClassName(this, "com.alnoro.jallator." + forwardPage);
            startActivity(intent);
            finish();
        }
    }
}
