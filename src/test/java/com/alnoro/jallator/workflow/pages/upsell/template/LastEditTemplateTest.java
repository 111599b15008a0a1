package com.alnoro.jallator.workflow.pages.upsell.template;

import static org.junit.Assert.assertEquals;

import com.zalrolix.screens.mydeals.upsell.ProductFactory;
import com.zalrolix.screens.mydeals.upsell.ProductType;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateSelection;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LastEditTemplateTest {

    @After
    public void reset() {
        UpsellManager.getInstance().setCurrentUpsell(null);
    }

    @Test
    public void theTemplatePickedForAProductIsItsLastEditedOneNextTime() {
        ProductFactory.UpsellItem mug = new ProductFactory.UpsellItem();
        mug.setProductType(ProductType.MUG);
        ProductFactory.UpsellItem pillow = new ProductFactory.UpsellItem();
        pillow.setProductType(ProductType.PILLOW);

        UpsellManager.getInstance().setCurrentUpsell(mug);
        TemplateSelection.getInstance().setTemplateId("mug_hearts");
        UpsellManager.getInstance().setCurrentUpsell(pillow);
        LastEditTemplate.getInstance().loadLastEditTemplateId();
        assertEquals("", LastEditTemplate.getInstance().getLastEditTemplateId());

        UpsellManager.getInstance().setCurrentUpsell(mug);
        LastEditTemplate.getInstance().loadLastEditTemplateId();
        assertEquals("mug_hearts", LastEditTemplate.getInstance().getLastEditTemplateId());
    }
}
