/*
 * Settings screen where four rows share one click handler: back, a language picker, and the
 * privacy and legal pages, which open as links in another app. The language row is filled in
 * onCreate, and again after a pick, because the pick recreates the activity.
 */
package com.jalralin.collagemaker.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.jalralin.collagemaker.appdata.AppConfig
import com.jalralin.collagemaker.viewmodel.NoViewModel
import java.util.Locale
import unnamed.LanguageUtils
import unnamed.SettingBinding

/**
 * Settings: the app's language, the privacy policy and the legal terms; back returns home.
 */
class SettingActivity : BaseActivity<SettingBinding, NoViewModel>(), View.OnClickListener {
    override val logTag = "SettingActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        vb.btnBack.setOnClickListener(this)
        vb.language.setOnClickListener(this)
        vb.policy.setOnClickListener(this)
        vb.legal.setOnClickListener(this)
        showLanguage()
    }

    private fun showLanguage() {
        val index = LanguageUtils.getLanguageIndex(this)
        // A negative index means no language was picked, so the device locale's language is named
        // instead.
        vb.language.text = if (index >= 0) LanguageUtils.getLanguageName(index) else Locale.getDefault().displayLanguage
    }

    override fun onClick(v: View) {
        when (v) {
            vb.btnBack -> onBackPressed()
            vb.language -> AlertDialog.Builder(this)
                .setSingleChoiceItems(LanguageUtils.getLanguageNames(), LanguageUtils.getLanguageIndex(this)) { dialog, which ->
                    LanguageUtils.applyLanguage(this, which)
                    dialog.dismiss()
                    // recreate rebuilds the activity, so onCreate runs again and showLanguage
                    // reads the new index.
                    recreate()
                }
                .show()
            // A Japanese device locale gets the Japanese policy link; every other locale gets the
            // default one.
            vb.policy -> openUrl(if (Locale.getDefault().language == "ja") AppConfig.instance.policyUrlJa else AppConfig.instance.policyUrl)
            vb.legal -> openUrl(AppConfig.instance.legalUrl)
        }
    }

    private fun openUrl(url: String) {
        try {
            // If no app can view the link, startActivity throws; the exception is only printed.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back always starts home and closes settings, whatever screen opened this one.
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
