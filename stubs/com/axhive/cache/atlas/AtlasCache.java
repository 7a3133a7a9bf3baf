// Stand-in for the axhive cache (not served here); this program only creates it.
package com.axhive.cache.atlas;

public class AtlasCache {
}
