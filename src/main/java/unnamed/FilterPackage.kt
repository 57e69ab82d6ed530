package unnamed

/**
 * A store package made of several items (a template pack), the base of TemplateInfo.
 */
open class FilterPackage : PackageItem() {

    /**
     * A package that needs no download: hasDownloaded counts it as downloaded, and reading the
     * store config resets its purchase flag.
     */
    var isFailed = false
}
