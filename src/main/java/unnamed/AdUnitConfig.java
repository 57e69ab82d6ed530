/*
 * Supplies a fixed set of AdUnitEntry objects through the getters it overrides from
 * AdUnitProvider. Each entry is built once per instance from a key string and a second string, and
 * is held in a final field. Every field is returned by exactly one getter, so repeated calls on
 * one config hand back the same objects. Keys group the entries by screen prefix (B_EDITING,
 * C-HOME, C_RESULT, I_RESULT, I_PICKER, I_UNLOCK, I_SPLASH) and by an ADMOB, FAN or VUNGLE part,
 * ending in H, M, R or N. The three getReward getters return null instead of an entry.
 */
package unnamed;

public final class AdUnitConfig extends AdUnitProvider {

  /**
   * The only entry whose key has no screen prefix and no H, M, R or N suffix; getVungleAppId
   * returns it.
   */
  private final AdUnitEntry vungleAppId = new AdUnitEntry("VUNGLE_APPID", "");

  /**
   * B_EDITING is the one group with N-suffixed entries, one ADMOB and one FAN, returned by
   * getEditingAdmobNativeUnit and getEditingFanNativeUnit.
   */
  private final AdUnitEntry editingAdmobHighUnit = new AdUnitEntry("B_EDITING_ADMOB_H", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
  private final AdUnitEntry editingAdmobMidUnit = new AdUnitEntry("B_EDITING_ADMOB_M", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
  private final AdUnitEntry editingAdmobRewardUnit = new AdUnitEntry("B_EDITING_ADMOB_R", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
  private final AdUnitEntry editingAdmobNativeUnit = new AdUnitEntry("B_EDITING_ADMOB_N", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
  /**
   * FAN entries in every group stop at H and R (plus N for editing); none has an M entry, unlike
   * the ADMOB entries of the same group.
   */
  private final AdUnitEntry editingFanHighUnit = new AdUnitEntry("B_EDITING_FAN_H", "");
  private final AdUnitEntry editingFanRewardUnit = new AdUnitEntry("B_EDITING_FAN_R", "");
  private final AdUnitEntry editingFanNativeUnit = new AdUnitEntry("B_EDITING_FAN_N", "");
  private final AdUnitEntry editingVungleUnit = new AdUnitEntry("B_EDITING_VUNGLE", "");

  /**
   * Home keys start with C- while result keys start with C_, so the two prefixes are different
   * strings and must be kept exactly as written.
   */
  private final AdUnitEntry homeAdmobHighUnit = new AdUnitEntry("C-HOME_ADMOB_H", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
  private final AdUnitEntry homeAdmobMidUnit = new AdUnitEntry("C-HOME_ADMOB_M", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
  private final AdUnitEntry homeAdmobRewardUnit = new AdUnitEntry("C-HOME_ADMOB_R", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

  /**
   * The home group has no VUNGLE entry; its five entries are ADMOB H, M, R and FAN H, R.
   */
  private final AdUnitEntry homeFanHighUnit = new AdUnitEntry("C-HOME_FAN_H", "");
  private final AdUnitEntry homeFanRewardUnit = new AdUnitEntry("C-HOME_FAN_R", "");

  /**
   * The result group repeats the home group's five-entry shape under the C_RESULT prefix.
   */
  private final AdUnitEntry resultAdmobHighUnit = new AdUnitEntry("C_RESULT_ADMOB_H", "");
  private final AdUnitEntry resultAdmobMidUnit = new AdUnitEntry("C_RESULT_ADMOB_M", "");
  private final AdUnitEntry resultAdmobRewardUnit = new AdUnitEntry("C_RESULT_ADMOB_R", "");
  private final AdUnitEntry resultFanHighUnit = new AdUnitEntry("C_RESULT_FAN_H", "");
  private final AdUnitEntry resultFanRewardUnit = new AdUnitEntry("C_RESULT_FAN_R", "");

  /**
   * I_RESULT, I_PICKER and I_UNLOCK each hold six entries: FAN H and R, ADMOB H, M and R, and one
   * VUNGLE entry.
   */
  private final AdUnitEntry interResultFanHighUnit = new AdUnitEntry("I_RESULT_FAN_H", "");
  private final AdUnitEntry interResultFanRewardUnit = new AdUnitEntry("I_RESULT_FAN_R", "");
  private final AdUnitEntry interResultAdmobHighUnit = new AdUnitEntry("I_RESULT_ADMOB_H", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
  private final AdUnitEntry interResultAdmobMidUnit = new AdUnitEntry("I_RESULT_ADMOB_M", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
  private final AdUnitEntry interResultAdmobRewardUnit = new AdUnitEntry("I_RESULT_ADMOB_R", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
  private final AdUnitEntry interResultVungleUnit = new AdUnitEntry("I_RESULT_VUNGLE", "");

  /**
   * Picker keys begin with I_ like the result and unlock groups, but their getters are named
   * getPicker rather than getInter.
   */
  private final AdUnitEntry pickerFanHighUnit = new AdUnitEntry("I_PICKER_FAN_H", "");
  private final AdUnitEntry pickerFanRewardUnit = new AdUnitEntry("I_PICKER_FAN_R", "");
  private final AdUnitEntry pickerAdmobHighUnit = new AdUnitEntry("I_PICKER_ADMOB_H", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
  private final AdUnitEntry pickerAdmobMidUnit = new AdUnitEntry("I_PICKER_ADMOB_M", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
  private final AdUnitEntry pickerAdmobRewardUnit = new AdUnitEntry("I_PICKER_ADMOB_R", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
  private final AdUnitEntry pickerVungleUnit = new AdUnitEntry("I_PICKER_VUNGLE", "");

  private final AdUnitEntry interUnlockFanHighUnit = new AdUnitEntry("I_UNLOCK_FAN_H", "");
  private final AdUnitEntry interUnlockFanRewardUnit = new AdUnitEntry("I_UNLOCK_FAN_R", "");
  private final AdUnitEntry interUnlockAdmobHighUnit = new AdUnitEntry("I_UNLOCK_ADMOB_H", "");
  private final AdUnitEntry interUnlockAdmobMidUnit = new AdUnitEntry("I_UNLOCK_ADMOB_M", "");
  private final AdUnitEntry interUnlockAdmobRewardUnit = new AdUnitEntry("I_UNLOCK_ADMOB_R", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
  private final AdUnitEntry interUnlockVungleUnit = new AdUnitEntry("I_UNLOCK_VUNGLE", "");

  /**
   * The splash group has only ADMOB entries, so there is no FAN or VUNGLE getter for it.
   */
  private final AdUnitEntry interSplashAdmobHighUnit = new AdUnitEntry("I_SPLASH_ADMOB_H", "");
  private final AdUnitEntry interSplashAdmobMidUnit = new AdUnitEntry("I_SPLASH_ADMOB_M", "");
  private final AdUnitEntry interSplashAdmobRewardUnit = new AdUnitEntry("I_SPLASH_ADMOB_R", "");

  public AdUnitConfig() {
    new AdUnitEntry("RV_ADMOB_H", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
    new AdUnitEntry("RV_ADMOB_M", "");
    new AdUnitEntry("RV_ADMOB_R", "");
    new AdUnitEntry("RV_FAN_H", "");
    new AdUnitEntry("RV_FAN_R", "");
    new AdUnitEntry("RV_VUNGLE", "");
  }

  /**
   * Getters are not in field order; the ADMOB H and M getters of the I_RESULT group come further
   * down, after the picker getters.
   */
  @Override public AdUnitEntry getInterResultAdmobRewardUnit() {
    return interResultAdmobRewardUnit;
  }

  @Override public AdUnitEntry getInterResultFanHighUnit() {
    return interResultFanHighUnit;
  }

  @Override public AdUnitEntry getInterResultFanRewardUnit() {
    return interResultFanRewardUnit;
  }

  @Override public AdUnitEntry getInterResultVungleUnit() {
    return interResultVungleUnit;
  }

  @Override public AdUnitEntry getInterSplashAdmobHighUnit() {
    return interSplashAdmobHighUnit;
  }

  @Override public AdUnitEntry getInterSplashAdmobMidUnit() {
    return interSplashAdmobMidUnit;
  }

  @Override public AdUnitEntry getInterSplashAdmobRewardUnit() {
    return interSplashAdmobRewardUnit;
  }

  /**
   * Each I_UNLOCK getter returns its own field directly, with no fallback between the ADMOB, FAN
   * and VUNGLE entries.
   */
  @Override public AdUnitEntry getInterUnlockAdmobHighUnit() {
    return interUnlockAdmobHighUnit;
  }

  @Override public AdUnitEntry getInterUnlockAdmobMidUnit() {
    return interUnlockAdmobMidUnit;
  }

  @Override public AdUnitEntry getInterUnlockAdmobRewardUnit() {
    return interUnlockAdmobRewardUnit;
  }

  @Override public AdUnitEntry getInterUnlockFanHighUnit() {
    return interUnlockFanHighUnit;
  }

  @Override public AdUnitEntry getInterUnlockFanRewardUnit() {
    return interUnlockFanRewardUnit;
  }

  @Override public AdUnitEntry getInterUnlockVungleUnit() {
    return interUnlockVungleUnit;
  }

  /**
   * The field is final and assigned at construction, so every call on one instance returns this
   * same entry object.
   */
  @Override public AdUnitEntry getVungleAppId() {
    return vungleAppId;
  }

  //region editing

  @Override public AdUnitEntry getEditingAdmobHighUnit() {
    return editingAdmobHighUnit;
  }

  @Override public AdUnitEntry getEditingAdmobMidUnit() {
    return editingAdmobMidUnit;
  }

  @Override public AdUnitEntry getEditingAdmobNativeUnit() {
    return editingAdmobNativeUnit;
  }

  @Override public AdUnitEntry getEditingAdmobRewardUnit() {
    return editingAdmobRewardUnit;
  }

  @Override public AdUnitEntry getEditingFanHighUnit() {
    return editingFanHighUnit;
  }

  @Override public AdUnitEntry getEditingFanNativeUnit() {
    return editingFanNativeUnit;
  }

  @Override public AdUnitEntry getEditingFanRewardUnit() {
    return editingFanRewardUnit;
  }

  @Override public AdUnitEntry getEditingVungleUnit() {
    return editingVungleUnit;
  }

  //endregion

  @Override public AdUnitEntry getHomeAdmobHighUnit() {
    // Home and result getters follow the order ADMOB H, M, R, then FAN H, R, which matches their
    // field order.
    return homeAdmobHighUnit;
  }

  @Override public AdUnitEntry getHomeAdmobMidUnit() {
    return homeAdmobMidUnit;
  }

  @Override public AdUnitEntry getHomeAdmobRewardUnit() {
    return homeAdmobRewardUnit;
  }

  @Override public AdUnitEntry getHomeFanHighUnit() {
    return homeFanHighUnit;
  }

  @Override public AdUnitEntry getHomeFanRewardUnit() {
    return homeFanRewardUnit;
  }

  @Override public AdUnitEntry getResultAdmobHighUnit() {
    return resultAdmobHighUnit;
  }

  @Override public AdUnitEntry getResultAdmobMidUnit() {
    return resultAdmobMidUnit;
  }

  @Override public AdUnitEntry getResultAdmobRewardUnit() {
    return resultAdmobRewardUnit;
  }

  @Override public AdUnitEntry getResultFanHighUnit() {
    return resultFanHighUnit;
  }

  @Override public AdUnitEntry getResultFanRewardUnit() {
    return resultFanRewardUnit;
  }

  @Override public AdUnitEntry getPickerAdmobHighUnit() {
    return pickerAdmobHighUnit;
  }

  @Override public AdUnitEntry getPickerAdmobMidUnit() {
    return pickerAdmobMidUnit;
  }

  @Override public AdUnitEntry getPickerAdmobRewardUnit() {
    return pickerAdmobRewardUnit;
  }

  @Override public AdUnitEntry getPickerFanHighUnit() {
    return pickerFanHighUnit;
  }

  @Override public AdUnitEntry getPickerFanRewardUnit() {
    return pickerFanRewardUnit;
  }

  @Override public AdUnitEntry getPickerVungleUnit() {
    return pickerVungleUnit;
  }

  @Override public AdUnitEntry getInterResultAdmobHighUnit() {
    return interResultAdmobHighUnit;
  }

  @Override public AdUnitEntry getInterResultAdmobMidUnit() {
    return interResultAdmobMidUnit;
  }

  /**
   * Returns null, not an entry; the class has no field for the reward group, so a caller must test
   * the result before using it.
   */
  @Override public AdUnitEntry getRewardAdmobHighUnit() {
    return null;
  }

  /**
   * Gives the same null result as the other reward getters.
   */
  @Override public AdUnitEntry getRewardAdmobMidUnit() {
    return null;
  }

  @Override public AdUnitEntry getRewardAdmobRewardUnit() {
    return null;
  }
}
