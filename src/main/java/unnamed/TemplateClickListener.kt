package unnamed

/** Told which template of a template pack was tapped in the picker. */
interface TemplateClickListener {
    fun onTemplateClick(templateBean: TemplateInfo, position: Int)
}
