package de.obnevia.project_status.application.model

import kotlinx.serialization.Serializable

@Serializable
data class Group(

  var identifier: String? = null,

  var parent: Group? = null,

  var children: MutableList<Group> = mutableListOf(),

  var parentIdentifier: String? = null,

  var expanded: Boolean = false,

  var name: String,

  var description: String = "",

  var projects: MutableList<Project> = mutableListOf()

) {
  // parent, children and projects link back to this group, so the generated members would run
  // through them without end; equality, hash and text use the group's own fields instead.
  private fun fields() = listOf(identifier, parentIdentifier, expanded, name, description)

  override fun equals(other: Any?) = other is Group && fields() == other.fields()

  override fun hashCode() = fields().hashCode()

  override fun toString() = "Group${fields()}"

  fun parentCount(): Int {
    var count = 0
    var ancestor = parent
    while (ancestor != null) {
      count++
      ancestor = ancestor.parent
    }
    return count
  }

  /**
   * Joins names from the root down, so root "a" with child "b" and grandchild "c" gives "/a/b/c".
   */
  fun path(): String {
    var groupPath = "/$name"
    val parent = this.parent
    if (parent != null) {
      groupPath = parent.path() + groupPath
    }
    return groupPath
  }

  fun parentPath(): String {
    val parent = this.parent
    if (parent != null) {
      return parent.path()
    }
    // A root group has no parent path, so it returns "-/-".
    return "-/-"
  }
}
