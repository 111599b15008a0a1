/*
 * Shows the deals that UpsellManager holds and routes each choice. Choosing a deal first makes it
 * UpsellManager's current upsell; then a product type in DESIGNED_IN_TEMPLATE opens in the
 * template activity, and any other goes to the host app through MyDealsCallbacks. The source
 * UpsellManager recorded when the flow started decides what back reports, and whether a host-app
 * product is marked as coming from the left drawer.
 */
package com.zalrolix.screens.mydeals.list;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrolix.MyDealsCallbacks;
import com.zalrolix.MyDealsUpsellHelper;
import com.zalrolix.fpnl.R;
import com.zalrolix.image.ImageLoader;
import com.zalrolix.screens.mydeals.upsell.DeeplinkChecker;
import com.zalrolix.screens.mydeals.upsell.ProductFactory;
import com.zalrolix.screens.mydeals.upsell.ProductType;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.UpsellSource;

import java.util.EnumSet;
import java.util.List;

/**
 * The MyDeals list: the deals of the loaded feed, in feed order. Choosing one opens its product
 * (see openDeal); "No thanks" and back end the deals.
 */
public class MyDealsListActivity extends AppCompatActivity {

    /**
     * Both openDeal and UpsellManager.startUpsellWithData check this set, so adding a type here
     * moves it from the host app's screens to the template activity in both places.
     */
    public static final EnumSet<ProductType> DESIGNED_IN_TEMPLATE = EnumSet.of(ProductType.MUG, ProductType.PILLOW,
            ProductType.MASK, ProductType.BLANKET, ProductType.JOURNAL, ProductType.DYNAMIC);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_deals_list);
        setTitle(R.string.my_deals_title);
        if (getSupportActionBar() != null) {
            // The up arrow shows unless the intent sets "show_back_" to false; a missing extra
            // counts as true, so startUpsellFlow and startUpsellFlowDirect both show it.
            getSupportActionBar().setDisplayHomeAsUpEnabled(getIntent().getBooleanExtra("show_back_", true));
        }
        RecyclerView list = findViewById(R.id.deals_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The adapter keeps the same list object that UpsellManager returns, so rows read the list
        // as it stands when they bind.
        list.setAdapter(new DealsAdapter(UpsellManager.getInstance().getUpsellList()));
        findViewById(R.id.deals_no_thanks).setOnClickListener(v -> {
            // The listener hears of the refusal before the screen closes.
            MyDealsCallbacks.myDealsNoThanks(this);
            finish();
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up goes through onBackPressed so that it reports to the listener just as the system
            // back does.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back from deals shown before checkout or after the cart tells the listener it came from
     * the before-checkout welcome; any other back comes from the photo products.
     */
    @Override
    public void onBackPressed() {
        DeeplinkChecker source = UpsellManager.getInstance().getSource();
        // Only these two sources count as before checkout; every other source, and a null one, is
        // reported as PCU.
        boolean beforeCheckout = source == DeeplinkChecker.DEALS_BEFORE_CHECKOUT || source == DeeplinkChecker.DEALS_AFTER_CART;
        MyDealsCallbacks.myDealsBack(beforeCheckout ? MyDealsCallbacks.MyDealsEntryPoint.BC_WELCOME
                : MyDealsCallbacks.MyDealsEntryPoint.PCU, MyDealsCallbacks.MyDealsAction.NO_THANKS);
        // The report is made before the activity finishes.
        super.onBackPressed();
    }

    /**
     * The products the template activity designs open there; the others (the holiday card and
     * the stamp) go to the host app's screens through the MyDeals listener.
     */
    private void openDeal(ProductFactory.UpsellItem item) {
        // This must come first: setCurrentUpsell starts a free series for the item unless the
        // source is the drawer, and the template or host screen reads the current upsell.
        UpsellManager.getInstance().setCurrentUpsell(item);
        if (DESIGNED_IN_TEMPLATE.contains(item.getProductType())) {
            MyDealsUpsellHelper.getInstance().openUpsellTemplate(this, item.getProductType(), true);
            return;
        }
        // Only a drawer source is passed on, as LEFT_DRAWER; every other source, null included,
        // passes null.
        UpsellSource from = DeeplinkChecker.isFromDrawer(UpsellManager.getInstance().getSource()) ? UpsellSource.LEFT_DRAWER : null;
        MyDealsCallbacks.myDealsGoFPUpsell(item.getProductType(), null, true, from);
    }

    private class DealsAdapter extends RecyclerView.Adapter<DealHolder> {
        private final List<ProductFactory.UpsellItem> deals;

        DealsAdapter(List<ProductFactory.UpsellItem> deals) {
            this.deals = deals;
        }

        @NonNull
        @Override
        public DealHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new DealHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_deal, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull DealHolder holder, int position) {
            ProductFactory.UpsellItem deal = deals.get(position);
            holder.title.setText(deal.getItemTitle());
            holder.subtitle.setText(deal.getItemSubtitle());
            holder.price.setText(deal.getItemPrice());
            // Rows are recycled, so a deal with no picture cancels any pending load into this
            // ImageView and clears it; otherwise the previous deal's picture could stay.
            if (!TextUtils.isEmpty(deal.getItemPicture())) {
                ImageLoader.getInstance().displayImage(deal.getItemPicture(), holder.picture);
            } else {
                ImageLoader.getInstance().cancelDisplayTask(holder.picture);
                holder.picture.setImageDrawable(null);
            }
            // The listener is set on each bind so a recycled row opens the deal it shows now.
            holder.itemView.setOnClickListener(v -> openDeal(deal));
        }

        @Override
        public int getItemCount() {
            return deals.size();
        }
    }

    private static class DealHolder extends RecyclerView.ViewHolder {
        final ImageView picture;
        final TextView title;
        final TextView subtitle;
        final TextView price;

        DealHolder(View view) {
            super(view);
            picture = view.findViewById(R.id.deal_picture);
            title = view.findViewById(R.id.deal_title);
            subtitle = view.findViewById(R.id.deal_subtitle);
            price = view.findViewById(R.id.deal_price);
        }
    }
}
