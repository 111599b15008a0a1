package com.zalrolix.screens.mydeals.upsell.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrolix.common.MDCart;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoActivity;
import com.zalrolix.image.ImageLoader;
import com.zalrolix.mydeaslib.ResourceIds;
import com.zalrolix.screens.mydeals.upsell.ProductFactory;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplate;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskTemplates;

import java.util.ArrayList;

/**
 * The designer of a product: its template from the catalogue with the user's photo in the photo
 * area and the caption below. The photo is picked from the photo sources; the caption is edited on
 * the host's text page. Next is offered once a photo is in.
 */
public class ProductDesignFragment extends MDBaseUpsellFragment {
    static final int REQUEST_PHOTO = 0x5150;

    private String templateId;
    private ProductPreviewLayout previewLayout;
    private ImageView templateImage;
    private ImageView photoImage;
    private TextView captionText;

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
        if (getView() != null) {
            refresh();
        }
    }

    protected MDBaseUpsellActivity host() {
        return (MDBaseUpsellActivity) getActivity();
    }

    protected DesignItemManager store() {
        return DesignItemManager.of(host().getProductType());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (templateId == null && getArguments() != null) {
            templateId = getArguments().getString("templateId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds.layout.fragment_product_designer, container, false);
        previewLayout = view.findViewById(ResourceIds.id.preview_layout);
        templateImage = view.findViewById(ResourceIds.id.template_image);
        photoImage = view.findViewById(ResourceIds.id.photo_image);
        captionText = view.findViewById(ResourceIds.id.caption_text);
        view.findViewById(ResourceIds.id.add_photo_button).setOnClickListener(v ->
                startActivityForResult(SelectPhotoActivity.createIntent(getContext()), REQUEST_PHOTO));
        view.findViewById(ResourceIds.id.edit_text_button).setOnClickListener(v -> host().showTextEdit(templateId, 0));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refresh();
        }
    }

    private void refresh() {
        DesignItem item = store().getCurrentItem();
        item.setTemplateId(templateId);

        DynamicTemplate template = MaskTemplates.getMaskTemplate(templateId).getTemplate();
        previewLayout.setTemplate(template);
        if (template != null && !TextUtils.isEmpty(template.url)) {
            ImageLoader.getInstance().displayImage(template.url, templateImage);
        }
        if (item.hasPhoto()) {
            ImageLoader.getInstance().displayImage(item.getPhotoPath(), photoImage);
        }
        captionText.setText(item.getCaption().getText());

        editingItem = item.hasPhoto() ? item : null;
        host().getActionButton().setVisibility(item.hasPhoto() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PHOTO || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        ArrayList<String> paths = data.getStringArrayListExtra(SelectPhotoActivity.EXTRA_PICKED_PATHS);
        if (paths != null && !paths.isEmpty()) {
            store().getCurrentItem().setPhotoPath(paths.get(0));
            if (getView() != null) {
                refresh();
            }
        }
    }

    @Override
    public boolean canProceed() {
        return store().isReady();
    }

    /**
     * The design goes into the MyDeals cart as the upsell's product, at its first size's price.
     */
    @Override
    public void onNext() {
        ProductFactory.UpsellItem upsell = UpsellManager.getInstance().getCurrentUpsell();
        ProductFactory.ProductInfo product = upsell == null ? null : upsell.getFirstProduct();
        if (product == null) {
            return;
        }
        MDCart.MDCartItem cartItem = new MDCart.MDCartItem();
        cartItem.setProductId(product.getSku());
        cartItem.setProductName(product.getSku());
        cartItem.setPrice(product.getSizeOptions().isEmpty() ? 0 : product.getSizeOptions().get(0).getPrice());
        MDCart.getInstance().addItem(cartItem);
    }

    /**
     * Back from the designer returns to the template picker.
     */
    public void handleBack() {
        host().showViewPager();
    }
}
