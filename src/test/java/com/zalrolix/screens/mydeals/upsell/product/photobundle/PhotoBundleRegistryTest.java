/*
 * Checks the singleton photo-bundle registry and how a bundle keeps its photos in step with the
 * shared cart. The registry is process-wide, so it is emptied after every test. The helper builds
 * a photo whose cart item is already in both the cart and the bundle, which is the state addPhoto
 * works on when it replaces a slot's photo.
 */
package com.zalrolix.screens.mydeals.upsell.product.photobundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.zalrolix.common.MDCart;
import com.zalrolix.screens.mydeals.upsell.product.photobundle.model.PhotoBundleItem;
import com.zalrolix.screens.mydeals.upsell.product.photobundle.model.PhotoBundlePhoto;
import com.zalrolix.screens.mydeals.upsell.product.photobundle.model.PhotoBundleRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotoBundleRegistryTest {

    /**
     * Runs after each test so that a bundle created under one key does not carry over to the next
     * test through the registry singleton.
     */
    @After
    public void clear() {
        PhotoBundleRegistry.getInstance().clear();
    }

    /**
     * Adds a fresh cart item to the global cart and to the bundle, then links the photo to that
     * item's id; findItem later looks the id up in the same cart.
     */
    private static PhotoBundlePhoto photoInCart(String viewId, PhotoBundleItem bundle) {
        MDCart.MDCartItem cartItem = new MDCart.MDCartItem();
        MDCart.getInstance().addItem(cartItem);
        bundle.addCartItem(cartItem);
        PhotoBundlePhoto photo = new PhotoBundlePhoto(viewId);
        photo.setCartItemId(cartItem.getId());
        return photo;
    }

    @Test
    public void aGroupKeepsOneBundleAndEachSlotOnePhoto() {
        PhotoBundleRegistry registry = PhotoBundleRegistry.getInstance();
        assertNull(registry.getOrCreateItem(""));
        PhotoBundleItem bundle = registry.getOrCreateItem("magnets_3");
        assertSame(bundle, registry.getOrCreateItem("magnets_3"));

        PhotoBundlePhoto first = photoInCart("slot_0", bundle);
        PhotoBundlePhoto other = photoInCart("slot_1", bundle);
        bundle.addPhoto(first);
        bundle.addPhoto(other);
        // A second photo for slot_0: adding it replaces the first one in that slot, so the bundle
        // stays at two photos.
        PhotoBundlePhoto replacement = photoInCart("slot_0", bundle);
        bundle.addPhoto(replacement);

        assertEquals(2, bundle.getPhotos().size());
        assertSame(replacement, bundle.findPhoto("slot_0"));
        // The replaced photo's cart item leaves the cart; the others stay.
        assertNull(MDCart.getInstance().findItem(first.getCartItemId()));
        assertEquals(other.getCartItemId(), MDCart.getInstance().findItem(other.getCartItemId()).getId());
        assertEquals(replacement.getCartItemId(), MDCart.getInstance().findItem(replacement.getCartItemId()).getId());
    }
}
