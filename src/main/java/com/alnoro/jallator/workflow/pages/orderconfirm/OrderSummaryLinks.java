/*
 * Stores one link string for each of five order-summary link kinds and opens them. An empty or
 * null string counts as no link. FP has no field, so hasLink reports false for it, getLink returns
 * an empty string and setLink ignores it. openLink looks up the link, logs a click event named
 * after the kind to AnalyticsTracker, and asks the system to view the URI.
 */
package com.alnoro.jallator.workflow.pages.orderconfirm;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alnoro.jallator.utilities.networking.AnalyticsTracker;

public class OrderSummaryLinks {
    public enum LinkType {
        FP,
        PB,
        PT,
        FC,
        INK,
        GIFT
    }
    /**
     * Each link starts empty and returns to empty in clearLinks; setLink may store null, which
     * hasLink also treats as absent.
     */
    private String fcLink = "";
    private String giftLink = "";
    private String inkLink = "";
    private String pbLink = "";
    private String ptLink = "";

    /**
     * FP is not checked here, which matches hasLink, since it is always false for FP.
     */
    public boolean hasAnyLink() {
        return hasLink(LinkType.PB) || hasLink(LinkType.PT) || hasLink(LinkType.FC) || hasLink(LinkType.INK) || hasLink(LinkType.GIFT);
    }

    public boolean hasLink(LinkType type) {
        if (type == LinkType.FC) {
            return !TextUtils.isEmpty(this.fcLink);
        }
        if (type == LinkType.PT) {
            return !TextUtils.isEmpty(this.ptLink);
        }
        if (type == LinkType.PB) {
            return !TextUtils.isEmpty(this.pbLink);
        }
        if (type == LinkType.INK) {
            return !TextUtils.isEmpty(this.inkLink);
        }
        if (type == LinkType.GIFT) {
            return !TextUtils.isEmpty(this.giftLink);
        }
        return false;
    }

    public void setLink(LinkType type, String link) {
        if (type != null) {
            if (type == LinkType.PB) {
                this.pbLink = link;
            } else if (type == LinkType.PT) {
                this.ptLink = link;
            } else if (type == LinkType.FC) {
                this.fcLink = link;
            } else if (type == LinkType.INK) {
                this.inkLink = link;
            } else if (type == LinkType.GIFT) {
                this.giftLink = link;
            }
        }
    }

    public void clearLinks() {
        this.fcLink = "";
        this.ptLink = "";
        this.pbLink = "";
        this.inkLink = "";
        this.giftLink = "";
    }

    public String getLink(LinkType type) {
        // Returns the stored value as it is, so a link that was set to null comes back as null; a
        // null type or FP yields an empty string.
        return type == LinkType.PB ? this.pbLink : type == LinkType.PT ? this.ptLink : type == LinkType.FC ? this.fcLink : type == LinkType.INK ? this.inkLink : type == LinkType.GIFT ? this.giftLink : "";
    }

    public void openLink(Context context, LinkType linkType) {
        if (linkType != null && context != null) {
            String eventName = "";
            String link = getLink(linkType);
            // When the link is empty or null, nothing happens, and no analytics event is logged
            // either.
            if (!TextUtils.isEmpty(link)) {
                switch (linkType) {
                    case PB:
                        eventName = "click_pb_order_summary";
                        break;
                    case PT:
                        eventName = "click_pt_order_summary";
                        break;
                    case FC:
                        eventName = "click_fc_order_summary";
                        break;
                    case INK:
                        eventName = "click_ink_order_summary";
                        break;
                    case GIFT:
                        eventName = "click_gift_order_summary";
                        break;
                }
                if (!TextUtils.isEmpty(eventName)) {
                    AnalyticsTracker.getsInstance().logEvent(eventName, null, null);
                }
                // Any exception from starting the activity, such as when no app can handle the
                // URI, is printed and swallowed, so the caller never sees a failure.
                try {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse(link));
                    // FLAG_ACTIVITY_NEW_TASK allows starting from a context that is not an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
