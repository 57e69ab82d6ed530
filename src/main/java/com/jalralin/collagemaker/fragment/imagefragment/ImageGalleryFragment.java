package com.jalralin.collagemaker.fragment.imagefragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalralin.collagemaker.MyApplication;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.adapter.GalleryAdapter;
import com.jalralin.collagemaker.appdata.EditState;
import com.jalralin.collagemaker.appdata.MediaItem;
import com.jalralin.collagemaker.gallery.ui.MediaFoldersView;
import com.jalralin.collagemaker.gallery.ui.OnFolderSelectedListener;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoItem;
import com.jalralin.collagemaker.widget.EditLayoutView;

import instagramstory.instastory.storymaker.R;

import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import unnamed.LocalPropertyReference;
import unnamed.ReflectedProperty;
import unnamed.ImageGalleryView;
import unnamed.ViewFinder;
import unnamed.DimensionUtils;
import unnamed.ListUtils;
import unnamed.Analytics;
import unnamed.ReflectionHelper;
import unnamed.ImageGalleryPresenter;
import unnamed.BaseMvpFragment;
import unnamed.StringHelper;
import unnamed.TypefaceCache;
import unnamed.MediaScanner;
import unnamed.ViewProperty;
import unnamed.AppSettings;
import unnamed.MediaFolderLoader;
import unnamed.InterstitialAds;
import unnamed.NullChecks;
import unnamed.FragmentUtils;

public final class ImageGalleryFragment extends BaseMvpFragment<ImageGalleryView, ImageGalleryPresenter>
    implements ImageGalleryView, MediaScanner.Listener, OnFolderSelectedListener {

  /**
   * Each bound view is resolved through ViewFinder and read with the matching propertyDelegates
   * entry. Indices 0 to 5 follow these six fields in order, and the getters and onFoldersLoaded
   * depend on that order.
   */
  private final ViewProperty tvTitle = ViewFinder.bindView(this, R.id.t4);

  private final ViewProperty ivArrow = ViewFinder.bindView(this, R.id.jh);

  private final ViewProperty gridView = ViewFinder.bindView(this, R.id.im);

  private final ViewProperty mediaFoldersView = ViewFinder.bindView(this, R.id.lb);

  private final ViewProperty layoutAlbum = ViewFinder.bindView(this, R.id.jv);

  private final ViewProperty done = ViewFinder.bindView(this, R.id.dl);

  /**
   * Maps a view id to the view found under getView(). findCachedView fills it lazily and
   * clearViewCache empties it when the view is destroyed.
   */
  private HashMap viewCache;

  /**
   * Set only on the normal onViewCreated path. onResume skips its work while this is null, and
   * every other reader throws if it is unset.
   */
  private GalleryAdapter adapter;

  /**
   * Selection limit taken from the COUNT argument. The default of 1 is single-pick mode, where a
   * valid tap confirms immediately. Values above 1 switch taps to toggling and show the done
   * counter.
   */
  private int photoCount = 1;

  /**
   * Taken from the FROM_CUSTOM argument. In single-pick mode it makes a tap call
   * onSinglePhotoPicked instead of passing the item to the edit activity.
   */
  private boolean fromCustom;

  /**
   * Set to true once photos have been handed over. While it is still false, onDestroyView
   * deselects the edit state's selected item and restores its display.
   */
  private boolean selectConfirmed;

  // Accessors used by the item click listener and the title width runnable
  public static final GalleryAdapter readAdapter(ImageGalleryFragment fragment) {
    GalleryAdapter adapter = fragment.adapter;
    if (adapter == null) {
      // If throwUninitializedProperty returns normally, throw null still ends the method, so a
      // null adapter is never returned.
      NullChecks.throwUninitializedProperty("adapter");
      throw null;
    }
    return adapter;
  }

  public static final int readPhotoCount(ImageGalleryFragment fragment) {
    return fragment.photoCount;
  }

  public static final AppCompatActivity readHostActivity(ImageGalleryFragment fragment) {
    return fragment.getHostActivity();
  }

  public static final Context readHostContext(ImageGalleryFragment fragment) {
    return fragment.getHostContext();
  }

  public static final ImageEditActivity readEditActivity(ImageGalleryFragment fragment) {
    return fragment.getEditActivity();
  }

  public static final TextView readTitleView(ImageGalleryFragment fragment) {
    return fragment.getTvTitle2();
  }

  public static final boolean readFromCustom(ImageGalleryFragment fragment) {
    return fragment.fromCustom;
  }

  public static final void refreshDoneCount(ImageGalleryFragment fragment) {
    fragment.updateTitleCount();
  }

  public static final void writeSelectConfirmed(ImageGalleryFragment fragment, boolean selectConfirmed) {
    fragment.selectConfirmed = selectConfirmed;
  }

  @Override protected String getFragmentTag() {
    return "ImageGalleryFragment";
  }

  @Override protected int getLayoutId() {
    return R.layout.bj;
  }

  @Override protected ImageGalleryPresenter createPresenter() {
    return new ImageGalleryPresenter();
  }

  // Shows "<label>(selected/max)" on the done button
  private final void updateTitleCount() {
    TextView doneView = getDoneView();
    StringBuilder builder = (new StringBuilder()).append(this.getString(R.string.ba)).append('(');
    GalleryAdapter adapter = this.adapter;
    if (adapter == null) {
      NullChecks.throwUninitializedProperty("adapter");
      throw null;
    }

    // Example: with 2 items selected and photoCount 4, the done view shows the R.string.ba text
    // followed by "(2/4)".
    doneView.setText(builder.append(adapter.getSelectedCount()).append('/').append(this.photoCount).append(')').toString());
  }

  /**
   * Reached when the folders view reports a pick and also from onFoldersLoaded for the initial
   * folder, so the SelectClick_Album event is logged in both cases. It collapses the album list,
   * saves the path, sets the title and swaps the grid data.
   */
  @Override
  public void onFolderSelected(String folderpath, List<MediaItem> folderData) {
    NullChecks.checkParameterIsNotNull(folderpath, "folderPath");
    Analytics.INSTANCE.logEvent(getHostContext(), "SelectClick", "SelectClick_Album");
    // R.drawable.jq is the icon the R.id.jw toggle in onClick uses for the closed list, so the
    // arrow stays in step with the hidden layout.
    this.getIvArrow2().setImageResource(R.drawable.jq);
    View layoutalbum = this.getLayoutAlbum2();
    if (layoutalbum != null) {
      if (layoutalbum.getVisibility() != 8) {
        layoutalbum.setVisibility(8);
      }
    }

    Context context = this.getContext();
    NullChecks.checkParameterIsNotNull(folderpath, "recentVideoFolder");
    SharedPreferences preferences;
    // With no attached context the application context supplies the "story" preferences, so the
    // folder path is still saved.
    if (context == null) {
      preferences = FragmentUtils.getSharedPreferences(MyApplication.appContext, "story", 0,
          "MyApplication.appContext\u2026y\", Context.MODE_PRIVATE)");
    } else {
      preferences = context.getSharedPreferences("story", 0);
      NullChecks.checkExpressionValueIsNotNull(preferences, "context.getSharedPrefere\u2026y\", Context.MODE_PRIVATE)");
    }

    // onFoldersLoaded reads RecentPhotoFolder back to reopen the same folder on the next load.
    // apply() writes asynchronously.
    preferences.edit().putString("RecentPhotoFolder", folderpath).apply();
    String folderName = DimensionUtils.getFileName(folderpath);
    // A folder whose name matches "Recent" shows the R.string.fq title instead of its raw file
    // name.
    if (StringHelper.equals(folderName, "Recent", true)) {
      this.getTvTitle2().setText(R.string.fq);
    } else {
      this.getTvTitle2().setText(folderName);
    }

    // A null list leaves the adapter's current data untouched.
    if (folderData != null) {
      GalleryAdapter adapter = this.adapter;
      if (adapter == null) {
        NullChecks.throwUninitializedProperty("adapter");
        throw null;
      }

      adapter.setData(folderData);
    }
  }

  public final void onSinglePhotoPicked() {
  }

  @Override
  public void onResume() {
    super.onResume();
    // Returns until onViewCreated has built the adapter, because onFolderSelected would throw on a
    // null adapter when given folder data.
    if (this.adapter == null) {
      return;
    }
    if (MediaFolderLoader.Companion.hasCache()) {
      this.onFoldersLoaded(MediaFolderLoader.Companion.getCache());
    }
    MediaFolderLoader.Companion.get(this).setListener(this);
    MediaFolderLoader.Companion.get(this).load("image/*");
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    NullChecks.checkParameterIsNotNull(view, "view");
    super.onViewCreated(view, savedInstanceState);
    Context ctx = this.getContext();
    // If there is no context or view, or the fragment is being recreated from saved state, the
    // page is not rebuilt and instead removes itself.
    if (ctx == null || this.getView() == null || savedInstanceState != null) {
      FragmentActivity activity = this.getHostActivity();
      NullChecks.checkParameterIsNotNull(ImageGalleryFragment.class, "cls");
      if (activity != null) {
        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
        Fragment fragment = FragmentUtils.findFragmentByClass(supportFragmentManager, "activity.supportFragmentManager",
            ImageGalleryFragment.class);
        if (fragment != null) {
          FragmentTransaction transaction = FragmentUtils.beginRemoveTransaction(fragment,
              "fragmentManager.findFrag\u2026ByTag(cls.name) ?: return", supportFragmentManager,
              "fragmentManager.beginTransaction()", fragment);
          // popBackStack throws IllegalStateException once the activity's state has been saved.
          // The exception is only logged, and the finally block still commits the removal with
          // commitAllowingStateLoss. The same sequence repeats in the tap listener and in onClick.
          try {
            supportFragmentManager.popBackStack();
          } catch (IllegalStateException e) {
            e.printStackTrace();
          } finally {
            transaction.commitAllowingStateLoss();
          }
        }
      }
    } else {
      Bundle arguments = this.getArguments();
      if (arguments != null) {
        // Missing arguments keep the field defaults: photoCount stays 1 and fromCustom stays
        // false.
        this.photoCount = arguments.getInt("COUNT", 1);
        this.fromCustom = arguments.getBoolean("FROM_CUSTOM", false);
      }

      Analytics.INSTANCE.logPageView(this.getHostContext(), "PV_SelectPage");
      TextView text = (TextView) findCachedView(R.id.sp);
      NullChecks.checkExpressionValueIsNotNull(text, "tv_gallery");
      text.setTypeface(TypefaceCache.get(ctx, "Montserrat-Bold.ttf"));

      LinearLayout albumLayout = (LinearLayout) findCachedView(R.id.jw);
      // The runnable is posted so it runs after a layout pass, when albumLayout can report a width
      // for capping the title.
      albumLayout.post(new LayoutWidthRunnable(albumLayout, this));
      this.getGridView2().setNumColumns(4);
      this.adapter = new GalleryAdapter(this, getHostActivity(), this.photoCount);
      GridView grid = getGridView2();
      GalleryAdapter adapter = this.adapter;
      if (adapter == null) {
        NullChecks.throwUninitializedProperty("adapter");
        throw null;
      }

      grid.setAdapter(adapter);
      // An invalid item only shows the R.string.et toast. With photoCount above 1 the item is
      // toggled and the done label is recomputed from the adapter's selected count. Otherwise the
      // single item is confirmed, selectConfirmed is set and the page removes itself.
      getGridView2().setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public final void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
          GalleryAdapter adapter = ImageGalleryFragment.readAdapter(ImageGalleryFragment.this);
          MediaItem item = adapter.getMedia(position);
          if (!item.isValid()) {
            String message = ImageGalleryFragment.this.getResources().getString(R.string.et);
            NullChecks.checkExpressionValueIsNotNull(message, "resources.getString(R.st\u2026g.open_image_failed_hint)");
            AppSettings.showToast(AppSettings.INSTANCE, message, 0, 0, 6);
          } else {
            if (ImageGalleryFragment.readPhotoCount(ImageGalleryFragment.this) > 1) {
              ImageGalleryFragment.readAdapter(ImageGalleryFragment.this).toggleSelection(item);
              ImageGalleryFragment.refreshDoneCount(ImageGalleryFragment.this);
              return;
            }

            Analytics.INSTANCE.logEvent(ImageGalleryFragment.readHostContext(ImageGalleryFragment.this), "SelectClick", "SelectClick_Photo");
            if (ImageGalleryFragment.readFromCustom(ImageGalleryFragment.this)) {
              ImageGalleryFragment.this.onSinglePhotoPicked();
            } else {
              ImageGalleryFragment.readEditActivity(ImageGalleryFragment.this)
                  .onPhotosSelected(ListUtils.listOf(new MediaItem[]{item}));
            }

            // Set before the removal so that onDestroyView, which the removal triggers, leaves the
            // edit state's selection alone.
            ImageGalleryFragment.writeSelectConfirmed(ImageGalleryFragment.this, true);
            FragmentActivity activity = ImageGalleryFragment.readHostActivity(ImageGalleryFragment.this);
            Class cls = ImageGalleryFragment.this.getClass();
            NullChecks.checkParameterIsNotNull(cls, "cls");
            if (activity != null) {
              FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
              Fragment fragment = FragmentUtils.findFragmentByClass(supportFragmentManager, "activity.supportFragmentManager", cls);
              if (fragment != null) {
                FragmentTransaction transaction = FragmentUtils.beginRemoveTransaction(fragment,
                    "fragmentManager.findFrag\u2026ByTag(cls.name) ?: return",
                    supportFragmentManager, "fragmentManager.beginTransaction()", fragment);
                try {
                  supportFragmentManager.popBackStack();
                } catch (IllegalStateException e) {
                  e.printStackTrace();
                } finally {
                  transaction.commitAllowingStateLoss();
                }
              }
            }
          }

        }
      });
      // The done view is VISIBLE (0) only in multi-pick mode, starting with the current count; it
      // is GONE (8) otherwise.
      if (this.photoCount > 1) {
        this.getDoneView().setVisibility(0);
        this.updateTitleCount();
      } else {
        this.getDoneView().setVisibility(8);
      }

      // The AD event is logged only when show reports that an interstitial was displayed.
      if (InterstitialAds.INSTANCE.show(4, this.getHostActivity())) {
        Analytics.INSTANCE.logEvent(this.getHostContext(), "AD", "\u9009\u56fe\u9875\u9762\u663e\u793a\u5168\u5c4f\u5e7f\u544a");
      }

    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // SelectClick_Back is logged on every view destruction, whether or not a pick was confirmed.
    Analytics.INSTANCE.logEvent(this.getHostContext(), "SelectClick", "SelectClick_Back");
    // The listener is detached so loader results no longer reach a fragment whose view is gone.
    MediaFolderLoader.Companion.get(this).setListener((MediaScanner.Listener) null);
    if (!selectConfirmed) {
      PhotoItem item = EditState.INSTANCE.getSelectedItem();
      if (item != null) {
        PhotoItem.updateSelection(item, false, 1);
      }
      // The selected item is read again after updateSelection, so restoreDisplay acts on whatever
      // the edit state holds at that point.
      PhotoItem selectedItem = EditState.INSTANCE.getSelectedItem();
      if (selectedItem != null) {
        selectedItem.restoreDisplay();
      }
    }
    // Cached views belong to the destroyed hierarchy, so the cache is emptied and later lookups
    // search the new view.
    clearViewCache();
  }

  @Override
  public void showProgress() {
  }

  @Override
  public void hideProgress() {
  }

  @Override
  public void onFoldersLoaded(TreeMap<String, List<MediaItem>> folderMap) {
    boolean isEmpty;
    // A null map, an empty map or a fragment that is not added leaves the grid and folders view
    // unchanged.
    if (folderMap != null && !folderMap.isEmpty()) {
      isEmpty = false;
    } else {
      isEmpty = true;
    }

    if (!isEmpty && this.isAdded()) {
      ((MediaFoldersView) this.mediaFoldersView.getValue(this, propertyDelegates[3])).setFolders(folderMap);
      ((MediaFoldersView) this.mediaFoldersView.getValue(this, propertyDelegates[3])).setOnFolderSelectedListener(this);
      Context context = this.getContext();
      if (folderMap.size() > 0) {
        SharedPreferences preferences;
        if (context == null) {
          preferences = FragmentUtils.getSharedPreferences(MyApplication.appContext, "story", 0,
              "MyApplication.appContext\u2026y\", Context.MODE_PRIVATE)");
        } else {
          preferences = context.getSharedPreferences("story", 0);
          NullChecks.checkExpressionValueIsNotNull(preferences, "context.getSharedPrefere\u2026y\", Context.MODE_PRIVATE)");
        }

        // Example: if nothing was saved, or the saved path is no longer a key in the map, the
        // map's first key in sorted TreeMap order is opened instead.
        String folderPath = preferences.getString("RecentPhotoFolder", null);
        if (TextUtils.isEmpty(folderPath) || !folderMap.containsKey(folderPath)) {
          folderPath = folderMap.firstKey();
        }

        if (folderPath != null) {
          this.onFolderSelected(folderPath, folderMap.get(folderPath));
        }
      }
    }

  }

  @Override
  public void updateProgress(int progress) {
  }

  /**
   * Looks up the id under getView() and caches the result. Before a view exists it returns null
   * and caches nothing. A lookup that finds no view stores null, which reads as a miss, so that id
   * is searched again on the next call.
   */
  public View findCachedView(int id) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }

    View cached = (View) this.viewCache.get(id);
    if (cached == null) {
      View root = this.getView();
      if (root == null) {
        return null;
      }

      cached = root.findViewById(id);
      this.viewCache.put(id, cached);
    }

    return cached;
  }

  @Override
  public void clearViewCache() {
    HashMap cache = this.viewCache;
    if (cache != null) {
      cache.clear();
    }

  }

  /**
   * Each getter's propertyDelegates index must match the static block: 0 title, 1 arrow, 2 grid, 4
   * album layout and 5 done. Index 3, the folders view, is read directly in onFoldersLoaded.
   */
  private final TextView getTvTitle2() {
    return (TextView) this.tvTitle.getValue(this, propertyDelegates[0]);
  }

  private final AppCompatImageView getIvArrow2() {
    return (AppCompatImageView) this.ivArrow.getValue(this, propertyDelegates[1]);
  }

  private final GridView getGridView2() {
    return (GridView) this.gridView.getValue(this, propertyDelegates[2]);
  }

  private final View getLayoutAlbum2() {
    return (View) this.layoutAlbum.getValue(this, propertyDelegates[4]);
  }

  private final TextView getDoneView() {
    return (TextView) this.done.getValue(this, propertyDelegates[5]);
  }

  /**
   * Handles the four views that ImageGalleryFragment_ViewBinding wires, dispatching on the clicked
   * view's id.
   */
  public final void onClick(View view) {
    NullChecks.checkParameterIsNotNull(view, "view");
    switch (view.getId()) {
      // R.id.df deselects the edit state's item, refreshes the edit layout and removes the page
      // without setting selectConfirmed, so onDestroyView also runs its deselect and restore
      // steps.
      case R.id.df: {
        PhotoItem item = EditState.INSTANCE.getSelectedItem();
        if (item != null) {
          PhotoItem.updateSelection(item, false, 1);
        }

        EditLayoutView editLayoutView = EditState.INSTANCE.getEditLayoutView();
        if (editLayoutView != null) {
          editLayoutView.refresh();
        }

        FragmentActivity activity = this.getHostActivity();
        NullChecks.checkParameterIsNotNull(ImageGalleryFragment.class, "cls");
        if (activity == null) {
          break;
        }
        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
        Fragment fragment = FragmentUtils.findFragmentByClass(supportFragmentManager, "activity.supportFragmentManager",
            ImageGalleryFragment.class);
        if (fragment != null) {
          FragmentTransaction transaction = FragmentUtils.beginRemoveTransaction(fragment,
              "fragmentManager.findFrag\u2026ByTag(cls.name) ?: return", supportFragmentManager,
              "fragmentManager.beginTransaction()", fragment);
          try {
            supportFragmentManager.popBackStack();
          } catch (IllegalStateException e) {
            e.printStackTrace();
          } finally {
            transaction.commitAllowingStateLoss();
          }
        }
        break;
      }
      // Every selected item goes to the edit activity. Example: a list of 2 or more logs
      // SelectClick_MultiplePhoto, while a list of 1 or an empty list logs
      // SelectClick_SinglePhoto.
      case R.id.dl: {
        GalleryAdapter adapter = this.adapter;
        if (adapter == null) {
          NullChecks.throwUninitializedProperty("adapter");
          throw null;
        }

        List<MediaItem> selectList = adapter.getSelectedItems();
        Analytics.INSTANCE.logEvent(this.getHostContext(), "SelectClick", selectList.size() > 1 ? "SelectClick_MultiplePhoto" : "SelectClick_SinglePhoto");
        this.getEditActivity().onPhotosSelected(selectList);
        this.selectConfirmed = true;
        FragmentActivity activity = this.getHostActivity();
        NullChecks.checkParameterIsNotNull(ImageGalleryFragment.class, "cls");
        if (activity == null) {
          break;
        }
        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
        Fragment fragment = FragmentUtils.findFragmentByClass(supportFragmentManager, "activity.supportFragmentManager",
            ImageGalleryFragment.class);
        if (fragment != null) {
          FragmentTransaction transaction = FragmentUtils.beginRemoveTransaction(fragment,
              "fragmentManager.findFrag\u2026ByTag(cls.name) ?: return", supportFragmentManager,
              "fragmentManager.beginTransaction()", fragment);
          try {
            supportFragmentManager.popBackStack();
          } catch (IllegalStateException e) {
            e.printStackTrace();
          } finally {
            transaction.commitAllowingStateLoss();
          }
        }
        break;
      }
      // Switches the album list between VISIBLE and GONE and swaps the arrow: jj while the list is
      // open, jq while it is closed.
      case R.id.jw:
        if (this.getLayoutAlbum2().getVisibility() == View.GONE) {
          this.getLayoutAlbum2().setVisibility(View.VISIBLE);
          this.getIvArrow2().setImageResource(R.drawable.jj);
        } else {
          this.getLayoutAlbum2().setVisibility(View.GONE);
          this.getIvArrow2().setImageResource(R.drawable.jq);
        }
        break;
      // Scrolls the grid back to its first item.
      case R.id.sp:
        this.getGridView2().smoothScrollToPosition(0);
    }

  }

  // Property descriptors for the bound views, indexed in field order
  static final ReflectedProperty[] propertyDelegates;

  static {
    // Built once when the class loads, before any instance reads a bound view. Each descriptor is
    // registered with ReflectionHelper, and the array is assigned to propertyDelegates only after
    // all six slots are filled.
    ReflectedProperty[] properties = new ReflectedProperty[6];
    LocalPropertyReference tvTitleProperty = new LocalPropertyReference(ReflectionHelper.getClassReference(ImageGalleryFragment.class), "tvTitle", "getTvTitle()Landroid/widget/TextView;");
    ReflectionHelper.registerProperty(tvTitleProperty);
    properties[0] = tvTitleProperty;
    LocalPropertyReference ivArrowProperty = new LocalPropertyReference(ReflectionHelper.getClassReference(ImageGalleryFragment.class), "ivArrow", "getIvArrow()Landroidx/appcompat/widget/AppCompatImageView;");
    ReflectionHelper.registerProperty(ivArrowProperty);
    properties[1] = ivArrowProperty;
    LocalPropertyReference gridViewProperty = new LocalPropertyReference(ReflectionHelper.getClassReference(ImageGalleryFragment.class), "gridView", "getGridView()Landroid/widget/GridView;");
    ReflectionHelper.registerProperty(gridViewProperty);
    properties[2] = gridViewProperty;
    LocalPropertyReference mediaFoldersViewProperty = new LocalPropertyReference(ReflectionHelper.getClassReference(ImageGalleryFragment.class), "mediaFoldersView", "getMediaFoldersView()Lcom/jalralin/collagemaker/gallery/ui/MediaFoldersView;");
    ReflectionHelper.registerProperty(mediaFoldersViewProperty);
    properties[3] = mediaFoldersViewProperty;
    LocalPropertyReference layoutAlbumProperty = new LocalPropertyReference(ReflectionHelper.getClassReference(ImageGalleryFragment.class), "layoutAlbum", "getLayoutAlbum()Landroid/view/View;");
    ReflectionHelper.registerProperty(layoutAlbumProperty);
    properties[4] = layoutAlbumProperty;
    LocalPropertyReference doneProperty = new LocalPropertyReference(ReflectionHelper.getClassReference(ImageGalleryFragment.class), "done", "getDone()Landroid/widget/TextView;");
    ReflectionHelper.registerProperty(doneProperty);
    properties[5] = doneProperty;
    propertyDelegates = properties;
  }
}
