/*
 * Sends analytics events for material, unit and section actions to a Piwik tracker. One tracker is
 * built when the object is first used, and only if both the site id and BuildConfig.PIWIK_URL are
 * non-empty; otherwise it stays null. Each public method hands a lambda to withTracker, which runs
 * it against the tracker or logs which event was skipped.
 */
package fi.welvalin.sanastot

import fi.welvalin.sanastot.model.pojo.Material
import fi.welvalin.sanastot.model.pojo.Section
import pro.piwik.sdk.Piwik
import pro.piwik.sdk.Tracker
import pro.piwik.sdk.TrackerConfig
import pro.piwik.sdk.extra.TrackHelper
import timber.log.Timber

object PiwikInstance {

    /**
     * This is checked on every read, but it is read only once, when tracker is initialised.
     */
    private val enableTracking: Boolean get() = "YOUR_PIWIK_SITE_ID".isNotEmpty() && BuildConfig.PIWIK_URL.isNotEmpty()

    private val tracker: Tracker? = if (enableTracking) {
        Piwik
                .getInstance(App.getContext())
                .newTracker(TrackerConfig.createDefault(BuildConfig.PIWIK_URL, "YOUR_PIWIK_SITE_ID"))
    } else {
        null
    }

    /**
     * The name is used only in the debug log, so events are dropped rather than failing when no
     * tracker exists.
     */
    private fun withTracker(name: String, fn: (tracker: Tracker) -> Unit) {
        if (tracker != null) {
            fn(tracker)
        } else {
            Timber.d("Didn't track '$name'")
        }
    }

    fun materialDownloaded(material: Material) {
        withTracker(
                name = "download material",
                fn = { tracker ->
                    TrackHelper.track()
                            .event("material", "download")
                            .name(material.toString())
                            .with(tracker)
                }
        )
    }

    fun materialOpened(material: Material) {
        withTracker(
                name = "open material",
                fn = { tracker ->
                    TrackHelper.track()
                            .event("material", "open")
                            .name(material.toString())
                            .with(tracker)
                }
        )
    }

    fun unitClicked(unit: fi.welvalin.sanastot.model.pojo.Unit) {
        withTracker(
                name = "open unit",
                fn = { tracker ->
                    TrackHelper.track()
                            .event("unit", "open")
                            .name(unit.toString())
                            .with(tracker)
                }
        )
    }

    /**
     * The event name joins both toString() values with " / ", so unit "A" and section "B" give "A
     * / B".
     */
    fun sectionClicked(unit: fi.welvalin.sanastot.model.pojo.Unit, section: Section) {
        withTracker(
                name = "open section",
                fn = { tracker ->
                    TrackHelper.track()
                            .event("section", "open")
                            .name("$unit / $section")
                            .with(tracker)
                }
        )
    }

}
