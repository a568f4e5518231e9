/*
 * Resolves bundled Compose resources by joining a relative path onto one fixed composeResources
 * folder, then reading its bytes or returning its URI.
 */
package projectstatus.composeapp.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

@OptIn(InternalResourceApi::class)
object Res {
  @OptIn(InternalResourceApi::class)
  suspend fun readBytes(path: String): ByteArray =
      readResourceBytes("composeResources/projectstatus.composeapp.generated.resources/" + path)

  fun getUri(path: String): String =
      getResourceUri("composeResources/projectstatus.composeapp.generated.resources/" + path)

  /**
   * These nested objects are empty namespaces for resource kinds.
   */
  @OptIn(InternalResourceApi::class)
  object drawable

  @OptIn(InternalResourceApi::class)
  object string

  @OptIn(InternalResourceApi::class)
  object array

  @OptIn(InternalResourceApi::class)
  object plurals

  @OptIn(InternalResourceApi::class)
  object font
}
