/*
 * Checks that one MessageCatalog lookup answers both a view id and an action-key constant with its
 * text.
 */
package com.alnoro.jallator.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalrolix.fpnl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageCatalogTest {

    @Test
    public void describesViewsByIdAndActionsByKey() {
        MessageCatalog catalog = new MessageCatalog();

        assertEquals("Tap to get started", catalog.getMessage(R.id.root_layout));
        assertEquals("Quantity increased", catalog.getMessage(MessageCatalog.keyQuantityIncreased));
        // A view with no entry gives null rather than any default text.
        assertNull(catalog.getMessage(R.id.toolbar));
    }
}
