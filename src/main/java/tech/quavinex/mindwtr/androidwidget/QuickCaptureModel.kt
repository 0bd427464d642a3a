package tech.quavinex.mindwtr.androidwidget

// What QuickCaptureDestination reads and gives: a destination and the catalog it resolves in.
object QuickCaptureModel {
    // type is "none", "area" or "project"; sectionId is a section of that project.
    data class Destination(
        val type: String,
        val id: String?,
        val sectionId: String? = null,
    )

    data class Area(val id: String, val name: String)

    data class Project(val id: String, val name: String)

    data class Section(val id: String, val projectId: String)

    data class Catalog(
        val areas: List<Area> = emptyList(),
        val projects: List<Project> = emptyList(),
        val sections: List<Section> = emptyList(),
    )
}
