/*
 * Declares sixteen image resources and exposes each in three ways: a lazy property on
 * CommonMainDrawable0, an extension property on Res.drawable that forwards to it, and an entry in
 * a name-keyed map filled by _collectCommonMainDrawable0Resources. Each lazy property calls its
 * private init_ function once, on first read, to build a DrawableResource. That resource has the
 * id "drawable:<name>" and one ResourceItem naming a file under the composeResources directory.
 * The accessor and the map both read the same lazy property, so both return the same object for a
 * given name. Adding an image needs all four pieces with matching names, or it will be missing
 * from one lookup path.
 */
package projectstatus.composeapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/**
 * Fills the caller's map with every drawable of this object, keyed by the same name the
 * Res.drawable accessor uses, so a lookup by string gives the same instance as the accessor.
 * map.put replaces any value already stored under a key, so an earlier entry with the same name is
 * overwritten. Reading each property here runs its lazy initializer, so after one call all sixteen
 * resources exist. Callers must opt in to InternalResourceApi to call it.
 */
@InternalResourceApi
internal fun _collectCommonMainDrawable0Resources(map: MutableMap<String, DrawableResource>) {
  map.put("CLion", CommonMainDrawable0.CLion)
  map.put("GoLand", CommonMainDrawable0.GoLand)
  map.put("IntelliJ_IDEA", CommonMainDrawable0.IntelliJ_IDEA)
  map.put("PhpStorm", CommonMainDrawable0.PhpStorm)
  map.put("PyCharm", CommonMainDrawable0.PyCharm)
  map.put("Rider", CommonMainDrawable0.Rider)
  map.put("RubyMine", CommonMainDrawable0.RubyMine)
  map.put("RustRover", CommonMainDrawable0.RustRover)
  map.put("WebStorm", CommonMainDrawable0.WebStorm)
  map.put("androidstudio", CommonMainDrawable0.androidstudio)
  map.put("browser", CommonMainDrawable0.browser)
  // The key and the accessor use an underscore, but the file on disk is compose-multiplatform.xml,
  // so a lookup must use the key and not the file name.
  map.put("compose_multiplatform", CommonMainDrawable0.compose_multiplatform)
  map.put("fileExplorer", CommonMainDrawable0.fileExplorer)
  map.put("logo", CommonMainDrawable0.logo)
  map.put("vscode", CommonMainDrawable0.vscode)
  map.put("windowsFileExplorer", CommonMainDrawable0.windowsFileExplorer)
}

/**
 * Holds one lazily built DrawableResource per image. `by lazy` with no mode argument is
 * synchronized, so two threads reading a property for the first time still build it only once, and
 * every later read returns the cached instance.
 */
internal object CommonMainDrawable0 {
  /**
   * Every property below follows this pattern: the first read of CLion calls init_CLion(), and
   * each later read returns that same object.
   */
  public val CLion: DrawableResource by 
      lazy { init_CLion() }

  public val GoLand: DrawableResource by 
      lazy { init_GoLand() }

  public val IntelliJ_IDEA: DrawableResource by 
      lazy { init_IntelliJ_IDEA() }

  public val PhpStorm: DrawableResource by 
      lazy { init_PhpStorm() }

  public val PyCharm: DrawableResource by 
      lazy { init_PyCharm() }

  public val Rider: DrawableResource by 
      lazy { init_Rider() }

  public val RubyMine: DrawableResource by 
      lazy { init_RubyMine() }

  public val RustRover: DrawableResource by 
      lazy { init_RustRover() }

  public val WebStorm: DrawableResource by 
      lazy { init_WebStorm() }

  public val androidstudio: DrawableResource by 
      lazy { init_androidstudio() }

  public val browser: DrawableResource by 
      lazy { init_browser() }

  public val compose_multiplatform: DrawableResource by 
      lazy { init_compose_multiplatform() }

  public val fileExplorer: DrawableResource by 
      lazy { init_fileExplorer() }

  public val logo: DrawableResource by 
      lazy { init_logo() }

  public val vscode: DrawableResource by 
      lazy { init_vscode() }

  public val windowsFileExplorer: DrawableResource by 
      lazy { init_windowsFileExplorer() }
}

/**
 * Accessor written as Res.drawable.CLion at call sites. It holds no state and only forwards to the
 * lazy property, so it shares identity with the map entry.
 */
internal val Res.drawable.CLion: DrawableResource
  get() = CommonMainDrawable0.CLion

/**
 * The id joins the "drawable:" prefix with the name. The single ResourceItem has an empty
 * qualifier set, so it is the only variant and is picked whatever the locale, theme or density.
 */
@OptIn(InternalResourceApi::class)
private fun init_CLion(): DrawableResource = DrawableResource(
  "drawable:CLion",
    setOf(
      ResourceItem(setOf(),
      "composeResources/projectstatus.composeapp.generated.resources/drawable/CLion.png", -1, -1),
    )
)

internal val Res.drawable.GoLand: DrawableResource
  get() = CommonMainDrawable0.GoLand

@OptIn(InternalResourceApi::class)
private fun init_GoLand(): DrawableResource = DrawableResource(
  "drawable:GoLand",
    setOf(
      ResourceItem(setOf(),
      "composeResources/projectstatus.composeapp.generated.resources/drawable/GoLand.png", -1, -1),
    )
)

internal val Res.drawable.IntelliJ_IDEA: DrawableResource
  get() = CommonMainDrawable0.IntelliJ_IDEA

@OptIn(InternalResourceApi::class)
private fun init_IntelliJ_IDEA(): DrawableResource = DrawableResource(
  "drawable:IntelliJ_IDEA",
    setOf(
      ResourceItem(setOf(),
      "composeResources/projectstatus.composeapp.generated.resources/drawable/IntelliJ_IDEA.png", -1, -1),
    )
)

internal val Res.drawable.PhpStorm: DrawableResource
  get() = CommonMainDrawable0.PhpStorm

@OptIn(InternalResourceApi::class)
private fun init_PhpStorm(): DrawableResource = DrawableResource(
  "drawable:PhpStorm",
    setOf(
      ResourceItem(setOf(),
      "composeResources/projectstatus.composeapp.generated.resources/drawable/PhpStorm.png", -1, -1),
    )
)

internal val Res.drawable.PyCharm: DrawableResource
  get() = CommonMainDrawable0.PyCharm

@OptIn(InternalResourceApi::class)
private fun init_PyCharm(): DrawableResource = DrawableResource(
  "drawable:PyCharm",
    setOf(
      ResourceItem(setOf(),
      "composeResources/projectstatus.composeapp.generated.resources/drawable/PyCharm.png", -1, -1),
    )
)

internal val Res.drawable.Rider: DrawableResource
  get() = CommonMainDrawable0.Rider

@OptIn(InternalResourceApi::class)
private fun init_Rider(): DrawableResource = DrawableResource(
  "drawable:Rider",
    setOf(
      ResourceItem(setOf(),
      "composeResources/projectstatus.composeapp.generated.resources/drawable/Rider.png", -1, -1),
    )
)

internal val Res.drawable.RubyMine: DrawableResource
  get() = CommonMainDrawable0.RubyMine

@OptIn(InternalResourceApi::class)
private fun init_RubyMine(): DrawableResource = DrawableResource(
  "drawable:RubyMine",
    setOf(
      ResourceItem(setOf(),
      "composeResources/projectstatus.composeapp.generated.resources/drawable/RubyMine.png", -1, -1),
    )
)

internal val Res.drawable.RustRover: DrawableResource
  get() = CommonMainDrawable0.RustRover

@OptIn(InternalResourceApi::class)
private fun init_RustRover(): DrawableResource = DrawableResource(
  "drawable:RustRover",
    setOf(
      ResourceItem(setOf(),
      "composeResources/projectstatus.composeapp.generated.resources/drawable/RustRover.png", -1, -1),
    )
)

internal val Res.drawable.WebStorm: DrawableResource
  get() = CommonMainDrawable0.WebStorm

@OptIn(InternalResourceApi::class)
private fun init_WebStorm(): DrawableResource = DrawableResource(
  "drawable:WebStorm",
    setOf(
      ResourceItem(setOf(),
      "composeResources/projectstatus.composeapp.generated.resources/drawable/WebStorm.png", -1, -1),
    )
)

internal val Res.drawable.androidstudio: DrawableResource
  get() = CommonMainDrawable0.androidstudio

@OptIn(InternalResourceApi::class)
private fun init_androidstudio(): DrawableResource = DrawableResource(
  "drawable:androidstudio",
    setOf(
      ResourceItem(setOf(),
      "composeResources/projectstatus.composeapp.generated.resources/drawable/androidstudio.png", -1, -1),
    )
)

internal val Res.drawable.browser: DrawableResource
  get() = CommonMainDrawable0.browser

@OptIn(InternalResourceApi::class)
private fun init_browser(): DrawableResource = DrawableResource(
  "drawable:browser",
    setOf(
      ResourceItem(setOf(),
      "composeResources/projectstatus.composeapp.generated.resources/drawable/browser.png", -1, -1),
    )
)

internal val Res.drawable.compose_multiplatform: DrawableResource
  get() = CommonMainDrawable0.compose_multiplatform

/**
 * This item names an XML file, while every other entry in this object names a PNG. The id keeps
 * the underscore form used by the key.
 */
@OptIn(InternalResourceApi::class)
private fun init_compose_multiplatform(): DrawableResource = DrawableResource(
  "drawable:compose_multiplatform",
    setOf(
      ResourceItem(setOf(),
      "composeResources/projectstatus.composeapp.generated.resources/drawable/compose-multiplatform.xml", -1, -1),
    )
)

internal val Res.drawable.fileExplorer: DrawableResource
  get() = CommonMainDrawable0.fileExplorer

@OptIn(InternalResourceApi::class)
private fun init_fileExplorer(): DrawableResource = DrawableResource(
  "drawable:fileExplorer",
    setOf(
      ResourceItem(setOf(),
      "composeResources/projectstatus.composeapp.generated.resources/drawable/fileExplorer.png", -1, -1),
    )
)

internal val Res.drawable.logo: DrawableResource
  get() = CommonMainDrawable0.logo

@OptIn(InternalResourceApi::class)
private fun init_logo(): DrawableResource = DrawableResource(
  "drawable:logo",
    setOf(
      ResourceItem(setOf(),
      "composeResources/projectstatus.composeapp.generated.resources/drawable/logo.png", -1, -1),
    )
)

internal val Res.drawable.vscode: DrawableResource
  get() = CommonMainDrawable0.vscode

@OptIn(InternalResourceApi::class)
private fun init_vscode(): DrawableResource = DrawableResource(
  "drawable:vscode",
    setOf(
      ResourceItem(setOf(),
      "composeResources/projectstatus.composeapp.generated.resources/drawable/vscode.png", -1, -1),
    )
)

internal val Res.drawable.windowsFileExplorer: DrawableResource
  get() = CommonMainDrawable0.windowsFileExplorer

/**
 * Same shape as the other initializers. A new drawable needs its own init_ function, lazy
 * property, Res.drawable accessor and map entry.
 */
@OptIn(InternalResourceApi::class)
private fun init_windowsFileExplorer(): DrawableResource = DrawableResource(
  "drawable:windowsFileExplorer",
    setOf(
      ResourceItem(setOf(),
      "composeResources/projectstatus.composeapp.generated.resources/drawable/windowsFileExplorer.png", -1, -1),
    )
)
