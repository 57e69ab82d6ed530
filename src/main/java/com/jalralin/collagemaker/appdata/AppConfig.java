/*
 * Holds app-wide configuration in static values that are fixed once when the class is first
 * loaded; the base URL is the one value that can change later. The static block chooses a region
 * base URL from the device's country and builds the policy and legal page URLs from it. It then
 * takes the base URL from a remote setting, so the page URLs and getBaseUrl can end up on
 * different hosts. It also fixes the camera folder path, five color lists and a list of filter
 * names. The getters are instance methods on the singleton, but they read static fields, and
 * setBaseUrl affects only what getBaseUrl returns afterwards.
 */
package com.jalralin.collagemaker.appdata;

import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;

import java.util.List;
import java.util.Locale;

import unnamed.Logger2;
import unnamed.NetworkUtils;
import unnamed.Preconditions;
import unnamed.StoryUtils;
import unnamed.StringAppender;
import kotlin.collections.CollectionsKt;

/**
 * 功适能用：保存应用程序的配置信息
 */
public final class AppConfig {

    /**
     * Created before the static block runs, because static initializers execute in source order;
     * the constructor is empty, so it does not touch the fields that are still null at that point.
     */
    public static final AppConfig instance = new AppConfig();
    /**
     * The color lists are built from long literals cast to int; the cast keeps the low 32 bits, so
     * any literal above Integer.MAX_VALUE becomes a negative int.
     */
    private static final List<Integer> colorPalette;

    private static final String[] filterNames;
    private static final List<Integer> colorPaletteExt;
    private static final List<Integer> colorPaletteCool;
    private static final List<Integer> colorPaletteWarm;
    private static final List<Integer> colorPaletteGray;
    /**
     * The only non-final field: first set to a region URL, then to the remote value, and
     * afterwards by setBaseUrl.
     */
    private static String baseUrl;
    /**
     * Computed once at class load as the external storage root followed by /DCIM/Camera, and never
     * recomputed.
     */
    private static final String cameraDir;

    /**
     * The three policy URLs and legalUrl are fixed from the region base URL at class load;
     * setBaseUrl does not rebuild them.
     */
    private static final String policyUrl;
    private static final String policyUrlEu;
    private static final String policyUrlJa;

    private static final String legalUrl;

    public final String getCameraDir() {
        return cameraDir;
    }

    public final String getPolicyUrlEu() {
        return policyUrlEu;
    }

    public final String getLegalUrl() {
        return legalUrl;
    }

    public final String getPolicyUrl() {
        return policyUrl;
    }

    public final String getPolicyUrlJa() {
        return policyUrlJa;
    }

    //颜色选择列表
    public final List<Integer> getColorPalette() {
        return colorPalette;
    }

    /**
     * Returns the array itself, not a copy, so a write into it changes it for every later caller.
     */
    public final String[] getFilterNames() {
        return filterNames;
    }

    public final List<Integer> getColorPaletteExt() {
        return colorPaletteExt;
    }

    public final List<Integer> getColorPaletteCool() {
        return colorPaletteCool;
    }

    public final List<Integer> getColorPaletteWarm() {
        return colorPaletteWarm;
    }

    public final List<Integer> getColorPaletteGray() {
        return colorPaletteGray;
    }

    public final String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Rejects a null url through Preconditions; an empty string is stored as given here, unlike
     * the static block, which replaces an empty remote value with its default.
     */
    public final void setBaseUrl(String url) {
        Preconditions.checkParameterNotNull(url, "url");
        baseUrl = url;
    }

    /**
     * Private, so instance is the only object; it carries no state of its own because every field
     * is static.
     */
    private AppConfig() {
    }

    static {
        // True only when the country code is CN or IR, which selects the first base URL instead of
        // the global one.
        boolean cn;
        StoryUtils storyUtils = StoryUtils.instance;
        String country;
        // On API 24 and above the country comes from the first entry of the system locale list;
        // otherwise it comes from the JVM default locale.
        if (Build.VERSION.SDK_INT >= 24) {
            Resources system = Resources.getSystem();
            Preconditions.checkValueNotNull(system, "Resources.getSystem()");
            LocaleListCompat listCompat = ConfigurationCompat.getLocales(system.getConfiguration());
            Preconditions.checkValueNotNull(listCompat, "ConfigurationCompat.getL…etSystem().configuration)");
            // An empty locale list gives an empty country, which matches neither code and
            // therefore selects the global URL.
            country = !listCompat.isEmpty() ? listCompat.get(0).getCountry() : "";
        } else {
            Locale locale = Locale.getDefault();
            Preconditions.checkValueNotNull(locale, "Locale.getDefault()");
            country = locale.getCountry();
            Preconditions.checkValueNotNull(country, "Locale.getDefault().country");
        }
        // contentEquals compares exactly, so a lowercase or empty code counts as neither CN nor
        // IR.
        if (!country.contentEquals("CN") && !country.contentEquals("IR")) {
            cn = false;
        } else {
            Logger2.log("StoreUrl", "CN || IR");
            cn = true;
        }
        // For example, a device whose first locale is zh_CN has country CN and gets the first URL,
        // while en_US gets the global one.
        if (cn) {
            baseUrl = "https://app-store.example/";
        } else {
            baseUrl = "https://app-global.example/";
        }
        cameraDir = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera";


        // Each list is built once from an Integer array with listOf, and its getter hands out that
        // same list object.
        colorPalette = CollectionsKt.listOf(new Integer[]{((int) 4278190080L), ((int) 4287795345L), ((int) 4292795869L), ((int) 4294967295L), ((int) 4294703576L), ((int) 4294766961L), ((int) 4293505114L), ((int) 4294172112L), ((int) 4293103760L), ((int) 4291779162L), ((int) 4294104289L), ((int) 4286786604L), ((int) 4293369280L), ((int) 4290076552L), ((int) 4293252596L), ((int) 4291273943L), ((int) 4287325863L), ((int) 4291485431L), ((int) 4285962691L), ((int) 4289584870L), ((int) 4284986304L), ((int) 4292078558L), ((int) 4285574298L), ((int) 4288063366L), ((int) 4290099345L), ((int) 4292732081L), ((int) 4292991179L), ((int) 4288844143L), ((int) 4285885280L), ((int) 4283519834L), ((int) 4280689187L), ((int) 4284900966L), ((int) 4283782485L), ((int) 4282664004L), ((int) 4281545523L), ((int) 4280427042L), ((int) 4279308561L), ((int) 4293848814L), ((int) 4292730333L), ((int) 4291611852L), ((int) 4290493371L), ((int) 4289374890L), ((int) 4288256409L), ((int) 4287137928L), ((int) 4286019447L)});
        colorPaletteExt = CollectionsKt.listOf(new Integer[]{((int) 4278190080L), ((int) 4282664004L), ((int) 4287137928L), ((int) 4291611852L), ((int) 4294967295L), ((int) 4294966695L), ((int) 4294439777L), ((int) 4294232117L), ((int) 4294236851L), ((int) 4294288210L), ((int) 4293748512L), ((int) 4288628505L), ((int) 4293767335L), ((int) 4293552743L), ((int) 4293279552L), ((int) 4290720810L), ((int) 4292763522L), ((int) 4291231783L), ((int) 4287833904L), ((int) 4293889724L), ((int) 4292550763L), ((int) 4288427364L), ((int) 4293976035L), ((int) 4291859155L), ((int) 4289673131L), ((int) 4291732963L), ((int) 4287052442L), ((int) 4285018224L), ((int) 4290094553L), ((int) 4284371664L), ((int) 4283316868L), ((int) 4289116135L), ((int) 4288792557L), ((int) 4284387313L), ((int) 4279447245L), ((int) 4279966593L), ((int) 4291222767L), ((int) 4286235607L), ((int) 4279014089L), ((int) 4280234091L), ((int) 4284664541L), ((int) 4282435507L), ((int) 4278223981L), ((int) 4278204466L), ((int) 4293061000L), ((int) 4290238824L), ((int) 4287874105L), ((int) 4286300992L), ((int) 4282552620L), ((int) 4279392037L), ((int) 4292662946L), ((int) 4288586059L), ((int) 4286423685L), ((int) 4284512044L), ((int) 4282402620L), ((int) 4290886237L), ((int) 4291139144L), ((int) 4289094479L), ((int) 4287655517L), ((int) 4284238160L), ((int) 4291733590L), ((int) 4292270553L)});
        colorPaletteWarm = CollectionsKt.listOf(new Integer[]{((int) 4278190080L), ((int) 4294967295L), ((int) 4294769660L), ((int) 4294045161L), ((int) 4292729050L), ((int) 4294966513L), ((int) 4294963421L), ((int) 4294632097L), ((int) 4292850276L), ((int) 4286937419L), ((int) 4292267192L), ((int) 4291213736L), ((int) 4287984201L), ((int) 4293316565L), ((int) 4289100420L), ((int) 4288239197L), ((int) 4284895825L), ((int) 4287596671L), ((int) 4286804321L), ((int) 4281806116L), ((int) 4288456592L), ((int) 4287339651L), ((int) 4286217061L), ((int) 4283130461L), ((int) 4290562760L), ((int) 4289841089L), ((int) 4285692024L), ((int) 4291086548L), ((int) 4288850611L), ((int) 4286818245L), ((int) 4287337901L), ((int) 4286416270L), ((int) 4282337619L), ((int) 4292007923L), ((int) 4289440976L), ((int) 4288057546L), ((int) 4287003328L), ((int) 4293846520L), ((int) 4291673809L), ((int) 4286215296L), ((int) 4280822576L)});
        colorPaletteCool = CollectionsKt.listOf(new Integer[]{((int) 4278190080L), ((int) 4294967295L), ((int) 4294111675L), ((int) 4294039924L), ((int) 4292984642L), ((int) 4293107532L), ((int) 4293971383L), ((int) 4292383884L), ((int) 4292179305L), ((int) 4293904838L), ((int) 4293695913L), ((int) 4293096826L), ((int) 4294208630L), ((int) 4285276189L), ((int) 4294498536L), ((int) 4293633477L), ((int) 4293091712L), ((int) 4293640410L), ((int) 4293305835L), ((int) 4291718058L), ((int) 4292259028L), ((int) 4291201204L), ((int) 4288111005L), ((int) 4285351814L), ((int) 4291147993L), ((int) 4289177311L), ((int) 4287138523L), ((int) 4291159025L), ((int) 4288007400L), ((int) 4283081409L), ((int) 4281095019L), ((int) 4291092189L), ((int) 4288006593L), ((int) 4288992950L), ((int) 4290237069L), ((int) 4287409038L), ((int) 4283264845L), ((int) 4290098043L), ((int) 4290951766L), ((int) 4284701472L), ((int) 4289364821L), ((int) 4287988836L), ((int) 4283314963L), ((int) 4291144354L), ((int) 4286337094L), ((int) 4284040521L), ((int) 4293125863L), ((int) 4291808972L), ((int) 4289504679L), ((int) 4285885798L)});
        colorPaletteGray = CollectionsKt.listOf(new Integer[]{((int) 4278190080L), ((int) 4294967295L), ((int) 4294901649L), ((int) 4294836027L), ((int) 4294964992L), ((int) 4293918119L), ((int) 4293787216L), ((int) 4291559205L), ((int) 4290314147L), ((int) 4285922124L), ((int) 4280861189L), ((int) 4285658286L), ((int) 4281267908L), ((int) 4278241450L), ((int) 4288610297L), ((int) 4288801023L), ((int) 4278246143L), ((int) 4286698495L), ((int) 4278232831L), ((int) 4278211583L), ((int) 4283836385L), ((int) 4287197942L), ((int) 4289894655L), ((int) 4288811519L), ((int) 4293538047L), ((int) 4294550271L), ((int) 4294932208L), ((int) 4294909153L), ((int) 4294938306L), ((int) 4294924966L), ((int) 4294914184L), ((int) 4294927717L), ((int) 4294901760L), ((int) 4294944126L), ((int) 4294935090L), ((int) 4294957436L), ((int) 4294957824L), ((int) 4294952250L), ((int) 4294944575L)});
        // Each page URL is the region base URL followed by a relative path; for example, policyUrl
        // is the global base plus website/collage/policy.html. StringAppender receives a fresh
        // builder for each URL.
        policyUrl = StringAppender.appendAll(new StringBuilder(), baseUrl, "website/collage/policy.html");
        policyUrlEu = StringAppender.appendAll(new StringBuilder(), baseUrl, "website/collage/privacypolicy_eu.html");
        policyUrlJa = StringAppender.appendAll(new StringBuilder(), baseUrl, "website/collage/policy_ja.html");
        legalUrl = StringAppender.appendAll(new StringBuilder(), baseUrl, "website/collage/unistory_legal.html");

        // The remote config value replaces the base URL after the policy URLs have been built
        String remoteUrl = NetworkUtils.getRemoteString(storyUtils.getAppContext(), "store_base_url", "http://app-store.example/");
        // The lookup uses the key store_base_url and the app context held by StoryUtils.instance
        // at first class load, so that context decides where the remote value is read from.
        Preconditions.checkValueNotNull(remoteUrl, "ServerData.getCommonRemo…app-store.example/\"\n        )");
        baseUrl = remoteUrl;
        // Without this check, an empty remote string would make getBaseUrl return an empty base,
        // so the default is restored instead.
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = "http://app-store.example/";
        }
        // Twenty names with ORIGINAL at index 0; their array position is the only index they have.
        filterNames = new String[]{"ORIGINAL", "BRIGHT", "STORY", "NATURAL", "WARM", "DEW", "GOLD", "LOMO", "PINK", "GINKGO", "VINTAGE", "MEMO", "LATTE", "TIME", "DARK", "ANTIQUE", "GRAPE", "HARVEST", "CIRCUS", "COCOA"};
    }

}
