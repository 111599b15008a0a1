/*
 * Runs the design steps of an upsell inside one fragment container. onCreate reads the product
 * type, captures campaign params from the per-product managers and picks the first screen. Each
 * show method sets the toolbar, title and Next button, then hands its fragment to showFragment,
 * which hides every attached fragment and shows or adds the requested one, so each screen fragment
 * is built once, kept in a field and reused. onBackPressed finds the first held fragment that is
 * visible and routes to the previous step, a confirm dialog or an exit. Leaving goes through
 * proceedToNext, skipUpsell or exitUpsell, which share the timer field and singleton managers such
 * as UpsellManager, DynamicPcuManager and MDCart.
 */
package com.zalrolix.screens.mydeals.upsell.page;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.data.ActivityNames;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.tools.DeviceTypeUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.alnoro.wrenda.commonlibrary.tools.color.HexColorParser;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtils;
import com.alnoro.wrenda.commonlibrary.analytics.AnalyticsTracker;
import com.zalrolix.MyDealsCallbacks;
import com.zalrolix.MyDealsUpsellHelper;
import com.zalrolix.common.MDCart;
import com.zalrolix.mydeaslib.ResourceIds;
import com.zalrolix.mydeaslib.SeriesDynamicPcu.SeriesPcuListFragment;
import com.zalrolix.repository.PreferencesRepository;
import com.zalrolix.screens.MDBaseDesignFragment;
import com.zalrolix.screens.MDBaseFragment;
import com.zalrolix.screens.mydeals.upsell.DeeplinkChecker;
import com.zalrolix.screens.mydeals.upsell.ProductFactory;
import com.zalrolix.screens.mydeals.upsell.ProductType;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellActivity;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;
import com.zalrolix.screens.mydeals.upsell.base.ProductPickerFragment;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateSelection;
import com.zalrolix.screens.mydeals.upsell.mc.DeeplinkHolder;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.McBlanketFragment;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.McBlanketItemFragment;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.McBlanketManager;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.McBlanketParam;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.McBlanketViewPagerFragment;
import com.zalrolix.screens.mydeals.upsell.product.McDreamy.McDreamyManager;
import com.zalrolix.screens.mydeals.upsell.product.McDreamy.McDreamyParam;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPcuManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicCaption;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicPhoto;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicGiftBlanketPOFragment;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicSizeFragment;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicTextEditFragment;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicViewPagerFragment;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail.SerialPcuDetailFragment;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplateManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.LayoutElement;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.UpsellTemplateConfig;
import com.zalrolix.screens.mydeals.upsell.product.journal.mc.McJournalManager;
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalItemManager;
import com.zalrolix.screens.mydeals.upsell.product.journal.page.JournalFragment;
import com.zalrolix.screens.mydeals.upsell.product.journal.page.JournalTextEditFragment;
import com.zalrolix.screens.mydeals.upsell.product.journal.page.JournalViewPagerFragment;
import com.zalrolix.screens.mydeals.upsell.product.mask.mc.McMaskManager;
import com.zalrolix.screens.mydeals.upsell.product.mask.mc.McMaskParam;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskCaption;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItemManager;
import com.zalrolix.screens.mydeals.upsell.product.mask.page.MaskFragment;
import com.zalrolix.screens.mydeals.upsell.product.mask.page.MaskTextEditFragment;
import com.zalrolix.screens.mydeals.upsell.product.mask.page.MaskViewPagerFragment;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItem;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskTemplates;
import com.zalrolix.screens.mydeals.upsell.product.mug.McShamRockParam;
import com.zalrolix.screens.mydeals.upsell.product.mug.MugManager;
import com.zalrolix.screens.mydeals.upsell.product.mug.page.MugFragment;
import com.zalrolix.screens.mydeals.upsell.product.mug.page.MugShamrockFragment;
import com.zalrolix.screens.mydeals.upsell.product.mug.page.MugTextEditFragment;
import com.zalrolix.screens.mydeals.upsell.product.mug.page.MugViewPagerFragment;
import com.zalrolix.screens.mydeals.upsell.product.mug.template.MugTemplate;
import com.zalrolix.screens.mydeals.upsell.product.photobundle.model.PhotoBundleRegistry;
import com.zalrolix.screens.mydeals.upsell.product.pillow.page.McDreamyFragment;
import com.zalrolix.screens.mydeals.upsell.product.pillow.page.PillowFragment;
import com.zalrolix.screens.mydeals.upsell.product.pillow.page.PillowTextEditFragment;
import com.zalrolix.screens.mydeals.upsell.product.pillow.page.PillowViewPagerFragment;
import com.zalrolix.screens.upload.UploadController;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONObject;

/**
 * Also serves as UpsellManager's state listener: onPageReady does nothing, and setNextEnabled
 * enables or disables the shared Next button and recolours it. The productType and isEmbedded
 * values it branches on are inherited, not declared here.
 */
public class MDUpsellTemplateActivity extends MDBaseUpsellActivity implements UpsellManager.UpsellStateListener {
    /**
     * Fragment container view, kept only so onBackPressed can hide the soft keyboard from it.
     */
    private View rootView;
    /**
     * The single Next button under the fragments. Most show methods make it INVISIBLE, and nothing
     * here makes it visible again. Its click handler finishes the activity when its label equals
     * the finish label; otherwise it advances only when the designer fragment's canProceed allows
     * it.
     */
    private Button actionButton;
    /**
     * Mask campaign params, read in onCreate before McMaskManager is reset; returned by
     * getMaskParam.
     */
    private McMaskParam maskParam = null;
    private McDreamyParam dreamyParam = null;
    private McBlanketParam blanketParam = null;
    /**
     * Mug param read from MugManager in onCreate, with no reset of that manager;
     * showDesignerFragment uses it to decide on the shamrock mug fragment.
     */
    private McShamRockParam shamrockParam = null;
    /**
     * Blanket item screen, built on the first showItemFragment call; back from it always returns
     * to the picker.
     */
    private MDBaseFragment mcBlanketItemFragment;
    /**
     * Product picker screen, built lazily by showViewPager for the current type; it also receives
     * the loading state from onLoadingChanged and the reset flag from setResetPosition.
     */
    private MDBaseFragment viewPagerFragment;
    /**
     * Colour painted over the "No thanks" menu title in onPrepareOptionsMenu; white until a
     * toolbar style changes it.
     */
    private int noThanksColor = Color.WHITE;
    /**
     * The designer screen. One field serves every product type, because productType is not changed
     * after onCreate here. Its concrete class is chosen the first time showDesignerFragment runs.
     */
    private MDBaseUpsellFragment upsellFragment;
    private MDBaseDesignFragment sizeFragment;
    private MDBaseFragment textEditFragment;
    /**
     * Shared with goNext and skip from the superclass and cancelled in onDestroy; after cancel, a
     * java.util.Timer accepts no new tasks.
     */
    private Timer timer = new Timer();
    /**
     * Restored from the saved-state key "TimeOutTimeStamp" in onCreate; zero on a fresh start.
     */
    private long timeOutTimeStamp = 0;
    /**
     * Last id passed to setTemplateId, null until something sets it. The show methods here don't
     * set it, yet onBackPressed reopens the designer and the blanket item screen with it.
     */
    private String templateId;
    private MDBaseFragment giftBlanketFragment;

    /**
     * Series screens: the list opens when the current upsell is a series, and the detail opens
     * from the designer's back path or after a discard. Back goes from the detail to the list.
     */
    private SeriesPcuListFragment seriesPcuListFragment;
    private SerialPcuDetailFragment serialPcuDetailFragment;

    /**
     * Set from the intent extra "isFromUploading"; when true, the designer opens straight on the
     * default dynamic template.
     */
    public boolean fromUploading;

    /**
     * Order matters here. The manager is prepared, the product type is settled, the layout is
     * inflated and the button is wired before any show method runs, because every show method
     * touches the toolbar and most touch actionButton.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ADJUST_RESIZE shrinks the window while the keyboard is up, so text edit screens and the
        // Next button stay above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        UpsellManager.getInstance().prepare();

        fromUploading = getIntent().getBooleanExtra("isFromUploading", false);

        // Embedded screens keep the inherited productType; only a standalone start reads it from
        // the intent.
        if (!isEmbedded) {
            // The try guards the cast. An extra that is not a ProductType throws
            // ClassCastException, which is logged and leaves productType as it was.
            try {
                Serializable productExtra = getIntent().getSerializableExtra("INTENT_PARAM_PRODUCT");
                if (productExtra != null) {
                    productType = (ProductType) productExtra;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Logger.d("test mydeal", " product = " + productType);
        // Fires a "design_page" tracking call. Only the success body is logged, failure and finish
        // are ignored, and the screen does not wait for the call.
        AnalyticsTracker.getInstance().trackMug("design_page", new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                logResponse((JSONObject) data);
            }

            @Override
            public void onFailure(String strErr) {
            }

            @Override
            public void onFinish() {
            }

            public void logResponse(JSONObject json) {
                Logger.d("urlTrackMugs", ((null != json) ? json.toString() : ""));
            }
        });

        // The layout must be set before the findViewById calls below, or the container and the
        // button would be null.
        setContentView(ResourceIds.layout.activity_md_upsell_template);
        rootView = findViewById(ResourceIds.id.fragment_container);

        actionButton = (Button) findViewById(ResourceIds.id.next_button);
        actionButton.setText(ResourceIds.string.next_button_label);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (upsellFragment != null) {
                    // The finish test compares the button's current text with the finish label
                    // string. A screen that relabels the button to that string therefore turns the
                    // next tap into finish(). With no designer fragment built yet, a tap does
                    // nothing.
                    if (actionButton.getText().equals(ActivityNames.getResource().getString(ResourceIds.string.finish_button_label))) {
                        finish();
                    } else if (upsellFragment.canProceed()) {
                        proceedToNext();
                    }
                }
            }
        });

        // Each branch reads its campaign param before calling reset, so the field keeps the
        // reference obtained before the reset. The journal manager is reset with no param kept,
        // and the mug manager is not reset.
        if (productType == ProductType.BLANKET) {
            blanketParam = McBlanketManager.getInstance().getParam();
            McBlanketManager.getInstance().reset();
        } else if (productType == ProductType.PILLOW) {
            dreamyParam = McDreamyManager.getInstance().getParam();
            McDreamyManager.getInstance().reset();
        } else if (productType == ProductType.MASK) {
            maskParam = McMaskManager.getInstance().getParam();
            McMaskManager.getInstance().reset();
        } else if (productType == ProductType.JOURNAL) {
            McJournalManager.getInstance().reset();
        } else if (productType == ProductType.MUG) {
            shamrockParam = MugManager.getInstance().getShamrockParam();
        }

        // First screen, first match wins: from uploading, the designer on the default dynamic
        // template; a series upsell, the series list; template selection on, the picker; otherwise
        // the first known template id, or a fetch for DYNAMIC when there are none. A null
        // productType shows nothing.
        if (productType != null) {
            if (fromUploading) {
                showDesignerFragment(DynamicPcuManager.getInstance().getDefaultTemplateId());
            } else if (MyDealsUpsellHelper.getInstance().isCurrentUpsellSeries()){
                showSeriesPcuList();
            } else if (DynamicPcuManager.getInstance().isTemplateSelectionEnabled()) {
                showViewPager();
            } else {
                // E.g. ids ["t7", "t9"] open the designer on "t7". An empty or null list for a
                // type other than DYNAMIC leaves the container empty.
                ArrayList<String> itemList = DynamicPcuManager.getInstance().getTemplateIds();
                if (itemList != null && itemList.size() > 0) {
                    showDesignerFragment(itemList.get(0));
                } else if (productType == ProductType.DYNAMIC) {
                    fetchDesigns();
                }
            }
        }

        // Only the timeout timestamp is restored here; the first screen was already chosen above
        // exactly as on a fresh start.
        if (savedInstanceState != null) {
            Logger.d("UpsellActivity", "onCreate--->savedInstanceState != null");

            if (savedInstanceState.containsKey("TimeOutTimeStamp")) {
                timeOutTimeStamp = savedInstanceState.getLong("TimeOutTimeStamp");
            }
        }
    }

    /**
     * Results are forwarded only to the designer fragment; the other held fragments get nothing
     * from here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (upsellFragment != null) {
            upsellFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Cancelling the shared timer here means no task left on it runs after the activity is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.cancel();
        Logger.d("==================", "timer.cancel");
    }

    /**
     * Exposes the shared Next button, whose label the click handler reads to decide between finish
     * and next.
     */
    public Button getActionButton() {
        return actionButton;
    }

    /**
     * Checks the held fragments in a fixed order and acts on the first visible one: size,
     * designer, blanket item, text edit, gift blanket, series detail, series list, then the picker
     * branch. The system back runs only when none matches. Hidden fragments stay attached, so
     * isVisible is what identifies the current screen.
     */
    @Override
    public void onBackPressed() {
        // The keyboard is hidden first so it does not linger over the screen that back leads to.
        DeviceTypeUtils.hideSoftKeyboard(this, rootView);
        // The size page steps back to the designer for DYNAMIC, reopened on the stored templateId;
        // other types go to the picker.
        if (sizeFragment != null && sizeFragment.isVisible()) {
            ProductType type = productType;
            switch (type) {
                case DYNAMIC:
                    showDesignerFragment(getTemplateId());
                    return;
                default:
                    showViewPager();
                    return;
            }
        }

        // From the designer, DYNAMIC returns to the picker when template selection is on. In a
        // series it goes to the detail screen, or asks first while a design is being edited.
        // Otherwise the switch breaks and the later checks run.
        if (upsellFragment != null && upsellFragment.isVisible()) {
            ProductType type = productType;
            switch (type) {
                case DYNAMIC:
                    if (DynamicPcuManager.getInstance().isTemplateSelectionEnabled()) {
                        showViewPager();
                        return;
                    }
                    if (MyDealsUpsellHelper.getInstance().isCurrentUpsellSeries()) {
                        if (upsellFragment == null || upsellFragment.editingItem == null) {
                            showSerialPcuDetail();
                        } else {
                            showConfirmDialog();
                        }
                        return;
                    }
                    // Otherwise continue with the checks below
                    break;
                // The blanket designer goes back to its item screen for the stored templateId; the
                // mask designer handles back itself.
                case BLANKET:
                    showItemFragment(getTemplateId());
                    return;
                case MASK:
                    ((MaskFragment) upsellFragment).handleBack();
                    return;
                default:
                    showViewPager();
                    return;
            }
        }

        if (mcBlanketItemFragment != null && mcBlanketItemFragment.isVisible()) {
            showViewPager();
            return;
        }

        // Each text editor class handles back itself; an editor of any other class falls back to
        // reopening the designer.
        if (textEditFragment != null && textEditFragment.isVisible()) {
            if (textEditFragment instanceof MugTextEditFragment) {
                ((MugTextEditFragment) textEditFragment).handleBack();
            } else if (textEditFragment instanceof PillowTextEditFragment) {
                ((PillowTextEditFragment) textEditFragment).handleBack();
            } else if (textEditFragment instanceof MaskTextEditFragment) {
                ((MaskTextEditFragment) textEditFragment).handleBack();
            } else if (textEditFragment instanceof JournalTextEditFragment) {
                ((JournalTextEditFragment) textEditFragment).handleBack();
            } else if (textEditFragment instanceof DynamicTextEditFragment) {
                ((DynamicTextEditFragment) textEditFragment).handleBack();
            } else {
                showDesignerFragment(getTemplateId());
            }
            return;
        }

        if (giftBlanketFragment != null && giftBlanketFragment.isVisible()) {
            ((DynamicGiftBlanketPOFragment) giftBlanketFragment).handleBack();
            return;
        }

        // The series detail returns to the list.
        if (serialPcuDetailFragment != null && serialPcuDetailFragment.isVisible()) {
            showSeriesPcuList();
            return;
        }

        // A non-empty series id means the series is in progress, so back from the list is
        // swallowed. With an empty id, the default back closes the screen.
        if (seriesPcuListFragment != null && seriesPcuListFragment.isVisible()) {
            if (!TextUtils.isEmpty(UpsellManager.getInstance().getSeriesId()))
                return;

            super.onBackPressed();
            return;
        }

        // Entered when the picker is visible or when template selection is off. With selection
        // off, a designer that broke out of the switch above also ends up here. E.g. non-embedded
        // DYNAMIC, selection off, no series, designer visible: neither the picker nor the series
        // list is visible, so the confirm dialog opens.
        if ((viewPagerFragment != null && viewPagerFragment.isVisible()) || !DynamicPcuManager.getInstance().isTemplateSelectionEnabled()) {
            if (productType == ProductType.MASK) {
                ((MaskViewPagerFragment) viewPagerFragment).handleBack();
            } else if (productType == ProductType.JOURNAL) {
                ((JournalViewPagerFragment) viewPagerFragment).handleBack();
            } else if (isEmbedded) {
                // When embedded, UpsellManager gets the first say. If it does not consume back,
                // the upsell is deactivated and the user must confirm when a design is being
                // edited or the cart holds items of this type.
                if (!UpsellManager.getInstance().handleBack(productType)) {
                    UpsellManager.getInstance().setActive(false);
                    if (upsellFragment != null && upsellFragment.editingItem != null) {
                        showConfirmDialog();
                    } else {
                        List<MDCart.MDCartItem> items = new ArrayList<>();
                        if (productType != null) {
                            items = MDCart.getInstance().getItems(productType);
                        }

                        if (items != null && items.size() != 0) {
                            showConfirmDialog();
                        } else {        // No item in the cart
                            // With an empty cart, types that isMcUI accepts have their product
                            // removed and the upsell skipped. In every empty-cart case the system
                            // back then runs as well.
                            if(DeeplinkHolder.isMcUI(productType)) {
                                if(productType != null)
                                    MDCart.getInstance().removeProduct(productType);
                                skipUpsell();
                            }
                            super.onBackPressed();
                        }
                    }
                }
            } else {
                // A pending design or any design item means work would be lost, so the user must
                // confirm. Otherwise a first product marked PCA exits the upsell and anything else
                // skips it.
                if (viewPagerFragment != null && viewPagerFragment.isVisible()) {
                    if (productType == ProductType.DYNAMIC) {
                        if (UpsellManager.getInstance().getPendingDesign() != null || DynamicItemManager.getInstance().getItems().size() > 0) {
                            showConfirmDialog();
                        } else {
                            ProductFactory.UpsellItem upsellItem = UpsellManager.getInstance().getCurrentUpsell();
                            if (upsellItem != null && upsellItem.getProducts() != null && upsellItem.getProducts().size() > 0) {
                                ProductFactory.ProductInfo productInfo = upsellItem.getProducts().get(0);
                                if (productInfo != null && productInfo.isPca()) {
                                    exitUpsell();
                                } else {
                                    skipUpsell();
                                }
                            } else {
                                skipUpsell();
                            }
                        }
                    } else {
                        ((ProductPickerFragment) viewPagerFragment).handleBack();
                    }
                } else if (seriesPcuListFragment == null || !seriesPcuListFragment.isVisible()) {
                    // With the picker hidden and no series list showing, the remaining screens ask
                    // before discarding.
                    showConfirmDialog();
                }
            }
            return;
        }

        // Reached only when no held fragment is visible and template selection is on.
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow runs the same routing as the system back. "No thanks" cancels
        // uploads before leaving through MyDealsCallbacks. In every case super is still called and
        // its result returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == ResourceIds.id.action_no_thanks) {
            UploadController.sharedController().cancelUploads();
            MyDealsCallbacks.myDealsNoThanks(this);
        }

        return super.onOptionsItemSelected(item);
    }

    public String getTemplateId() {
        return templateId;
    }

    /**
     * Mirrors the id into the TemplateSelection singleton, so code outside the activity reads the
     * same selection.
     */
    public void setTemplateId(String templateId) {
        this.templateId = templateId;

        TemplateSelection.getInstance().setTemplateId(templateId);
    }

    // Show the fragment
    private void showFragment(Fragment fragment) {
        // A null fragment is ignored. This happens when a show method's switch builds nothing for
        // the current type.
        if (fragment == null) {
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Runs earlier commits now, so isAdded and getFragments below reflect them; otherwise a
        // fragment committed moments ago could be added a second time.
        fragmentManager.executePendingTransactions();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The same enter and exit animations are used for both the forward and the pop direction.
        transaction.setCustomAnimations(ResourceIds.anim.fragment_enter, ResourceIds.anim.fragment_exit, ResourceIds.anim.fragment_enter, ResourceIds.anim.fragment_exit);

        try {
            // Hide every attached fragment before showing the requested one
            if (fragmentManager.getFragments() != null) {
                for (Fragment fg : fragmentManager.getFragments()) {
                    if (fg != null)
                        transaction.hide(fg);
                }
            }

            // An already-added fragment is only shown again, keeping its view and state; a new one
            // is added to the container.
            if (fragment.isAdded()) {
                transaction.show(fragment);
            } else {
                transaction.add(ResourceIds.id.fragment_container, fragment);
            }
        } catch (Exception e) {
            // If hiding or adding throws, the transaction falls back to replace, which takes the
            // other fragments out of the container.
            e.printStackTrace();
            transaction.replace(ResourceIds.id.fragment_container, fragment);
        }

        // commit throws IllegalStateException after the activity's state has been saved. The
        // exception is logged and the screen change is dropped.
        try {
            transaction.commit();
        }
        catch(IllegalStateException e){
            e.printStackTrace();
        }

    }

    /**
     * Picker screen: 16dp toolbar inset, an up arrow only for MASK and the Next button hidden. The
     * product's picker is then built once and titled.
     */
    public void showViewPager() {
        getToolbar().setContentInsetsRelative(DeviceTypeUtils.dipToPixels(this, 16), 0);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(productType == ProductType.MASK);
        }

        actionButton.setVisibility(View.INVISIBLE);
        if (productType != null) {
            switch (productType) {
                case MUG:
                    if (viewPagerFragment == null) {
                        viewPagerFragment = new MugViewPagerFragment();
                    }

                    setTitleRes(ResourceIds.id.toolbar_title, ResourceIds.string.mug_title);
                    break;
                case PILLOW:
                    if (viewPagerFragment == null) {
                        viewPagerFragment = new PillowViewPagerFragment();
                    }

                    setTitleRes(ResourceIds.id.toolbar_title, ResourceIds.string.pillow_title);
                    break;
                case MASK:
                    if (viewPagerFragment == null) {
                        viewPagerFragment = new MaskViewPagerFragment();
                    }

                    setTitleRes(ResourceIds.id.toolbar_title, ResourceIds.string.mask_list_title);
                    break;
                case BLANKET:
                    if (viewPagerFragment == null) {
                        viewPagerFragment = new McBlanketViewPagerFragment();
                    }

                    setTitleRes(ResourceIds.id.toolbar_title, ResourceIds.string.blanket_title);
                    break;
                case JOURNAL:
                    if (viewPagerFragment == null) {
                        viewPagerFragment = new JournalViewPagerFragment();
                    }

                    setTitleRes(ResourceIds.id.toolbar_title, ResourceIds.string.journal_title);
                    break;
                case DYNAMIC:
                    if (viewPagerFragment == null) {
                        viewPagerFragment = new DynamicViewPagerFragment();
                    }

                    // DYNAMIC takes its title, back arrow and bar colours from the
                    // "select_template" page config. With no such config the toolbar is left as it
                    // is. When the config hides the title, the whole toolbar goes GONE, and no
                    // method here makes it visible again.
                    UpsellTemplateConfig templateConfig = DynamicPcuManager.getInstance().getPageConfigs().get("select_template");
                    if (templateConfig != null) {
                        if (templateConfig.titleStyle.show) {
                            setTitleText(ResourceIds.id.toolbar_title, templateConfig.titleStyle.text);
                            if (getSupportActionBar() != null) {
                                getSupportActionBar().setDisplayHomeAsUpEnabled(templateConfig.backStyle.show);
                            }

                            if (templateConfig.titleStyle.barIsWhite) {
                                applyToolbarStyle(this, templateConfig.ctaButtonStyle.color);
                            }
                        } else {
                            getToolbar().setVisibility(View.GONE);
                        }
                    }
                    break;
                // Any other type gets the mug title but no picker of its own, so showFragment
                // shows the held picker or nothing.
                default:
                    setTitleRes(ResourceIds.id.toolbar_title, ResourceIds.string.mug_title);
                    break;
            }
        }

        showFragment(viewPagerFragment);
    }

    /**
     * Light toolbar: the status bar and background come from the styled colours. The back arrow,
     * title and "No thanks" are tinted with the hex colour, or with the primary colour when it is
     * null or empty. Any exception is logged and leaves whatever styling was applied before it.
     */
    public void applyToolbarStyle(BaseActivity act, String color) {
        try {
            DeviceUtils.setWindowStatusBarColor(act, ContextCompat.getColor(act, ResourceIds.color.styled_status_bar));
            act.getToolbar().setBackgroundResource(ResourceIds.color.styled_toolbar_background);

            TextView textView = (TextView) act.getToolbar().findViewById(ResourceIds.id.toolbar_title);
            // The tints are applied only when an action bar exists; the status bar and background
            // are set regardless.
            if (getSupportActionBar() != null) {
                Drawable drawable = ContextCompat.getDrawable(this, ResourceIds.drawable.ic_back_arrow);
                if (!TextUtils.isEmpty(color)) {
                    drawable.setColorFilter(HexColorParser.colorWithHexString(color),
                            PorterDuff.Mode.SRC_ATOP);
                    if (textView != null) {
                        textView.setTextColor(HexColorParser.colorWithHexString(color));
                    }
                } else {
                    drawable.setColorFilter(ActivityNames.getResource().getColor(ResourceIds.color.primary),
                            PorterDuff.Mode.SRC_ATOP);
                    if (textView != null) {
                        textView.setTextColor(ActivityNames.getResource().getColor(ResourceIds.color.primary));
                    }
                }
                getSupportActionBar().setHomeAsUpIndicator(drawable);
                // "No thanks" reads on the light bar in the title's colour
                tintNoThanks(TextUtils.isEmpty(color) ? ActivityNames.getResource().getColor(ResourceIds.color.primary)
                        : HexColorParser.colorWithHexString(color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The toolbar's "No thanks" in that colour, from the menu's next showing on.
     */
    private void tintNoThanks(int color) {
        noThanksColor = color;
        // Invalidating makes the framework call onPrepareOptionsMenu again, which paints the
        // stored colour.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The title is rebuilt from its plain text each time, which drops the earlier span, so
        // colours don't pile up. The span covers the whole title.
        MenuItem noThanks = menu.findItem(ResourceIds.id.action_no_thanks);
        if (noThanks != null) {
            SpannableString title = new SpannableString(noThanks.getTitle().toString());
            title.setSpan(new ForegroundColorSpan(noThanksColor), 0, title.length(), 0);
            noThanks.setTitle(title);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Restores the default bar: primary background, primary-dark status bar, and a white arrow,
     * title and "No thanks". Errors are logged.
     */
    public void applyDefaultToolbarStyle(BaseActivity act)
    {
        try{
            DeviceUtils.setWindowStatusBarColor(act, ContextCompat.getColor(act, ResourceIds.color.primary_dark));
            act.getToolbar().setBackgroundResource(ResourceIds.color.primary);
            if (act.getSupportActionBar() != null) {
                Drawable drawable = ContextCompat.getDrawable(this, ResourceIds.drawable.ic_back_arrow);
                drawable.setColorFilter(HexColorParser.colorWithHexString("#ffffff"),
                        PorterDuff.Mode.SRC_ATOP);
                getSupportActionBar().setHomeAsUpIndicator(drawable);
                TextView textView = (TextView) act.getToolbar().findViewById(ResourceIds.id.toolbar_title);
                if (textView != null) {
                    textView.setTextColor(HexColorParser.colorWithHexString("#ffffff"));
                }
                tintNoThanks(Color.WHITE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Only a mask picker takes the flag. Its arguments are replaced by a bundle that holds just
     * "resetPosition".
     */
    public void setResetPosition(boolean reset) {
        if (viewPagerFragment != null) {
            if (viewPagerFragment instanceof MaskViewPagerFragment) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("resetPosition", reset);
                viewPagerFragment.setArguments(bundle);
            }
        }
    }

    /**
     * Blanket item screen with a -16dp inset and an up arrow. Other product types build nothing
     * here and show whatever was held. The Next button's visibility is left as it was.
     */
    public void showItemFragment(String templateId) {
        getToolbar().setContentInsetsRelative(DeviceTypeUtils.dipToPixels(this, -16), 0);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        switch (productType) {
            case BLANKET:
                setTitleRes(ResourceIds.id.toolbar_title, ResourceIds.string.blanket_title);
                if (mcBlanketItemFragment == null) {
                    mcBlanketItemFragment = new McBlanketItemFragment();
                }

                ((McBlanketItemFragment) mcBlanketItemFragment).setTemplateId(templateId);
                break;
            default:
                break;
        }

        showFragment(mcBlanketItemFragment);
    }


    public void showDesignerFragment(String templateId) {
        // The requested id is first resolved through DynamicPcuManager, and every branch below
        // uses the resolved id.
        String fixedId = DynamicPcuManager.getInstance().resolveTemplateId(templateId);

        getToolbar().setContentInsetsRelative(DeviceTypeUtils.dipToPixels(this, -16), 0);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        actionButton.setVisibility(View.INVISIBLE);
        switch (productType) {
            // A shamrock mug needs all three conditions: a deeplink source, an enabled param and
            // an available param. Otherwise the mug template from preferences picks the alternate
            // or the regular design title.
            case MUG:
                boolean isShamrock = false;
                if (DeeplinkChecker.isFromDeeplink(UpsellManager.getInstance().getSource())) {
                    if (shamrockParam != null && shamrockParam.isEnabled()) {
                        if (shamrockParam.isAvailable()) {
                            isShamrock = true;
                        }
                    }
                }

                if (isShamrock) {
                    setTitleRes(ResourceIds.id.toolbar_title, ResourceIds.string.shamrock_mug_title);
                } else {
                    MugTemplate mugTemplate = PreferencesRepository.getInstance().getMugTemplate(fixedId);
                    if (mugTemplate != null && mugTemplate.usesAlternateTitle()) {
                        setTitleRes(ResourceIds.id.toolbar_title, ResourceIds.string.mug_alternate_title);
                    } else {
                        setTitleRes(ResourceIds.id.toolbar_title, ResourceIds.string.mug_design_title);
                    }
                }

                // The fragment class is fixed when it is first created. A later call with a
                // different shamrock outcome still reuses the first instance and only changes its
                // template id.
                if (upsellFragment == null) {
                    if (isShamrock) {
                        upsellFragment = new MugShamrockFragment();
                    } else {
                        upsellFragment = new MugFragment();
                    }
                }

                ((MugFragment) upsellFragment).setTemplateId(fixedId);
                break;
            case PILLOW:
                setTitleRes(ResourceIds.id.toolbar_title, ResourceIds.string.pillow_title);
                // The pillow fragment class is picked once, from the McDreamy flag; the template
                // id goes to whichever class was built.
                if (upsellFragment == null) {
                    if (McDreamyManager.getInstance().isMcDreamyEnabled()) {
                        upsellFragment = new McDreamyFragment();
                    } else {
                        upsellFragment = new PillowFragment();
                    }
                }

                if (upsellFragment instanceof McDreamyFragment) {
                    ((McDreamyFragment) upsellFragment).setTemplateId(fixedId);
                } else {
                    ((PillowFragment) upsellFragment).setTemplateId(fixedId);
                }
                break;
            case MASK:
                setTitleRes(ResourceIds.id.toolbar_title, ResourceIds.string.mask_design_title);
                // Mask and journal pass the id in the arguments when the fragment is first built,
                // and through a setter when it already exists.
                if (upsellFragment == null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("templateId", fixedId);
                    upsellFragment = new MaskFragment();
                    upsellFragment.setArguments(bundle);
                } else {
                    ((MaskFragment)upsellFragment).setTemplateId(fixedId);
                }
                break;
            case BLANKET:
                setTitleRes(ResourceIds.id.toolbar_title, ResourceIds.string.blanket_title);
                if (upsellFragment == null)
                    upsellFragment = new McBlanketFragment();

                ((McBlanketFragment) upsellFragment).setTemplateId(fixedId);
                break;
            case JOURNAL:
                setTitleRes(ResourceIds.id.toolbar_title, ResourceIds.string.journal_title);
                if (upsellFragment == null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("templateId", fixedId);
                    upsellFragment = new JournalFragment();
                    upsellFragment.setArguments(bundle);
                } else {
                    ((JournalFragment)upsellFragment).setTemplateId(fixedId);
                }
                break;
            case DYNAMIC:
                if (upsellFragment == null)
                    upsellFragment = new DynamicFragment();

                // DYNAMIC styles the toolbar from the "designer" page config, the same way the
                // picker uses "select_template".
                UpsellTemplateConfig templateConfig = DynamicPcuManager.getInstance().getPageConfigs().get("designer");
                if (templateConfig != null) {
                    if (templateConfig.titleStyle.show) {
                        setTitleText(ResourceIds.id.toolbar_title, templateConfig.titleStyle.text);
                        if (getSupportActionBar() != null) {
                            getSupportActionBar().setDisplayHomeAsUpEnabled(templateConfig.backStyle.show);
                        }

                        if (templateConfig.titleStyle.barIsWhite) {
                            applyToolbarStyle(this, templateConfig.ctaButtonStyle.color);
                        }
                    } else {
                        getToolbar().setVisibility(View.GONE);
                    }
                }

                ((DynamicFragment) upsellFragment).setTemplateId(fixedId);
            break;
            default:
                break;
        }

        // Shows whatever the switch left in upsellFragment; for an unlisted type, that is the
        // previously built designer or nothing.
        showFragment(upsellFragment);
    }


    public void showSeriesPcuList() {
        // An empty series id counts as complete: the list then gets a -16dp inset and an up arrow.
        // A series in progress gets 16dp and no up arrow, which matches back being swallowed on
        // the list.
        boolean isSeriesComplete = TextUtils.isEmpty(UpsellManager.getInstance().getSeriesId());

        getToolbar().setContentInsetsRelative(DeviceTypeUtils.dipToPixels(this, isSeriesComplete ? -16 : 16), 0);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(isSeriesComplete);
        }

        // The default bar colours come first, then the title, so a light bar left by a dynamic
        // page is undone.
        applyDefaultToolbarStyle(this);

        setTitleText(ResourceIds.id.toolbar_title, ActivityNames.getResource().getString(ResourceIds.string.series_list_title));
        // Next is hidden only when the list is first built; later visits keep the button's current
        // visibility.
        if (seriesPcuListFragment == null)
        {
            seriesPcuListFragment = new SeriesPcuListFragment();
            actionButton.setVisibility(View.INVISIBLE);
        }

        showFragment(seriesPcuListFragment);
    }

    public void showSerialPcuDetail() {
        if (serialPcuDetailFragment == null) {
            serialPcuDetailFragment = new SerialPcuDetailFragment();
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // A null colour gives the light bar with the primary tint. The title is then cleared, and
        // a missing title view is ignored.
        applyToolbarStyle(this, null);
        try {
            TextView tvTitle = (TextView) getToolbar().findViewById(ResourceIds.id.toolbar_title);
            tvTitle.setText("");
        }  catch (Exception e) {

        }

        showFragment(serialPcuDetailFragment);
        actionButton.setVisibility(View.INVISIBLE);
    }

    /**
     * The size page is built only for DYNAMIC. Its title and back arrow come from the
     * "select_size" config, without the light-bar step the other dynamic pages apply. Next keeps
     * its current visibility.
     */
    public void showSizeFragment(String templateId) {
        ProductType type = productType;

        getToolbar().setContentInsetsRelative(DeviceTypeUtils.dipToPixels(this, -16), 0);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        switch (type) {
            case DYNAMIC: {
                if (sizeFragment == null) {
                    sizeFragment = new DynamicSizeFragment();
                }

                UpsellTemplateConfig templateConfig = DynamicPcuManager.getInstance().getPageConfigs().get("select_size");
                if (templateConfig != null) {
                    if (templateConfig.titleStyle.show) {
                        setTitleText(ResourceIds.id.toolbar_title, templateConfig.titleStyle.text);
                        if (getSupportActionBar() != null) {
                            getSupportActionBar().setDisplayHomeAsUpEnabled(templateConfig.backStyle.show);
                        }
                    } else {
                        getToolbar().setVisibility(View.GONE);
                    }
                }

                ((DynamicSizeFragment)sizeFragment).setTemplateId(templateId);
                break;
            }
            default:
                break;
        }

        showFragment(sizeFragment);
    }

    /**
     * Plain text editing passes no caption id, so the editor receives an empty string.
     */
    public void showTextEdit(String templateId, int pos) {
        showTextEditFragment(templateId, pos, "");
    }

    public void showCaptionEditor(String templateId, int pos, String captionId) {
        showTextEditFragment(templateId, pos, captionId);
    }

    /**
     * Named entry points that only forward, to exitUpsell here and to proceedToNext below.
     */
    public void closeUpsell() {
        exitUpsell();
    }

    public void showOrderSummary() {
        proceedToNext();
    }

    /**
     * The title is set first, then the per-type setup. For MASK the title says caption when the
     * template's text item has text or the current mask item's caption has text. Every other type
     * starts with the plain edit-text title.
     */
    public void showTextEditFragment(String templateId, int pos, String captionId) {
        ProductType type = productType;
        boolean hasCaption = false;

        if (type == ProductType.MASK) {
            MaskItem maskItem = MaskTemplates.getMaskTemplate(templateId).getTextItem();
            if (maskItem != null) {
                MaskCaption maskCaption = MaskItemManager.getInstance().getCurrentItem().getCaption();
                if ((!TextUtils.isEmpty(maskItem.text) ||
                        (maskCaption != null && !TextUtils.isEmpty(maskCaption.getText())))) {
                    hasCaption = true;
                }
            }
        }

        setTitleRes(ResourceIds.id.toolbar_title, hasCaption ? ResourceIds.string.edit_caption_title : ResourceIds.string.edit_text_title);
        getToolbar().setContentInsetsRelative(DeviceTypeUtils.dipToPixels(this, -16), 0);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        actionButton.setVisibility(View.INVISIBLE);

        // Each editor receives a different set of inputs: mug gets id, position and caption id;
        // pillow and journal get id and position; mask gets only the id; dynamic gets id and
        // caption id.
        switch (type) {
            case MUG:
                if (textEditFragment == null) {
                    textEditFragment = new MugTextEditFragment();
                }

                ((MugTextEditFragment)textEditFragment).setTemplateId(templateId);
                ((MugTextEditFragment)textEditFragment).setPosition(pos);
                ((MugTextEditFragment)textEditFragment).setCaptionId(captionId);
                break;
            case PILLOW:
                if (textEditFragment == null) {
                    textEditFragment = new PillowTextEditFragment();
                }

                ((PillowTextEditFragment) textEditFragment).setTemplateId(templateId);
                ((PillowTextEditFragment) textEditFragment).setPosition(pos);
                break;
            case MASK:
                if (textEditFragment == null) {
                    textEditFragment = new MaskTextEditFragment();
                }

                ((MaskTextEditFragment) textEditFragment).setTemplateId(templateId);
                break;
            case JOURNAL:
                if (textEditFragment == null) {
                    textEditFragment = new JournalTextEditFragment();
                }

                ((JournalTextEditFragment) textEditFragment).setTemplateId(templateId);
                ((JournalTextEditFragment) textEditFragment).setPosition(pos);
                break;
            case DYNAMIC:
                if (textEditFragment == null) {
                    textEditFragment = new DynamicTextEditFragment();
                }

                UpsellTemplateConfig templateConfig = DynamicPcuManager.getInstance().getPageConfigs().get("edit_text");
                if (templateConfig != null) {
                    if (templateConfig.titleStyle.show) {
                        // When its "edit_text" config shows a title, DYNAMIC replaces the title
                        // with one chosen by hasCaption.
                        String title = this.getString(this.hasCaption(templateId) ? ResourceIds.string.edit_caption_title : ResourceIds.string.edit_text_title);
                        setTitleText(ResourceIds.id.toolbar_title, title);
                        if (getSupportActionBar() != null) {
                            getSupportActionBar().setDisplayHomeAsUpEnabled(templateConfig.backStyle.show);
                        }
                    } else {
                        getToolbar().setVisibility(View.GONE);
                    }
                }

                ((DynamicTextEditFragment) textEditFragment).setTemplateId(templateId);
                ((DynamicTextEditFragment) textEditFragment).setCaptionId(captionId);
                break;
            default:
                break;
        }

        showFragment(textEditFragment);
    }

    /**
     * Gift blanket purchase screen, built only for DYNAMIC, with an empty title and the product id
     * handed to it.
     */
    public void showGiftBlanketPo(String productId) {
        setTitleText(ResourceIds.id.toolbar_title, "");
        getToolbar().setContentInsetsRelative(DeviceTypeUtils.dipToPixels(this, -16), 0);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        actionButton.setVisibility(View.INVISIBLE);

        switch (productType) {
            case DYNAMIC:
                if (giftBlanketFragment == null) {
                    giftBlanketFragment = new DynamicGiftBlanketPOFragment();
                }

                ((DynamicGiftBlanketPOFragment) giftBlanketFragment).setProductId(productId);
                break;
            default:
                break;
        }

        showFragment(giftBlanketFragment);
    }

    /**
     * Looks only at the first caption of the design item for templateId, then only at the first
     * text item of its layout. E.g. no captions and a layout whose first text item reads "Hi"
     * gives true. An empty first caption with an empty first text item gives false, even if later
     * ones have text.
     */
    public boolean hasCaption(String templateId) {
        boolean hasCaption = false;

        DynamicItem dynamicItem = DynamicItemManager.getInstance().getItem(templateId);
        // The layout is looked up from the item's own template and layout ids before either check
        // runs.
        LayoutElement layoutElement = DynamicPcuManager.getInstance().getLayout(dynamicItem.getTemplateId(), dynamicItem.getLayoutId());

        if (dynamicItem.getCaptions().size() > 0) {
            DynamicCaption dynamicCaption = dynamicItem.getCaptions().get(0);
            if (dynamicCaption != null && !TextUtils.isEmpty(dynamicCaption.getText())) {
                hasCaption = true;
                return  hasCaption;
            }
        }

        if (layoutElement.getTextItems().size() > 0) {
            MaskItem maskItem = layoutElement.getTextItems().get(0);
            if (maskItem != null && !TextUtils.isEmpty(maskItem.text)) {
                hasCaption = true;
                return hasCaption;
            }
        }

        return hasCaption;
    }

    /**
     * Uses UpsellManager's product type, not the activity's. DYNAMIC, MASK and JOURNAL skip the
     * designer's onNext, while other types call it first. goNext with the shared timer runs in
     * every case.
     */
    public void proceedToNext() {
        switch (UpsellManager.getInstance().getProductType()) {
            case DYNAMIC:
            case MASK:
            case JOURNAL:
                break;
            default:
                if (upsellFragment != null) {
                    upsellFragment.onNext();
                }
                break;
        }

        goNext(timer);
    }

    /**
     * The "no_thanks" tracking call is fired, and skip runs at once without waiting for it.
     */
    public void skipUpsell() {
        AnalyticsTracker.getInstance().trackMug("no_thanks", new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                logResponse((JSONObject) data);
            }

            @Override
            public void onFailure(String strErr) {
                Logger.d("urlTrackMugs", strErr);
            }

            @Override
            public void onFinish() {
            }

            public void logResponse(JSONObject json) {
                Logger.d("urlTrackMugs", ((null != json) ? json.toString() : ""));
            }
        });

        skip(timer);
    }

    /**
     * Embedded: deactivate and finish. Standalone: a finished series the user is still in moves on
     * to the next series; otherwise control returns through MyDealsCallbacks with the PCA entry
     * point. UpsellManager is reset in all cases, also after finish(), because finish does not end
     * this method.
     */
    public void exitUpsell() {
        if (isEmbedded) {
            UpsellManager.getInstance().setActive(false);
            finish();
        } else {
            boolean isSeriesComplete = UpsellManager.getInstance().isSeriesComplete();
            boolean inSeries = UpsellManager.getInstance().isInSeries();

            if (isSeriesComplete && inSeries) {
                moveToNextSeries();
            } else {
                MyDealsCallbacks.myDealsBack(MyDealsCallbacks.MyDealsEntryPoint.PCA, null);
            }
        }

        UpsellManager.getInstance().reset();
    }

    /**
     * A photo bundle closes like any upsell once its grouped photos are dropped.
     */
    public void closeBundleUpsell() {
        PhotoBundleRegistry.getInstance().clear();
        exitUpsell();
    }

    /**
     * The step the DYNAMIC option names after the designer: its size page, else the order.
     */
    public void openNextStep(String templateId) {
        DynamicPcuManager.DynamicOption option = DynamicPcuManager.getInstance().getOption();
        // The literal-first compare means a null nextStep goes to proceedToNext, as does a null
        // option; only the exact string "select_size" opens the size page.
        if (option != null && "select_size".equals(option.nextStep)) {
            showSizeFragment(templateId);
        } else {
            proceedToNext();
        }
    }

    public void showConfirmDialog() {
        try {
            // If there is no current upsell or its product list is empty, productInfo is null;
            // with no current upsell the two-button discard dialog is shown.
            final ProductFactory.UpsellItem currentUpsell = UpsellManager.getInstance().getCurrentUpsell();
            final ProductFactory.ProductInfo productInfo = (currentUpsell != null && currentUpsell.getProducts() != null && currentUpsell.getProducts().size() > 0)
                    ? currentUpsell.getProducts().get(0) : null;

            // The three-button dialog needs all of these: a current upsell, DYNAMIC type, at least
            // one design, the add-another flag, and a first product that is absent or not PCA. Any
            // other case gets the two-button discard dialog.
            if (currentUpsell != null && ProductType.DYNAMIC == UpsellManager.getInstance().getProductType()  &&
                    DynamicItemManager.getInstance().getItems().size() > 0 &&
                    MyDealsUpsellHelper.getInstance().hasAddAnotherPo() &&
                    (productInfo == null || !productInfo.isPca()))
            {
                showDynamicConfirm();
            }
            else{
                AlertDialog dialog;

                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                        .setTitle(ResourceIds.string.confirm_dialog_title)
                        .setMessage(ResourceIds.string.discard_design_message)
                        .setPositiveButton(ResourceIds.string.discard_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Discarding removes the product from the cart. Mask and journal
                                // also reset their cart entry and clear their item manager.
                                if (productType != null)
                                    MDCart.getInstance().removeProduct(productType);

                                if (ProductType.MASK == productType){
                                    MDCart.getInstance().resetProduct(ProductType.MASK);
                                    MaskItemManager.getInstance().clear();
                                }
                                if(ProductType.JOURNAL == productType){
                                    MDCart.getInstance().resetProduct(ProductType.JOURNAL);
                                    JournalItemManager.getInstance().clear();
                                }

                                // After the discard, a PCA product exits the upsell. A series
                                // clears the edited item, resets UpsellManager and returns to the
                                // series detail. Anything else skips the upsell.
                                if (productInfo != null && productInfo.isPca())
                                {
                                    exitUpsell();
                                }
                                else {
                                    if (MyDealsUpsellHelper.getInstance().isCurrentUpsellSeries()) {
                                        if (upsellFragment != null) {
                                            upsellFragment.editingItem = null;
                                        }
                                        UpsellManager.getInstance().reset();
                                        showSerialPcuDetail();
                                    }
                                    else {
                                        skipUpsell();
                                    }
                                }
                            }
                        })
                        .setNegativeButton(ResourceIds.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                dialog = builder.create();
                // Dialog buttons exist only once the dialog is shown, so their colours are set in
                // the show listener.
                dialog.setOnShowListener(di -> { setDialogButtonColors(dialog, di);});

                dialog.show();
            }
        } catch (Exception e) {
            // Exceptions while building or showing either dialog are logged, and no dialog
            // appears.
            e.printStackTrace();
        }
    }

    private void setDialogButtonColors(AlertDialog dialog, DialogInterface di) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(ResourceIds.color.primary));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(ResourceIds.color.primary));
    }

    /**
     * The option's unit name fills both placeholders of the message and is empty when there is no
     * option. Remove drops the product from the cart and skips; Dismiss only closes; Proceed moves
     * to the next step with the designs kept.
     */
    public void showDynamicConfirm() {
        String optionName = "";
        DynamicPcuManager.DynamicOption dynamicOption = DynamicPcuManager.getInstance().getOption();

        if (dynamicOption != null) {
            optionName = dynamicOption.unitName;
        }
        String warningMessage = String.format(getString(ResourceIds.string.remove_design_message), optionName, optionName);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(ResourceIds.string.confirm_dialog_title);
        builder.setMessage(warningMessage);

        builder.setPositiveButton(ResourceIds.string.remove, (di, which) -> { onRemoveConfirmed(di, which); });
        builder.setNegativeButton(ResourceIds.string.dismiss, (di, which) -> { onDismissClick(di, which); });
        builder.setNeutralButton(ResourceIds.string.proceed, (di, which) -> { onProceedClick(di, which); });

        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(di -> { setThreeButtonColors(dialog, di); });
        dialog.show();
    }

    private void onRemoveConfirmed(DialogInterface di, int which) {
        di.dismiss();
        // Removes by the current upsell's product type rather than by the activity's productType.
        MDCart.getInstance().removeProduct(UpsellManager.getInstance().getCurrentUpsell().getProductType());

        skipUpsell();
    }

    private static void onDismissClick(DialogInterface di, int which) {
        di.dismiss();
    }

    private void onProceedClick(DialogInterface dlg, int which) {
        dlg.dismiss();
        proceedToNext();
    }

    private void setThreeButtonColors(AlertDialog dialog, DialogInterface di) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(ResourceIds.color.primary));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(ResourceIds.color.primary));
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(getResources().getColor(ResourceIds.color.primary));
    }

    @Override
    public void onPageReady() {

    }

    @Override
    public void setNextEnabled(boolean isEnable) {
        // Does nothing if called before onCreate has assigned the button. The text colour follows
        // the enabled state.
        if (actionButton != null) {
            if (isEnable) {
                actionButton.setEnabled(true);
                actionButton.setTextColor(Color.WHITE);
            } else {
                actionButton.setEnabled(false);
                actionButton.setTextColor(ContextCompat.getColor(this, ResourceIds.color.disabled_text));
            }
        }
    }

    @Override
    protected void onLoadingChanged(boolean isLoading) {
        super.onLoadingChanged(isLoading);
        // Only the picker is told about loading; other screens are not notified from here.
        if (viewPagerFragment != null) {
            viewPagerFragment.setLoading(isLoading);
        }
    }

    /**
     * Keeps the DYNAMIC cart in step with the designs. For each design with a positive quantity in
     * its chosen size, the cart item of each of its photos gets quantity 1 in that size and is
     * kept; every other DYNAMIC cart item is removed. E.g. a design with quantity 3 and two photos
     * in the cart leaves two items of quantity 1; a design with quantity 0 has its photos' items
     * removed.
     */
    public void syncCartWithDesigns() {
        List currentCartItems = new ArrayList<>();
        for (Map.Entry<String, DynamicItem> entry : DynamicItemManager.getInstance().getItems().entrySet()) {
            DynamicItem preItem = entry.getValue();
            int qty = preItem.getQuantity(preItem.getSizeId());
            if (qty <= 0)
                continue;

            for (DynamicPhoto preset : preItem.getPhotos()) {
                MDCart.MDCartItem itemInCart;
                // Photos that have no cart item are skipped.
                itemInCart = MDCart.getInstance().findItem(preset.getPhotoId());

                if (itemInCart != null) {
                    itemInCart.setQuantity(preItem.getSizeId(), 1);
                    currentCartItems.add(itemInCart);
                }
            }
        }

        DynamicItemManager.getInstance().getItem(DynamicPcuManager.getInstance().getDefaultTemplateId());

        // Remove all the designs from cart that are not in the current operation
        for (MDCart.MDCartItem cartItem : MDCart.getInstance().getItems(ProductType.DYNAMIC)) {
            // Items are matched with equals against the cart items collected above, so only
            // objects returned by findItem for a kept design survive.
            if (!currentCartItems.contains(cartItem)) {
                cartItem.remove();
            }
        }
    }

    /**
     * The mask campaign the screen was started for, null outside one.
     */
    public McMaskParam getMaskParam() {
        return maskParam;
    }

    /**
     * The designs of a dynamic upsell that the config load did not bring: its template package is
     * fetched (for its first product's sku, filed under its pcu name), then its first design opens.
     */
    private void fetchDesigns() {
        DynamicPcuManager.DynamicOption option = DynamicPcuManager.getInstance().getOption();
        ProductFactory.UpsellItem upsell = UpsellManager.getInstance().getCurrentItem();
        // Without an option or a current item, nothing is fetched and no screen opens.
        if (option == null || upsell == null) {
            return;
        }
        ProductFactory.ProductInfo product = new ProductFactory.ProductInfo();
        // The sku comes from the first product and is null when there is none. Configuration and
        // product id both take the pcu name.
        product.setSku(upsell.getFirstProduct() == null ? null : upsell.getFirstProduct().getSku());
        product.setConfiguration(upsell.getPcuName());
        product.setProductId(upsell.getPcuName());
        DynamicTemplateManager.fetchDynamicTemplateIfNeed(this, option, product, new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                ArrayList<String> ids = DynamicPcuManager.getInstance().getTemplateIds();
                // On success the first template id opens in the designer; with no ids, nothing is
                // shown.
                if (!ids.isEmpty()) {
                    showDesignerFragment(ids.get(0));
                }
            }
        });
    }
}
