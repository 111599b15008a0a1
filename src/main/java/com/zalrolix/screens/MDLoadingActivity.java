package com.zalrolix.screens;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.zalrolix.MyDealsCallbacks;
import com.zalrolix.MyDealsUpsellHelper;
import com.zalrolix.fpnl.R;
import com.zalrolix.repository.MyDealsRepository;
import com.zalrolix.screens.mydeals.upsell.DeeplinkChecker;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;

import org.json.JSONObject;

/**
 * Shown while the deals are fetched from the server; then the deals list opens in its place,
 * started from the source given as "PARAM_FROM", for the order cart "PARAM_NORMAL_CART_ID".
 */
public class MDLoadingActivity extends AppCompatActivity {

    private static MyDealsCallbacks.MyDealsStatusListener statusListener;

    /**
     * The listener the deals list reports to once it opens.
     */
    public static void setMyDealsStatusListener(MyDealsCallbacks.MyDealsStatusListener listener) {
        statusListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress);
        final DeeplinkChecker from = (DeeplinkChecker) getIntent().getSerializableExtra("PARAM_FROM");
        final String cartId = getIntent().getStringExtra("PARAM_NORMAL_CART_ID");
        MyDealsRepository.getInstance().getMyDealsListFromService(new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                MyDealsCallbacks.setMyDealsStatusListener(statusListener);
                UpsellManager.getInstance().setSource(from);
                MyDealsUpsellHelper.getInstance().setCartItems(cartId);
                MyDealsUpsellHelper.getInstance().startUpsellFlow(MDLoadingActivity.this);
                finish();
            }

            @Override
            public void onFailure(String msg) {
                Toast.makeText(MDLoadingActivity.this, R.string.deals_load_failed, Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }
}
