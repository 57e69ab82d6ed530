/*
 * Opens the Pro page from the store's banner and checks how it handles billing answers: the prices
 * it shows, an unpaid answer that unlocks nothing, and a paid answer that records Pro and shows
 * the celebration. Each test clears the "iab" preferences of the app context, pauses Robolectric's
 * Choreographer and builds home; idle and idleUntil then move the main looper on 20 ms at a time.
 * openPro waits until the Pro price is stored in those preferences. After each test, billing
 * answers unpaid again and frames run unpaused.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import com.android.billingclient.api.PaidStore;
import com.jalralin.collagemaker.TestSupport;
import com.jalralin.collagemaker.activity.MainActivity;

import instagramstory.instastory.storymaker.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SubscribeProFragmentTest {
    /**
     * The product whose price the page shows; the billing client lists it as a subscription at
     * $4.99.
     */
    private static final String PRO = "instagramstory.instastory.storymaker.vip.pro_onsale";

    private MainActivity activity;

    @Before
    public void startHome() {
        TestSupport.emptyStoryFolder();
        // Cleared through the context StoryUtils keeps, since that is where billing writes.
        billingIab().edit().clear().commit();
        // The Pro page's list drifts without end, a frame after a frame: frames come only as the
        // clock goes on, so idle() lets a frame pass.
        ShadowChoreographer.setPaused(true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void storeAnswersUnpaidAndFramesComeAtOnce() {
        PaidStore.answerPaid(false);
        // Restores the defaults so other test classes start with unpaid answers and unpaused
        // frames.
        ShadowChoreographer.setPaused(false);
    }

    private static void idle() {
        // Moves the paused clock on 20 ms, running the frames and messages due in that time.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    /** Lets frames pass until done holds, for at most five seconds, then asserts it. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Checks the condition before each round, so one that already holds costs nothing; the
        // final assert fails the test if 500 rounds pass without it.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private SharedPreferences iab() {
        // Preferences of this test's activity (mode 0 is private); the pack purchase flags are
        // read here, the Pro flag through billingIab.
        return activity.getSharedPreferences("iab", 0);
    }

    /** The billing answers land in the app context's "iab" file (StoryUtils keeps the first test's app). */
    private static SharedPreferences billingIab() {
        return StoryUtils.INSTANCE.getAppContext().getSharedPreferences("iab", 0);
    }

    /** Home's store tab, then the Pro banner at the top of the store list. */
    private SubscribeProFragment openPro() throws InterruptedException {
        activity.findViewById(R.id.e2).performClick();
        RecyclerView list = activity.findViewById(R.id.store_list);
        // Waits until the store is no longer loading and adapter position 1, the row holding the
        // nz Pro banner, is bound.
        idleUntil(() -> PurchaseManager.getInstance().getStoreState() != PurchaseManager.STORE_LOADING
                && list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.nz).performClick();
        idle();
        SubscribeProFragment pro = (SubscribeProFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(SubscribeProFragment.class.getName());
        assertNotNull(pro);
        idleUntil(() -> billingIab().contains(PRO + "_price"));
        return pro;
    }

    /** The billing's answers show in the log. */
    private static boolean logged(String tag, String message) {
        // Matches the exact message text among ShadowLog's entries for the tag.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals(message));
    }

    private String text(SubscribeProFragment pro, int id) {
        return ((TextView) pro.requireView().findViewById(id)).getText().toString();
    }

    @Test
    public void theProPageShowsTheStorePrices() throws Exception {
        SubscribeProFragment pro = openPro();
        // The on-sale price is stored, and so is the regular pro product's $9.99.
        assertEquals("$4.99", billingIab().getString(PRO + "_price", null));
        assertEquals("$9.99", billingIab().getString("instagramstory.instastory.storymaker.vip.pro_price", null));
        // The sr and sj texts are built from the on-sale price.
        assertEquals("Free trial, then $4.99 per year", text(pro, R.id.sr));
        assertTrue(text(pro, R.id.sj).contains("Payment of $4.99"));
    }

    @Test
    public void buyingAnswersUnpaidAndNothingUnlocks() throws Exception {
        SubscribeProFragment pro = openPro();
        pro.requireView().findViewById(R.id.de).performClick();
        // Waits for the FbAnalyticsUtils entry that follows the unpaid answer, which the billing
        // client gives as user canceled.
        idleUntil(() -> logged("FbAnalyticsUtils", "UserEvent/购买Pro失败：用户取消"));
        assertFalse(billingIab().getBoolean("SubscribePro", false));
        // A pack that comes with Pro stays locked.
        assertTrue(PrefsHelper.isLocked(StoryUtils.INSTANCE.getAppContext(), "template_night"));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(SubscribeProFragment.class.getName()));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(ProCelebrateFragment.class.getName()));

        // A pack bought from the store is not recorded as bought either.
        PurchaseManager.getInstance().purchase(activity, "template_cc1");
        idleUntil(() -> logged("PurchaseManager", "purchase response code = 1"));
        assertFalse(iab().getBoolean("template_cc1", false));

        // Back leaves the Pro page for home.
        activity.onBackPressed();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(SubscribeProFragment.class.getName()));
    }

    @Test
    public void aPaidAnswerCelebratesProAndOpensThePacks() throws Exception {
        // Set before the page opens, so the first purchase is already answered paid.
        PaidStore.answerPaid(true);
        SubscribeProFragment pro = openPro();
        pro.requireView().findViewById(R.id.de).performClick();
        // One idle is enough, since the billing client posts its answer to the main looper.
        idle();
        assertTrue(billingIab().getBoolean("SubscribePro", false));
        assertFalse(PrefsHelper.isLocked(StoryUtils.INSTANCE.getAppContext(), "template_night"));
        // The Pro page gives way to ProCelebrateFragment.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(SubscribeProFragment.class.getName()));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(ProCelebrateFragment.class.getName()));

        PurchaseManager.getInstance().purchase(activity, "template_cc1");
        // A pack purchase is now answered paid too and is recorded under its id in the activity's
        // iab preferences.
        idleUntil(() -> iab().getBoolean("template_cc1", false));

        // Back closes the celebration.
        activity.onBackPressed();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(ProCelebrateFragment.class.getName()));
    }
}

