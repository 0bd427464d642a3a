/*
 * Specifies QuickCaptureDestination by example against a small catalog: two areas, two projects,
 * and one section that belongs to p1. The titles use these tokens: +Name for a project, !Name for
 * an area, /project:id and /area:id, @context, and /due: for a date. Quotes keep a name of several
 * words together, and a backslash escapes a sigil. parse gives either a destination, with an
 * optional name for a project to create, or null in the cases shown below.
 */
package tech.quavinex.mindwtr.androidwidget

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import tech.quavinex.mindwtr.androidwidget.QuickCaptureModel.Area
import tech.quavinex.mindwtr.androidwidget.QuickCaptureModel.Catalog
import tech.quavinex.mindwtr.androidwidget.QuickCaptureModel.Destination
import tech.quavinex.mindwtr.androidwidget.QuickCaptureModel.Project
import tech.quavinex.mindwtr.androidwidget.QuickCaptureModel.Section

class QuickCaptureDestinationTest {
    private val catalog = Catalog(
        areas = listOf(Area("a1", "Home"), Area("a2", "Deep Work")),
        projects = listOf(Project("p1", "Work"), Project("p2", "Two words")),
        sections = listOf(Section("s1", "p1")),
    )
    private val none = Destination("none", null)
    private val home = Destination("area", "a1")
    private val work = QuickCaptureDestination(Destination("project", "p1"))

    private fun parse(title: String, default: Destination? = none, explicit: Destination? = null) =
        QuickCaptureDestination.parse(title, catalog, default, explicit)

    @Test
    fun parseGivesTheTitlesDestination() {
        assertEquals(work, parse("Call Sam +Work"))
        assertEquals(work, parse("Call Sam +Work @office #errand"))
        assertEquals(QuickCaptureDestination(none), parse("Buy milk @shop"))
    }

    @Test
    fun hasQuickCaptureTokensNeedsAContextAndADateToken() {
        assertTrue(QuickCaptureDestination.hasQuickCaptureTokens("Call +Work /due:friday"))
        assertFalse(QuickCaptureDestination.hasQuickCaptureTokens("Call +Work"))
        assertFalse(QuickCaptureDestination.hasQuickCaptureTokens("Call @office"))
    }

    @Test
    fun explicitDestinationWinsAndBothTokenKindsGiveNull() {
        assertEquals(QuickCaptureDestination(home), parse("Call +Work @office", explicit = home))
        // A title with both a context and a date token gives null, and so does a missing default
        // when the title names nothing.
        assertNull(parse("Call +Work /due:friday"))
        assertNull(parse("Call", default = null))
    }

    @Test
    fun projectsByNameAndIdKnownOrToCreate() {
        assertEquals(work, parse("Call /project:p1"))
        // An id token for a project not in the catalog gives null, while an unknown +Name is kept
        // as a project to create, under the default or under the named area.
        assertNull(parse("Call /project:p9"))
        assertEquals(QuickCaptureDestination(none, "Garden"), parse("Call +Garden"))
        assertEquals(QuickCaptureDestination(home, "Garden"), parse("Call !Home +Garden"))
        // A known project outranks an area token in the same title: +Work wins over !Home and no
        // name is kept for creation.
        assertEquals(work, parse("Call !Home +Work"))
    }

    @Test
    fun areasByIdOrNameAndUnknownOnesKeepTheDefault() {
        assertEquals(QuickCaptureDestination(home), parse("Call /area:a1"))
        // Token keys and area names match regardless of case, so /AREA:home finds a1 "Home".
        assertEquals(QuickCaptureDestination(home), parse("Call /AREA:home"))
        // An unquoted area name may contain a space: !Deep Work resolves to a2.
        assertEquals(QuickCaptureDestination(Destination("area", "a2")), parse("Call !Deep Work"))
        // An unknown area name falls back to the default, but a default that points to an unknown
        // area id gives null.
        assertEquals(QuickCaptureDestination(none), parse("Call !Garden"))
        assertNull(parse("Call", default = Destination("area", "a9")))
    }

    @Test
    fun aSectionMustBelongToItsProject() {
        val section = Destination("project", "p1", "s1")
        assertEquals(QuickCaptureDestination(section), parse("Call", default = section))
        // s1 belongs to p1, so pairing it with p2 gives null.
        assertNull(parse("Call", default = Destination("project", "p2", "s1")))
    }

    @Test
    fun quotedNamesAreWholeAndEscapedSigilsAreNoTokens() {
        assertEquals(QuickCaptureDestination(Destination("project", "p2")), parse("Call +\"Two words\""))
        // The escaped + stays as title text, so the default is used.
        assertEquals(QuickCaptureDestination(none), parse("Call \\+Work"))
        assertFalse(QuickCaptureDestination.hasQuickCaptureTokens("Call \\+Work @office"))
    }
}
