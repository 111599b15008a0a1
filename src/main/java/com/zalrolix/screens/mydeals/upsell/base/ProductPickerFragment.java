/*
 * Lists the product templates from DynamicPcuManager as pages of a ViewPager2, one page per
 * template id. Each page shows the template's picture and a choose button. Choosing a template
 * goes through onTemplateChosen to the host's designer. The host can ask, through the
 * "resetPosition" argument, for the pager to go back to the first page the next time it shows.
 */
package com.zalrolix.screens.mydeals.upsell.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.zalrolix.image.ImageLoader;
import com.zalrolix.mydeaslib.ResourceIds;
import com.zalrolix.screens.MDBaseFragment;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPcuManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplate;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskTemplates;

import java.util.List;

/**
 * The product's templates, one page each with its picture from the catalogue; choosing one opens
 * its design.
 */
public class ProductPickerFragment extends MDBaseFragment {
    /**
     * The pager is the fragment's whole view, because the layout's root is the ViewPager2.
     */
    private ViewPager2 pager;

    protected MDBaseUpsellActivity host() {
        return (MDBaseUpsellActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pager = (ViewPager2) inflater.inflate(ResourceIds.layout.fragment_product_picker, container, false);
        // The template ids are read once, when the view is created, so later changes to the list
        // are not picked up until the view is rebuilt.
        pager.setAdapter(new TemplateAdapter(DynamicPcuManager.getInstance().getTemplateIds()));
        return pager;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The reset is checked both on resume and when the fragment is shown again, because hiding
        // does not pause the fragment.
        applyResetPosition();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            applyResetPosition();
        }
    }

    /**
     * The host can ask (argument "resetPosition") for the first template on the next showing.
     */
    private void applyResetPosition() {
        if (getArguments() != null && getArguments().getBoolean("resetPosition")) {
            // Jumps to the first page without animation. Removing the flag makes each request take
            // effect only once.
            pager.setCurrentItem(0, false);
            getArguments().remove("resetPosition");
        }
    }

    /**
     * Subclasses can override this to send a chosen template to a different page.
     */
    protected void onTemplateChosen(String templateId) {
        host().showDesignerFragment(templateId);
    }

    /**
     * Back from the picker leaves the upsell, asking first when a design is under way.
     */
    public void handleBack() {
        // A design counts as under way when its current item has a photo; in that case the host
        // asks for confirmation instead of leaving at once.
        if (DesignItemManager.of(host().getProductType()).isReady()) {
            host().showConfirmDialog();
        } else {
            host().skipUpsell();
        }
    }

    /**
     * The picture of a template in its page; a product with other templates shows its own.
     */
    protected void showTemplateImage(String templateId, ImageView imageView) {
        showTemplate(templateId, imageView);
    }

    /**
     * Shows the template's sample picture (else its picture) in the view.
     */
    public static void showTemplate(String templateId, ImageView imageView) {
        DynamicTemplate template = MaskTemplates.getMaskTemplate(templateId).getTemplate();
        if (template != null) {
            // The sample picture is used when present; for example, an empty sampleUrl falls back
            // to url.
            String url = TextUtils.isEmpty(template.sampleUrl) ? template.url : template.sampleUrl;
            ImageLoader.getInstance().displayImage(url, imageView);
        }
        // The content description is set even when no template is found.
        imageView.setContentDescription(templateId);
    }

    private class TemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<String> templateIds;

        TemplateAdapter(List<String> templateIds) {
            this.templateIds = templateIds;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(ResourceIds.layout.item_product_template, parent, false);
            // ViewHolder is abstract, so an empty anonymous subclass is used.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            String templateId = templateIds.get(position);
            showTemplateImage(templateId, holder.itemView.findViewById(ResourceIds.id.template_image));
            // The listener is set again on every bind, so a recycled page opens the template it
            // currently shows.
            holder.itemView.findViewById(ResourceIds.id.choose_button).setOnClickListener(v -> onTemplateChosen(templateId));
        }

        @Override
        public int getItemCount() {
            return templateIds.size();
        }
    }
}
