/*
 * Immutable cache limits generated by AutoValue, with DEFAULT prebuilt in the static block from
 * fixed values.
 */
package unnamed;

import com.google.auto.value.AutoValue;

@AutoValue
abstract class CacheConfig {
   static final CacheConfig DEFAULT;


   static {
      AutoValue_CacheConfig.Builder builder = new AutoValue_CacheConfig.Builder();
      // Defaults are 10485760 bytes (10 MiB) of storage, 200 entries, a page size of 10000, an
      // expiry age of 604800000 ms (7 days) and 81920 events.
      builder.setMaxStorageBytes(10485760L);
      builder.setMaxCacheEntries(200);
      builder.setPageSize(10000);
      builder.setExpireAgeMillis(604800000L);
      builder.setMaxEvents(81920);
      // build() requires every property to be set first; an AutoValue builder throws if any is
      // missing.
      DEFAULT = builder.build();
   }

   abstract int getMaxEvents();

   abstract long getMaxStorageBytes();

   abstract int getPageSize();

   abstract int getMaxCacheEntries();

   abstract long getExpireAgeMillis();


   @AutoValue.Builder
   abstract static class Builder {
      abstract CacheConfig build();

      abstract Builder setPageSize(int pageSize);

      abstract Builder setExpireAgeMillis(long expireAgeMillis);

      abstract Builder setMaxCacheEntries(int maxCacheEntries);

      abstract Builder setMaxEvents(int maxEvents);

      abstract Builder setMaxStorageBytes(long maxStorageBytes);

   }
}
