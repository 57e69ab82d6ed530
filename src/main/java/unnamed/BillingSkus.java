/*
 * Fixed catalogue of store product ids, split into a subscription list and a one-time purchase
 * list, plus a lookup that gives each id's billing type string.
 */
package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class BillingSkus {

    public static final BillingSkus INSTANCE = null;
    /**
     * Both lists are built once when the class loads, and the same instances are returned on every
     * call.
     */
    private static final List<String> subscriptionSkus = CollectionsKt.listOf(new String[]{"instagramstory.instastory.storymaker.vip.pro_onsale",
            "instagramstory.instastory.storymaker.vip.pro", "instagramstory.instastory.storymaker.vip.pro.3day"});
    private static final List<String> permanentSkus = CollectionsKt.listOf(new String[]{"instagramstory.instastory.storymaker.vip.permanent",
            "instagramstory.instastory.storymaker.vip.permanent_half"});

    public static final List<String> getPermanentSkus() {
        return permanentSkus;
    }

    public static final List<String> getSubscriptionSkus() {
        return subscriptionSkus;
    }

    /**
     * Returns "subs" only for the three subscription ids; the two permanent ids and every unknown
     * id give "inapp". Example: "instagramstory.instastory.storymaker.vip.pro.3day" lands on case
     * 1808580945, passes equals and returns "subs", while a different id with that same hash still
     * returns "inapp". A null skuId fails the parameter check first.
     */
    public static final String getSkuType(String skuId) {
        Preconditions.checkParameterNotNull(skuId, "skuId");
        String str = "inapp";
        // The switch on hashCode narrows the input to one candidate, and equals then guards
        // against hash collisions.
        switch (skuId.hashCode()) {
            case -736299673: {
                if (skuId.equals("instagramstory.instastory.storymaker.vip.permanent")) {
                    return str;
                }
                return str;
            }
            case 635620363: {
                if (skuId.equals("instagramstory.instastory.storymaker.vip.permanent_half")) {
                    return str;
                }
                return str;
            }
            case 850041567: {
                if (skuId.equals("instagramstory.instastory.storymaker.vip.pro_onsale")) {
                    return "subs";
                }
                return str;
            }
            case 1637323302: {
                if (skuId.equals("instagramstory.instastory.storymaker.vip.pro")) {
                    return "subs";
                }
                return str;
            }
            case 1808580945: {
                if (skuId.equals("instagramstory.instastory.storymaker.vip.pro.3day")) {
                    return "subs";
                }
                return str;
            }
            default:
                return str;
        }
    }
}
