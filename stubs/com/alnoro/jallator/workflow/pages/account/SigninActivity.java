package com.alnoro.jallator.workflow.pages.account;

import android.content.Intent;
import android.os.Bundle;

import com.alnoro.jallator.info.UserSession;
import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.zalrolix.fpnl.R;

/**
 * Stand-in for the sign-in screen: signing in is an outside service that is not rebuilt here.
 * The screen says so; once somebody is signed in (only a test's own call signs someone in) it
 * goes on to the page that asked for the sign-in: "ForwardPage", a class name under
 * com.alnoro.jallator (e.g. "workflow.pages.payment.PaymentActivity"), with this intent's extras.
 */
public class SigninActivity extends BaseActivity {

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
