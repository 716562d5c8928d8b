/*
 * Produces cache key generators that hash either a request's url or its url plus size and scale
 * type through CacheKeys.keyFor. Each generator memoises its own hashes.
 */
package d.a.c.a.f.thread;

import sdk.core.component.common.image.CacheKeyGenerator;
import sdk.core.component.common.image.RequestInfo;
import app.ad.layout.CacheKeys;

import java.util.WeakHashMap;

public class CacheKeyFactory {
    public static CacheKeyGenerator newKeyGenerator() {
        return new CacheKeyGenerator() {
            // Weak keys let entries vanish once a source string is no longer strongly referenced;
            // such keys are simply hashed again.
            public WeakHashMap<String, String> cache = new WeakHashMap<>();

            @Override
            public String getKey(RequestInfo requestInfo) {
                return lookupKey(requestInfo.getUrl());
            }

            @Override
            public String getSizedKey(RequestInfo requestInfo) {
                // For example, url "u" with width 100, height 50 and FIT_XY becomes
                // "u#width=100#height=50#scaletype=FIT_XY" before hashing. A null scale type
                // appends "null".
                return lookupKey(new StringBuilder(requestInfo.getUrl()).append("#width=").append(requestInfo.getWidth()).append("#height=").append(requestInfo.getHeight()).append("#scaletype=").append(requestInfo.getScaleType()).toString());
            }

            public final String lookupKey(String source) {
                String cached = this.cache.get(source);
                if (cached != null) {
                    return cached;
                }
                String hashed = CacheKeys.keyFor(source);
                this.cache.put(source, hashed);
                return hashed;
            }
        };
    }
}
