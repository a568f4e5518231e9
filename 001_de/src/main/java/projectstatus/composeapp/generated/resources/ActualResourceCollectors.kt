/*
 * Holds one lazily built lookup map per resource kind and exposes each as a read-only Map through
 * a Res extension property. Only the drawable map is filled, by
 * _collectCommonMainDrawable0Resources on first access. The string, string-array, plural and font
 * maps are created empty, and each getter returns the same instance every time.
 */
package projectstatus.composeapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.StringArrayResource
import org.jetbrains.compose.resources.StringResource

/**
 * The lazy block runs once, on the first read of allDrawableResources, and later reads reuse the
 * filled map.
 */
private val drawableResourcesMap: MutableMap<String, DrawableResource> by lazy {
    mutableMapOf<String, DrawableResource>().apply {
        _collectCommonMainDrawable0Resources(this)
    }
}

/**
 * Typing the property as Map stops callers from adding entries through it, though the object
 * behind it is still the MutableMap.
 */
@InternalResourceApi
internal val Res.allDrawableResources: Map<String, DrawableResource>
    get() = drawableResourcesMap

private val stringResourcesMap: MutableMap<String, StringResource> by lazy {
    mutableMapOf<String, StringResource>().apply {
    }
}

@InternalResourceApi
internal val Res.allStringResources: Map<String, StringResource>
    get() = stringResourcesMap

private val stringArrayResourcesMap: MutableMap<String, StringArrayResource> by lazy {
    mutableMapOf<String, StringArrayResource>().apply {
    }
}

@InternalResourceApi
internal val Res.allStringArrayResources: Map<String, StringArrayResource>
    get() = stringArrayResourcesMap

private val pluralStringResourcesMap: MutableMap<String, PluralStringResource> by lazy {
    mutableMapOf<String, PluralStringResource>().apply {
    }
}

@InternalResourceApi
internal val Res.allPluralStringResources: Map<String, PluralStringResource>
    get() = pluralStringResourcesMap

private val fontResourcesMap: MutableMap<String, FontResource> by lazy {
    mutableMapOf<String, FontResource>().apply {
    }
}

@InternalResourceApi
internal val Res.allFontResources: Map<String, FontResource>
    get() = fontResourcesMap
