/*
 * Declares one DrawableResource per image as an extension property on Res.drawable. Each is backed
 * by a private lazy value that is built on first use and reused afterwards. Every resource has the
 * id "drawable:<name>" and exactly one ResourceItem, with an empty qualifier set and a path under
 * the MD prefix. _collectCommonMainDrawable0Resources registers all sixteen under their bare names
 * so they can also be looked up by string key.
 */
package projectstatus.composeapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/**
 * Shared path prefix for every item. For example, logo resolves to MD followed by
 * "drawable/logo.png".
 */
private const val MD: String = "composeResources/projectstatus.composeapp.generated.resources/"
/**
 * The getter only returns the lazy value, so repeated reads give the same object.
 */
internal val Res.drawable.CLion: DrawableResource
  get() = CLionResource
/**
 * The single item with an empty qualifier set is the only variant this resource has, so no
 * alternative file is chosen for any qualifier.
 */
private val CLionResource: DrawableResource by lazy {
      DrawableResource("drawable:CLion", setOf(
        ResourceItem(setOf(), "${MD}drawable/CLion.png", -1, -1),
      ))
}
internal val Res.drawable.GoLand: DrawableResource
  get() = GoLandResource
private val GoLandResource: DrawableResource by lazy {
      DrawableResource("drawable:GoLand", setOf(
        ResourceItem(setOf(), "${MD}drawable/GoLand.png", -1, -1),
      ))
}
internal val Res.drawable.IntelliJ_IDEA: DrawableResource
  get() = IntelliJ_IDEAResource
private val IntelliJ_IDEAResource: DrawableResource by lazy {
      DrawableResource("drawable:IntelliJ_IDEA", setOf(
        ResourceItem(setOf(), "${MD}drawable/IntelliJ_IDEA.png", -1, -1),
      ))
}
internal val Res.drawable.PhpStorm: DrawableResource
  get() = PhpStormResource
private val PhpStormResource: DrawableResource by lazy {
      DrawableResource("drawable:PhpStorm", setOf(
        ResourceItem(setOf(), "${MD}drawable/PhpStorm.png", -1, -1),
      ))
}
internal val Res.drawable.PyCharm: DrawableResource
  get() = PyCharmResource
private val PyCharmResource: DrawableResource by lazy {
      DrawableResource("drawable:PyCharm", setOf(
        ResourceItem(setOf(), "${MD}drawable/PyCharm.png", -1, -1),
      ))
}
internal val Res.drawable.Rider: DrawableResource
  get() = RiderResource
private val RiderResource: DrawableResource by lazy {
      DrawableResource("drawable:Rider", setOf(
        ResourceItem(setOf(), "${MD}drawable/Rider.png", -1, -1),
      ))
}
internal val Res.drawable.RubyMine: DrawableResource
  get() = RubyMineResource
private val RubyMineResource: DrawableResource by lazy {
      DrawableResource("drawable:RubyMine", setOf(
        ResourceItem(setOf(), "${MD}drawable/RubyMine.png", -1, -1),
      ))
}
internal val Res.drawable.RustRover: DrawableResource
  get() = RustRoverResource
private val RustRoverResource: DrawableResource by lazy {
      DrawableResource("drawable:RustRover", setOf(
        ResourceItem(setOf(), "${MD}drawable/RustRover.png", -1, -1),
      ))
}
internal val Res.drawable.WebStorm: DrawableResource
  get() = WebStormResource
private val WebStormResource: DrawableResource by lazy {
      DrawableResource("drawable:WebStorm", setOf(
        ResourceItem(setOf(), "${MD}drawable/WebStorm.png", -1, -1),
      ))
}
internal val Res.drawable.androidstudio: DrawableResource
  get() = androidstudioResource
private val androidstudioResource: DrawableResource by lazy {
      DrawableResource("drawable:androidstudio", setOf(
        ResourceItem(setOf(), "${MD}drawable/androidstudio.png", -1, -1),
      ))
}
internal val Res.drawable.browser: DrawableResource
  get() = browserResource
private val browserResource: DrawableResource by lazy {
      DrawableResource("drawable:browser", setOf(
        ResourceItem(setOf(), "${MD}drawable/browser.png", -1, -1),
      ))
}
internal val Res.drawable.compose_multiplatform: DrawableResource
  get() = compose_multiplatformResource
/**
 * The property and id use an underscore, but the file name has a hyphen and ends in .xml rather
 * than .png. Renaming the identifier must leave this path string as it is.
 */
private val compose_multiplatformResource: DrawableResource by lazy {
      DrawableResource("drawable:compose_multiplatform", setOf(
        ResourceItem(setOf(), "${MD}drawable/compose-multiplatform.xml", -1, -1),
      ))
}
internal val Res.drawable.fileExplorer: DrawableResource
  get() = fileExplorerResource
private val fileExplorerResource: DrawableResource by lazy {
      DrawableResource("drawable:fileExplorer", setOf(
        ResourceItem(setOf(), "${MD}drawable/fileExplorer.png", -1, -1),
      ))
}
internal val Res.drawable.logo: DrawableResource
  get() = logoResource
private val logoResource: DrawableResource by lazy {
      DrawableResource("drawable:logo", setOf(
        ResourceItem(setOf(), "${MD}drawable/logo.png", -1, -1),
      ))
}
internal val Res.drawable.vscode: DrawableResource
  get() = vscodeResource
private val vscodeResource: DrawableResource by lazy {
      DrawableResource("drawable:vscode", setOf(
        ResourceItem(setOf(), "${MD}drawable/vscode.png", -1, -1),
      ))
}
/**
 * Adding a drawable needs both a property and lazy pair like this one and a matching put in the
 * collector below. Without the put, it stays missing from allDrawableResources.
 */
internal val Res.drawable.windowsFileExplorer: DrawableResource
  get() = windowsFileExplorerResource
private val windowsFileExplorerResource: DrawableResource by lazy {
      DrawableResource("drawable:windowsFileExplorer", setOf(
        ResourceItem(setOf(), "${MD}drawable/windowsFileExplorer.png", -1, -1),
      ))
}

/**
 * Keys are the ids without the "drawable:" prefix. Since put overwrites an existing key, each name
 * must be unique or an earlier entry is lost. Reading each Res.drawable property here forces its
 * lazy value to be built.
 */
@InternalResourceApi
internal fun _collectCommonMainDrawable0Resources(map: MutableMap<String, DrawableResource>) {
  // mutableMapOf creates a LinkedHashMap, so iterating allDrawableResources follows the order of
  // these calls.
  map.put("CLion", Res.drawable.CLion)
  map.put("GoLand", Res.drawable.GoLand)
  map.put("IntelliJ_IDEA", Res.drawable.IntelliJ_IDEA)
  map.put("PhpStorm", Res.drawable.PhpStorm)
  map.put("PyCharm", Res.drawable.PyCharm)
  map.put("Rider", Res.drawable.Rider)
  map.put("RubyMine", Res.drawable.RubyMine)
  map.put("RustRover", Res.drawable.RustRover)
  map.put("WebStorm", Res.drawable.WebStorm)
  map.put("androidstudio", Res.drawable.androidstudio)
  map.put("browser", Res.drawable.browser)
  // The key keeps the underscore form, not the hyphenated file name in the path.
  map.put("compose_multiplatform", Res.drawable.compose_multiplatform)
  map.put("fileExplorer", Res.drawable.fileExplorer)
  map.put("logo", Res.drawable.logo)
  map.put("vscode", Res.drawable.vscode)
  map.put("windowsFileExplorer", Res.drawable.windowsFileExplorer)
}
