/*
 * Screen showing five horizontal color palette rows, each with a selection image the user taps to
 * choose the active palette. The chosen position in selectionViews is kept in selectedIndex. It is
 * restored from the "story" preferences key "PaletteType" when the view is created, and written
 * back when the view is destroyed, but only if it changed. onViewCreated must run first, because
 * it fills selectionViews and attaches the listeners that onClick and selectItem depend on. The
 * back button pops the fragment back stack.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.collagemaker.adapter.ColorListAdapter;
import com.jalralin.collagemaker.appdata.AppConfig;

import instagramstory.instastory.storymaker.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.collections.CollectionsKt;

public final class PaletteFragment extends BaseFragment<PaletteBinding> implements View.OnClickListener {
    /**
     * Returned by getPageName as this screen's page name.
     */
    private final String tag = "PaletteFragment";
    /**
     * List order sets each palette's index: 0 classic, 1 general, 2 morandi, 3 macaron, 4 neon,
     * matching the order in which onViewCreated adds the views.
     */
    private final List<AppCompatImageView> selectionViews = new ArrayList<>();
    /**
     * Index of the chosen palette and the value persisted under "PaletteType"; it is 0 until a
     * view is created or clicked.
     */
    private int selectedIndex;

    /**
     * Highlights the view at index and resets all the others, so an index outside 0..4 leaves
     * every view unhighlighted. Example: index 2 gives morandiSelection the dq background and the
     * lj image, while the other four get no background and the l6 image.
     */
    private void selectItem(int index) {
        int position = 0;
        for (AppCompatImageView selectionView : selectionViews) {
            int nextPosition = position + 1;
            // Position only turns negative after the counter overflows, which throwIndexOverflow
            // reports by throwing.
            if (position < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            if (position == index) {
                selectionView.setBackgroundResource(R.drawable.dq);
                selectionView.setImageResource(R.drawable.lj);
            } else {
                selectionView.setBackground(null);
                selectionView.setImageResource(R.drawable.l6);
            }
            position = nextPosition;
        }
    }

    /**
     * Only the five selection views use this listener, and indexOf maps the tapped view back to
     * its palette index, which is stored and then highlighted. Clicks that ClickThrottle rejects
     * for key "sclick:button-click" with 250 are dropped.
     */
    @Override
    public void onClick(View view) {
        int flags = ClickThrottle.flags;
        // requireNonNull throws NullPointerException if the throttle provider has no instance.
        Objects.requireNonNull(ClickThrottleProvider.getInstance());
        if (ClickThrottle.canClick("sclick:button-click", 250) && view instanceof AppCompatImageView) {
            selectItem(selectedIndex = selectionViews.indexOf(view));
        }
    }

    /**
     * Persists selectedIndex when the view goes away, reading the stored value first so that an
     * unchanged choice causes no write.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Context context = getAppContext();
        SharedPreferences sharedPreferences;
        // When no app context is available, the preferences come from
        // PreferenceUtils.getPreferences with the same "story" name and private mode.
        if (context == null) {
            sharedPreferences = PreferenceUtils.getPreferences("story", Context.MODE_PRIVATE, "MyApplication.appContext\u2026y\", Context.MODE_PRIVATE)");
        } else {
            sharedPreferences = context.getSharedPreferences("story", Context.MODE_PRIVATE);
            Preconditions.checkValueNotNull(sharedPreferences, "context.getSharedPrefere\u2026y\", Context.MODE_PRIVATE)");
        }
        if (sharedPreferences.getInt("PaletteType", 0) != selectedIndex) {
            Context appContext = getAppContext();
            SharedPreferences sharedPreferences2;
            if (appContext == null) {
                sharedPreferences2 = PreferenceUtils.getPreferences("story", Context.MODE_PRIVATE, "MyApplication.appContext\u2026y\", Context.MODE_PRIVATE)");
            } else {
                sharedPreferences2 = appContext.getSharedPreferences("story", Context.MODE_PRIVATE);
                Preconditions.checkValueNotNull(sharedPreferences2, "context.getSharedPrefere\u2026y\", Context.MODE_PRIVATE)");
            }
            // apply() updates the in-memory preferences at once and writes them to disk in the
            // background.
            sharedPreferences2.edit().putInt("PaletteType", selectedIndex).apply();
        }
    }

    /**
     * Nothing is set up when getContext returns null, so in that case no rows are configured and
     * no listeners are attached.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Preconditions.checkParameterNotNull(view, "view");
        super.onViewCreated(view, bundle);
        Context context = getContext();
        if (context != null) {
            // Each palette row gets the display width minus the R.dimen.pp pixel size; for
            // example, a 1080-pixel display with pp at 96 pixels gives rows 984 pixels wide.
            int widthOfRecyclerView = ViewUtils.getDisplayMetrics(context.getApplicationContext()).widthPixels - StoryUtils.INSTANCE.getDimensionPixelSize2(R.dimen.pp);
            RecyclerView recyclerView = ((PaletteBinding) getBinding()).classicRecyclerView;
            Preconditions.checkValueNotNull(recyclerView, "vb.classicRecyclerView");
            // The width is written into the row's existing layout params in place rather than into
            // new params.
            recyclerView.getLayoutParams().width = widthOfRecyclerView;
            RecyclerView recyclerView2 = ((PaletteBinding) getBinding()).classicRecyclerView;
            Preconditions.checkValueNotNull(recyclerView2, "vb.classicRecyclerView");
            // Every row scrolls horizontally in normal, non-reversed order.
            recyclerView2.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            RecyclerView recyclerView3 = ((PaletteBinding) getBinding()).classicRecyclerView;
            Preconditions.checkValueNotNull(recyclerView3, "vb.classicRecyclerView");
            // Each row gets its own AppConfig palette: classic the base palette, general the
            // extended one, morandi the warm one, macaron the cool one and neon the gray one.
            recyclerView3.setAdapter(new ColorListAdapter(AppConfig.instance.getColorPalette()));
            RecyclerView recyclerView4 = ((PaletteBinding) getBinding()).generalRecyclerView;
            Preconditions.checkValueNotNull(recyclerView4, "vb.generalRecyclerView");
            recyclerView4.getLayoutParams().width = widthOfRecyclerView;
            RecyclerView recyclerView5 = ((PaletteBinding) getBinding()).generalRecyclerView;
            Preconditions.checkValueNotNull(recyclerView5, "vb.generalRecyclerView");
            recyclerView5.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            RecyclerView recyclerView6 = ((PaletteBinding) getBinding()).generalRecyclerView;
            Preconditions.checkValueNotNull(recyclerView6, "vb.generalRecyclerView");
            recyclerView6.setAdapter(new ColorListAdapter(AppConfig.instance.getColorPaletteExt()));
            RecyclerView recyclerView7 = ((PaletteBinding) getBinding()).morandiRecyclerView;
            Preconditions.checkValueNotNull(recyclerView7, "vb.morandiRecyclerView");
            recyclerView7.getLayoutParams().width = widthOfRecyclerView;
            RecyclerView recyclerView8 = ((PaletteBinding) getBinding()).morandiRecyclerView;
            Preconditions.checkValueNotNull(recyclerView8, "vb.morandiRecyclerView");
            recyclerView8.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            RecyclerView recyclerView9 = ((PaletteBinding) getBinding()).morandiRecyclerView;
            Preconditions.checkValueNotNull(recyclerView9, "vb.morandiRecyclerView");
            recyclerView9.setAdapter(new ColorListAdapter(AppConfig.instance.getColorPaletteWarm()));
            RecyclerView recyclerView10 = ((PaletteBinding) getBinding()).macaronRecyclerView;
            Preconditions.checkValueNotNull(recyclerView10, "vb.macaronRecyclerView");
            recyclerView10.getLayoutParams().width = widthOfRecyclerView;
            RecyclerView recyclerView11 = ((PaletteBinding) getBinding()).macaronRecyclerView;
            Preconditions.checkValueNotNull(recyclerView11, "vb.macaronRecyclerView");
            recyclerView11.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            RecyclerView recyclerView12 = ((PaletteBinding) getBinding()).macaronRecyclerView;
            Preconditions.checkValueNotNull(recyclerView12, "vb.macaronRecyclerView");
            recyclerView12.setAdapter(new ColorListAdapter(AppConfig.instance.getColorPaletteCool()));
            RecyclerView recyclerView13 = ((PaletteBinding) getBinding()).neonRecyclerView;
            Preconditions.checkValueNotNull(recyclerView13, "vb.neonRecyclerView");
            recyclerView13.getLayoutParams().width = widthOfRecyclerView;
            RecyclerView recyclerView14 = ((PaletteBinding) getBinding()).neonRecyclerView;
            Preconditions.checkValueNotNull(recyclerView14, "vb.neonRecyclerView");
            recyclerView14.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            RecyclerView recyclerView15 = ((PaletteBinding) getBinding()).neonRecyclerView;
            Preconditions.checkValueNotNull(recyclerView15, "vb.neonRecyclerView");
            recyclerView15.setAdapter(new ColorListAdapter(AppConfig.instance.getColorPaletteGray()));
            // Clearing first keeps the list at exactly five views when the view is created again,
            // so the indexes stay 0 to 4.
            selectionViews.clear();
            AppCompatImageView appCompatImageView = ((PaletteBinding) getBinding()).classicSelection;
            Preconditions.checkValueNotNull(appCompatImageView, "vb.classicSelection");
            selectionViews.add(appCompatImageView);
            AppCompatImageView appCompatImageView2 = ((PaletteBinding) getBinding()).generalSelection;
            Preconditions.checkValueNotNull(appCompatImageView2, "vb.generalSelection");
            selectionViews.add(appCompatImageView2);
            AppCompatImageView appCompatImageView3 = ((PaletteBinding) getBinding()).morandiSelection;
            Preconditions.checkValueNotNull(appCompatImageView3, "vb.morandiSelection");
            selectionViews.add(appCompatImageView3);
            AppCompatImageView appCompatImageView4 = ((PaletteBinding) getBinding()).macaronSelection;
            Preconditions.checkValueNotNull(appCompatImageView4, "vb.macaronSelection");
            selectionViews.add(appCompatImageView4);
            AppCompatImageView appCompatImageView5 = ((PaletteBinding) getBinding()).neonSelection;
            Preconditions.checkValueNotNull(appCompatImageView5, "vb.neonSelection");
            selectionViews.add(appCompatImageView5);
            ((PaletteBinding) getBinding()).classicSelection.setOnClickListener(this);
            ((PaletteBinding) getBinding()).generalSelection.setOnClickListener(this);
            ((PaletteBinding) getBinding()).morandiSelection.setOnClickListener(this);
            ((PaletteBinding) getBinding()).macaronSelection.setOnClickListener(this);
            ((PaletteBinding) getBinding()).neonSelection.setOnClickListener(this);
            SharedPreferences sharedPreferences = context.getSharedPreferences("story", Context.MODE_PRIVATE);
            Preconditions.checkValueNotNull(sharedPreferences, "context.getSharedPrefere\u2026y\", Context.MODE_PRIVATE)");
            // Restores the saved choice, defaulting to 0 (classic) when none is stored, and
            // highlights it.
            selectItem(selectedIndex = sharedPreferences.getInt("PaletteType", 0));
            ((PaletteBinding) getBinding()).backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Looks up a fragment of this class in the activity's support fragment
                    // manager, and does nothing if either the activity or the fragment is absent.
                    FragmentActivity activity = PaletteFragment.this.requireAppActivity();
                    Class<?> cls = PaletteFragment.this.getClass();
                    Preconditions.checkParameterNotNull(cls, "cls");
                    if (activity != null) {
                        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                        Fragment fragment = PreferenceUtils.findFragment(supportFragmentManager, "activity.supportFragmentManager", cls);
                        if (fragment != null) {
                            FragmentTransaction transaction = PreferenceUtils.beginTransactionFor(fragment, "fragmentManager.findFrag\u2026ByTag(cls.name) ?: return", supportFragmentManager, "fragmentManager.beginTransaction()", fragment);
                            try {
                                // An IllegalStateException from popping the back stack is only
                                // printed. The finally block still commits the transaction, and
                                // allowing state loss keeps that commit from failing after the
                                // activity state has been saved.
                                supportFragmentManager.popBackStack();
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            } finally {
                                transaction.commitAllowingStateLoss();
                            }
                        }
                    }
                }
            });
            TextView titleView = ((PaletteBinding) getBinding()).title;
            Preconditions.checkValueNotNull(titleView, "vb.title");
            // The title uses the Montserrat-Bold.ttf typeface loaded through TypefaceLoader.
            titleView.setTypeface(TypefaceLoader.loadTypeface(view.getContext(), "Montserrat-Bold.ttf"));
            Space space = ((PaletteBinding) getBinding()).space;
            Preconditions.checkValueNotNull(space, "vb.space");
            ViewGroup.LayoutParams layoutParams = space.getLayoutParams();
            SharedPreferences sharedPreferences2 = context.getSharedPreferences("story", Context.MODE_PRIVATE);
            Preconditions.checkValueNotNull(sharedPreferences2, "context.getSharedPrefere\u2026y\", Context.MODE_PRIVATE)");
            // The spacer's height is the stored "NotchHeight" value, in pixels as layout heights
            // are, and is 0 when nothing is stored.
            layoutParams.height = sharedPreferences2.getInt("NotchHeight", 0);
        }
    }

    /**
     * Returns the constant "PaletteFragment" held in tag.
     */
    @Override
    protected String getPageName() {
        return this.tag;
    }
}
