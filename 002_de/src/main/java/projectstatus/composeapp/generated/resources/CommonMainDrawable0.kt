package projectstatus.composeapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource

/**
 * Each property is created on first read and then reused. Lazy's default synchronization runs each
 * init_ function at most once, even with concurrent readers, and drawables never read are never
 * initialized.
 */
private object CommonMainDrawable0 {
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
