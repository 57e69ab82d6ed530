/*
 * Gives each screen a view binding and view model derived from the subclass's generic type
 * arguments, then adds shared behavior around them. onCreate inflates the binding, fetches the
 * view model, observes its events, starts notch detection, registers on the event bus and listens
 * to the "iab" preferences. onDestroy undoes the bus and preference registrations. The notch
 * height is cached in the "story" preferences. checkStoragePermission and
 * onRequestPermissionsResult share the "HasDeniedStorageAccess" flag in the same file. A true
 * "SubscribePro" flag in "iab" destroys the ad singletons.
 */
package com.jalralin.collagemaker.activity

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.jalralin.collagemaker.MyApplication
import com.jalralin.collagemaker.viewmodel.BaseViewModel
import inshot.collage.adconfig.AdHolder
import inshot.collage.adconfig.AdLoader
import inshot.collage.adconfig.AdManager
import java.lang.reflect.ParameterizedType
import org.greenrobot.eventbus.Subscribe
import unnamed.AdEligibility
import unnamed.AllowStorageAccessFragment
import unnamed.FbAnalyticsUtils
import unnamed.AppExitUtils
import unnamed.EventBusUtils
import unnamed.LanguageUtils
import unnamed.Logger2
import unnamed.NotchDetector
import unnamed.NotchHelper
import unnamed.ScanMediaManager

abstract class BaseActivity<T : ViewBinding, M : BaseViewModel> : AppCompatActivity(),
    SharedPreferences.OnSharedPreferenceChangeListener, NotchDetector.NotchListener,
    Observer<BaseViewModel.ViewEvent> {

  /**
   * Assigned only by reflection in onCreate; reading it or binding before that throws, since it is
   * lateinit.
   */
  lateinit var vb: T
  val binding: T get() = vb
  /**
   * Likewise assigned in onCreate, from the view model type argument.
   */
  protected lateinit var vm: M
  protected val activityHelper = AppExitUtils(this)

  abstract val logTag: String

  /**
   * Wraps the base context with the saved language before any resources load, so strings come from
   * that locale.
   */
  override fun attachBaseContext(newBase: Context) {
    super.attachBaseContext(LanguageUtils.wrapWithSavedLanguage(newBase))
  }

  override fun onNotchResult(notchInfo: NotchDetector.NotchInfo?) {
    if (notchInfo != null) {
      if (notchInfo.isNotch) {
        Logger2.log(logTag, "异形区域高度 = " + notchInfo.height)
        val sp = getSharedPreferences("story", MODE_PRIVATE)
        val currNotchHeight = sp.getInt("NotchHeight", 0)
        // The height is written only when it changed, and MainActivity then recreates so its
        // layout reads the new value. For example, stored 0 and detected 80 writes 80 and
        // recreates; the next callback reports 80, which is equal, so it does not recreate again.
        if (currNotchHeight != notchInfo.height) {
          sp.edit().putInt("NotchHeight", notchInfo.height).apply()
          if (this is MainActivity) this.recreate()
        }
      } else {
        // A non-notch screen resets the stored height to 0, while a null result leaves it
        // unchanged.
        val sp = getSharedPreferences("story", MODE_PRIVATE)
        sp.edit().putInt("NotchHeight", 0).apply()
      }
    }
    Logger2.log(logTag, "Is this screen notch? " + notchInfo?.isNotch
    + ", notch screen cutout height =" + notchInfo?.height)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Inflate the view binding and create the view model from the generic type arguments
    val type = javaClass.genericSuperclass
    // Requires the concrete subclass to extend BaseActivity with concrete classes, such as a
    // binding class and a view model class; a type-variable argument is not a Class, and the cast
    // below throws.
    if (type is ParameterizedType) {
      val types = type.actualTypeArguments
      for (type1 in types) {
        Logger2.log(logTag, "type = $type1")
        val clazz = type1 as Class<*>
        if (ViewBinding::class.java.isAssignableFrom(clazz) && clazz != ViewBinding::class.java) {
          // Generated binding classes expose a static inflate(LayoutInflater), so it is invoked
          // with a null receiver.
          val inflateMethod = clazz.getDeclaredMethod("inflate", LayoutInflater::class.java)
          vb = inflateMethod.invoke(null, layoutInflater) as T
        } else if (BaseViewModel::class.java.isAssignableFrom(clazz)) {
          val vmClass: Class<BaseViewModel> = if (type1 is Class<*>) type1 as Class<BaseViewModel> else BaseViewModel::class.java
          // Going through viewModelStore returns the same view model instance across configuration
          // changes.
          vm = ViewModelProvider(viewModelStore, defaultViewModelProviderFactory)
              .get(vmClass) as M
        }
      }
    } else {
      Logger2.log(logTag, "init error, type = $type")
    }
    // setContentView needs vb, so a binding type argument is a precondition of every subclass.
    setContentView(vb.root)

    vm.getEvents().observe(this, this)
    // Below API level N the locale is applied again here, in addition to attachBaseContext.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
      LanguageUtils.changeLanguage(
          this, LanguageUtils.getLanguageIndex(this))
    }
    // The observer is added during onCreate, so its onCreate callback runs as the lifecycle
    // reaches CREATED, with the content view already set.
    lifecycle.addObserver(object : DefaultLifecycleObserver {
      override fun onCreate(owner: LifecycleOwner) {
        NotchHelper.getInstance().run {
          prepare(this@BaseActivity)
          requestNotchInfo(this@BaseActivity, this@BaseActivity)
        }
      }
    })
    EventBusUtils.getInstance().register(this)
    // Falls back to MyApplication.appContext when getContext() gives null; onDestroy repeats the
    // same lookup so it unregisters from the same preferences file.
    val prefs = MyApplication.getContext()?.getSharedPreferences("iab", Context.MODE_PRIVATE)?:MyApplication.appContext.getSharedPreferences("iab", Context.MODE_PRIVATE)
    prefs.registerOnSharedPreferenceChangeListener(this)
    // A user who is already Pro gets no ads either
    onSharedPreferenceChanged(prefs, null)
    FbAnalyticsUtils.logSelectContent(this, "Screen", logTag)
  }

  override fun onDestroy() {
    super.onDestroy()
    Logger2.log(logTag, "onDestroy")
    EventBusUtils.getInstance().unregister(this)
    val prefs = MyApplication.getContext()?.getSharedPreferences("iab", Context.MODE_PRIVATE)?:MyApplication.appContext.getSharedPreferences("iab", Context.MODE_PRIVATE)
    prefs.unregisterOnSharedPreferenceChangeListener(this)
  }

  override fun onRequestPermissionsResult(
      requestCode: Int, permissions: Array<String>,
      grantResults: IntArray
  ) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    // Only request code 2 is handled; any other code goes only to super.
    if (requestCode == 2) {
      if (AdEligibility.isAllGranted(grantResults)) {
        // Creates the shared scanner lazily, so later grants reuse the same instance.
        if (ScanMediaManager.instance == null) {
          ScanMediaManager.instance =
              ScanMediaManager(null, null)
        }
        val manager = ScanMediaManager.instance as ScanMediaManager
        manager.scan("image/*")
        onPermissionGranted()
      } else {
        val fragment = Fragment.instantiate(
            this,
            AllowStorageAccessFragment::class.java.name, null
        ) as AllowStorageAccessFragment
        fragment.showDialog(supportFragmentManager)
        // Recording the denial makes checkStoragePermission show this dialog instead of asking the
        // system again.
        val sp = getSharedPreferences("story", MODE_PRIVATE)
        sp.edit().putBoolean("HasDeniedStorageAccess", true).apply()
      }
    }
  }

  /**
   * Receives bus events because onCreate registers the activity; subclasses override it to react
   * to posted objects.
   */
  @Subscribe
  open fun onEvent(any: Any){}

  open fun onPermissionGranted() {}

  override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
    val isPro = TextUtils.equals(key, "SubscribePro")
    // Checked on every change of the iab preferences, whatever the key
    if ((isPro || true) && this.getSharedPreferences("iab", Context.MODE_PRIVATE).getBoolean("SubscribePro", false)) //用户订阅成功后销毁Ad
      try {
        // All three destroy calls share one try, so a throw from AdManager skips AdHolder and
        // AdLoader, and the error is only logged.
        AdManager.destroy()
        AdHolder.destroy()
        AdLoader.destroy()
      } catch (e: Throwable) {
        Logger2.log(logTag, "destroyAd error: " + e.message)
        e.printStackTrace()
      }
  }

  /**
   * Returns the state at call time; when it is false, the outcome of a system request arrives
   * later in onRequestPermissionsResult.
   */
  fun checkStoragePermission(): Boolean {
    val isGranted = AdEligibility.hasStoragePermission(this)
    if (!isGranted) {
      val sp = getSharedPreferences("story", MODE_PRIVATE)
      if (sp.getBoolean("HasDeniedStorageAccess", false)) {
        val fragment = Fragment.instantiate(
            this,
            AllowStorageAccessFragment::class.java.name, null
        ) as AllowStorageAccessFragment
        fragment.showDialog(supportFragmentManager)
      } else AdEligibility.requestStoragePermission(this)
    }
    return isGranted
  }

  /**
   * View model events are observed in onCreate but ignored unless a subclass overrides this.
   */
  override fun onChanged(t: BaseViewModel.ViewEvent?) {}
}
