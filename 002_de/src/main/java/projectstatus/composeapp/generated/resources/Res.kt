/*
 * Provides the namespaces for resource accessors. The nested objects have no members and serve
 * only as receivers for extension properties such as Res.drawable.CLion, while both functions
 * prefix a relative path with this module's resource directory.
 */
package projectstatus.composeapp.generated.resources

import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

public object Res {
  @OptIn(ExperimentalResourceApi::class)
  public object drawable

  @OptIn(ExperimentalResourceApi::class)
  public object string

  @OptIn(ExperimentalResourceApi::class)
  public object array

  @OptIn(ExperimentalResourceApi::class)
  public object plurals

  @OptIn(ExperimentalResourceApi::class)
  public object font

  /**
   * The path is appended as given, so "drawable/logo.png" reads the file the logo resource names.
   */
  @ExperimentalResourceApi
  public suspend fun readBytes(path: String): ByteArray = readResourceBytes("composeResources/projectstatus.composeapp.generated.resources/$path")

  @ExperimentalResourceApi
  public fun getUri(path: String): String = getResourceUri("composeResources/projectstatus.composeapp.generated.resources/$path")
}
