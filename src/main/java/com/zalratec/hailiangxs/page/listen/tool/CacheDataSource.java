/*
 * A DataSource that reads one resource through a Cache. For each position it asks the cache for a
 * span and then reads a cached file, reads the upstream source while copying the bytes into a
 * cache sink, or reads the upstream source alone. open derives the cache key, the length and the
 * first source. read keeps readPosition, bytesRemaining and the current span up to date and moves
 * to the next source when one ends; when it reads upstream without writing, it also checks the
 * cache again after every 100 KiB. close releases the current source and any locked hole span;
 * calls follow the order open, read, close, one request at a time. CacheDataSourceBuilder
 * assembles instances, with an OkHttp factory as the network upstream.
 */
package com.zalratec.hailiangxs.page.listen.tool;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSource;
import com.google.android.exoplayer2.upstream.DataSink;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSourceException;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.PriorityDataSource;
import com.google.android.exoplayer2.upstream.TeeDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.PlaceholderDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSink;
import com.google.android.exoplayer2.upstream.cache.CacheKeyFactory;
import com.google.android.exoplayer2.upstream.cache.CacheSpan;
import com.google.android.exoplayer2.upstream.cache.ContentMetadata;
import com.google.android.exoplayer2.upstream.cache.ContentMetadataMutations;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.PriorityTaskManager;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class CacheDataSource implements DataSource {
  /**
   * Bit flags combined with |; the constructor tests each bit separately.
   */
  public static final int FLAG_BLOCK_ON_CACHE = 1;
  public static final int FLAG_IGNORE_CACHE_ON_ERROR = 1 << 1; // 2
  public static final int FLAG_IGNORE_CACHE_FOR_UNSET_LENGTH_REQUESTS = 1 << 2; // 4
  /**
   * Reasons passed to CacheListener.onCacheIgnored.
   */
  public static final int CACHE_IGNORED_REASON_ERROR = 0;
  public static final int CACHE_IGNORED_REASON_UNSET_LENGTH = 1;
  /**
   * Returned by getIgnoreCacheReason when the cache is not ignored for the request.
   */
  private static final int CACHE_IGNORED_REASON_UNKNOWN = -1;

  /**
   * Bytes read upstream without writing before openNextSource checks the cache again: 100 × 1024 =
   * 102400.
   */
  private static final long DEFAULT_MAX_CACHE_FILE_SIZE = 100 * 1024;

  @Documented
  @Retention(RetentionPolicy.SOURCE)
  public @interface CacheFlags {}

  @Documented
  @Retention(RetentionPolicy.SOURCE)
  public @interface ReadMode {}

  public interface CacheListener {
    void onCacheIgnored(int reason);

    void onCachedBytesRead(long cacheSizeBytes, long cachedBytesRead);
  }

  public static final class CacheDataSourceBuilder implements DataSource.Factory {
    private Cache cache;
    private @Nullable DataSink.Factory cacheWriteDataSinkFactory;
    private CacheKeyFactory cacheKeyFactory;
    /**
     * Despite its name, the source this factory creates is passed to CacheDataSource as the cache
     * reader, so the FileDataSource default reads cached span files; the network side comes from
     * httpDataSourceFactory.
     */
    private DataSource.Factory upstreamFactory;
    private @Nullable CacheListener eventListener;
    @Nullable private OkHttpDataSource.Factory httpDataSourceFactory;
    private int flags;
    /**
     * True only after setCacheWriteDataSinkFactory(null); until then writes go to a CacheDataSink
     * built on the cache.
     */
    private boolean cacheWriteDisabled;
    @Nullable private PriorityTaskManager priorityTaskManager;
    private int priority;

    public CacheDataSourceBuilder() {
      upstreamFactory = new FileDataSource.Factory();
      cacheKeyFactory = CacheKeyFactory.DEFAULT;
    }

    @Nullable
    public Cache getCache() {
      return cache;
    }


    public CacheDataSourceBuilder setCache(Cache cache) {
      this.cache = cache;
      return this;
    }

    public CacheKeyFactory getCacheKeyFactory() {
      return cacheKeyFactory;
    }

    public CacheDataSourceBuilder setCacheKeyFactory(
        CacheKeyFactory cacheKeyFactory) {
      this.cacheKeyFactory = cacheKeyFactory;
      return this;
    }
    public CacheDataSourceBuilder setUpstreamDataSourceFactory(
        DataSource.Factory upstreamFactory) {
      this.upstreamFactory = upstreamFactory;
      return this;
    }

    public CacheDataSourceBuilder setEventListener(@Nullable CacheListener eventListener) {
      this.eventListener = eventListener;
      return this;
    }

    public CacheDataSourceBuilder setFlags(@CacheFlags int flags) {
      this.flags = flags;
      return this;
    }

    public CacheDataSourceBuilder setCacheWriteDataSinkFactory(
        @Nullable DataSink.Factory cacheWriteDataSinkFactory) {
      this.cacheWriteDataSinkFactory = cacheWriteDataSinkFactory;
      this.cacheWriteDisabled = cacheWriteDataSinkFactory == null;
      return this;
    }


    /**
     * Must be set before setDefaultRequestProperties or setUserAgent, which only forward to a
     * factory that is already present.
     */
    public CacheDataSourceBuilder setHttpDataSourceFactory(
        @Nullable OkHttpDataSource.Factory httpDataSourceFactory) {
      this.httpDataSourceFactory = httpDataSourceFactory;
      return this;
    }
    /**
     * Used only when a PriorityTaskManager is also set, to wrap the upstream in a
     * PriorityDataSource.
     */
    public CacheDataSourceBuilder setPriority(int priority) {
      this.priority = priority;
      return this;
    }

    @Nullable
    public PriorityTaskManager getPriorityTaskManager() {
      return priorityTaskManager;
    }

    public CacheDataSourceBuilder setPriorityTaskManager(
        @Nullable PriorityTaskManager priorityTaskManager) {
      this.priorityTaskManager = priorityTaskManager;
      return this;
    }

    /**
     * Creates a {@link CacheDataSource} from the builder's settings, using the HTTP factory (if
     * set) as upstream. A cache must have been set.
     */
    @Override
    public CacheDataSource createDataSource() {
      OkHttpDataSource.Factory httpDataSourceFactory = this.httpDataSourceFactory;
      return createDataSource(httpDataSourceFactory != null ? httpDataSourceFactory.createDataSource() : null, flags, priority);
    }

    /**
     * Same upstream as createDataSource, but it waits on locked spans and uses priority -1000.
     */
    public CacheDataSource createBlockingCacheDataSource() {
      OkHttpDataSource.Factory httpDataSourceFactory = this.httpDataSourceFactory;
      return createDataSource(httpDataSourceFactory != null ? httpDataSourceFactory.createDataSource() : null, flags | FLAG_BLOCK_ON_CACHE, -1000);
    }

    /**
     * With no upstream, cached data is read but nothing is written, and uncached ranges fall to
     * the placeholder upstream.
     */
    public CacheDataSource createCacheOnlyDataSource(){
      return createDataSource(null, flags | FLAG_BLOCK_ON_CACHE, -1000);
    }
    /**
     * Has no effect when no HTTP factory has been set yet.
     */
    public CacheDataSourceBuilder setDefaultRequestProperties(Map<String, String> p) {
      OkHttpDataSource.Factory httpDataSourceFactory = this.httpDataSourceFactory;
      if (httpDataSourceFactory != null) {
        httpDataSourceFactory.setDefaultRequestProperties(p);
      }
      return this;
    }

    public CacheDataSourceBuilder setUserAgent(String userAgent) {
      OkHttpDataSource.Factory httpDataSourceFactory = this.httpDataSourceFactory;
      if (httpDataSourceFactory != null) {
        httpDataSourceFactory.setUserAgent(userAgent);
      }
      return this;
    }

    /**
     * Creates a {@link CacheDataSource} with the given upstream, flags and priority. Nothing is
     * written to the cache when {@code upstream} is null or cache writing is disabled.
     */
    private CacheDataSource createDataSource(
        @Nullable DataSource
            upstream,
        @CacheDataSource.CacheFlags int flags,
        int priority) {
      // Throws if setCache was never called.
      Cache cache = Assertions.checkNotNull(this.cache);
      DataSink cacheWriteDataSink;
      // Writing needs both an upstream to copy from and writing not disabled.
      if (cacheWriteDisabled || upstream == null) {
        cacheWriteDataSink = null;
      } else if (cacheWriteDataSinkFactory != null) {
        cacheWriteDataSink = cacheWriteDataSinkFactory.createDataSink();
      } else {
        cacheWriteDataSink = new CacheDataSink.Factory().setCache(cache).createDataSink();
      }
      return new CacheDataSource(
              cache,
              upstream,
              upstreamFactory.createDataSource(),
              cacheWriteDataSink,
              cacheKeyFactory,
              flags,
              priorityTaskManager,
              priority,
              eventListener);
    }
  }


  private final Cache cache;
  private final DataSource cacheReadDataSource;
  /**
   * Despite its type, this holds a TeeDataSource that reads upstream and copies every byte to the
   * cache sink, or null when nothing may be written.
   */
  @Nullable private final DataSource cacheWriteDataSink;
  private final DataSource upstreamDataSource;
  private final CacheKeyFactory cacheKeyFactory;

  private final boolean blockOnCache;
  private final boolean ignoreCacheOnError;
  private final boolean ignoreCacheForUnsetLengthRequests;
  @Nullable private final CacheListener eventListener;

  @Nullable private Uri currentUri;
  @Nullable private DataSpec dataSpec;
  /**
   * The spec given to currentDataSource, used in read to tell whether a network read ended before
   * its requested length.
   */
  @Nullable private DataSpec requestDataSpec;
  @Nullable private DataSource currentDataSource;
  private boolean currentRequestIgnoreCache;
  /**
   * The locked hole span being filled; closeCurrentSource releases it.
   */
  @Nullable private CacheSpan currentSpan;
  /**
   * Once set, this flag stays set for the life of the instance.
   */
  private boolean seenCacheError;

  private long readPosition;
  private long bytesRemaining;
  /**
   * readPosition at which read calls openNextSource again to recheck the cache.
   */
  private long checkCachePosition;
  private long currentBytesRead;
  /**
   * Collects bytes served from cache across reads until notifyCachedBytesRead reports and resets
   * it.
   */
  private long totalCachedBytesRead;


  public CacheDataSource(Cache cache, @Nullable DataSource upstream) {
    this(cache, upstream, /* flags= */ 0);
  }

  public CacheDataSource(Cache cache, @Nullable DataSource upstream, @CacheFlags int flags) {
    // The sink splits cache files at 5242880 bytes, which is 5 × 1024 × 1024.
    this(
        cache,
        upstream,
        new FileDataSource(),
        new CacheDataSink(cache, 5242880L),
        flags,
        /* eventListener= */ null);
  }


  public CacheDataSource(
      Cache cache,
      @Nullable DataSource upstream,
      DataSource cacheReadDataSource,
      @Nullable DataSink cacheWriteDataSink,
      @CacheFlags int flags,
      @Nullable CacheListener eventListener) {
    this(
        cache,
        upstream,
        cacheReadDataSource,
        cacheWriteDataSink,
        flags,
        eventListener,
        /* cacheKeyFactory= */ null);
  }


  public CacheDataSource(
      Cache cache,
      @Nullable DataSource upstream,
      DataSource cacheReadDataSource,
      @Nullable DataSink cacheWriteDataSink,
      @CacheFlags int flags,
      @Nullable CacheListener eventListener,
      @Nullable CacheKeyFactory cacheKeyFactory) {
    this(
        cache,
        upstream,
        cacheReadDataSource,
        cacheWriteDataSink,
        cacheKeyFactory,
        flags,
        /* upstreamPriorityTaskManager= */ null,
        0,
        eventListener);
  }


  /**
   * Every public constructor and the builder end here.
   */
  private CacheDataSource(
      Cache cache,
      @Nullable DataSource upstream,
      DataSource cacheReadDataSource,
      @Nullable DataSink cacheWriteDataSink,
      @Nullable CacheKeyFactory cacheKeyFactory,
      @CacheFlags int flags,
      @Nullable PriorityTaskManager upstreamPriorityTaskManager,
      int upstreamPriority,
      @Nullable CacheListener eventListener) {
    this.cache = cache;
    this.cacheReadDataSource = cacheReadDataSource;
    this.cacheKeyFactory = cacheKeyFactory != null ? cacheKeyFactory : CacheKeyFactory.DEFAULT;
    this.blockOnCache = (flags & FLAG_BLOCK_ON_CACHE) != 0;
    this.ignoreCacheOnError = (flags & FLAG_IGNORE_CACHE_ON_ERROR) != 0;
    this.ignoreCacheForUnsetLengthRequests =
        (flags & FLAG_IGNORE_CACHE_FOR_UNSET_LENGTH_REQUESTS) != 0;
    if (upstream != null) {
      // The priority wrapper is applied before the tee, so direct and teed upstream reads both
      // pass through it.
      if (upstreamPriorityTaskManager != null) {
        upstream =
          new PriorityDataSource(
                upstream, upstreamPriorityTaskManager, upstreamPriority);
      }
      this.upstreamDataSource = upstream;
      this.cacheWriteDataSink =
          cacheWriteDataSink != null ? new TeeDataSource(upstream, cacheWriteDataSink) : null;
    } else {
      // Without an upstream a placeholder stands in and cache writing is off.
      upstreamDataSource = PlaceholderDataSource.INSTANCE;
      this.cacheWriteDataSink = null;
    }
    this.eventListener = eventListener;
  }



  public Cache getCache() {
    return cache;
  }

  public CacheKeyFactory getCacheKeyFactory() {
    return cacheKeyFactory;
  }

  @Override
  public void addTransferListener(@NonNull TransferListener transferListener) {
    Assertions.checkNotNull(transferListener);
    // The tee reads through the same upstream object, so its transfers are reported as well.
    cacheReadDataSource.addTransferListener(transferListener);
    upstreamDataSource.addTransferListener(transferListener);
  }

  @Override
  public long open(@NonNull DataSpec dataSpec) throws IOException {
    try {
      String key = cacheKeyFactory.buildCacheKey(dataSpec);
      DataSpec modifiedDataSpec = dataSpec.buildUpon().setKey(key).build();
      this.dataSpec = modifiedDataSpec;
      // A redirect stored by an earlier network read replaces the requested uri returned by
      // getUri.
      currentUri = resolveRedirectedUri(cache, key, modifiedDataSpec.uri);
      readPosition = dataSpec.position;

      int reason = getIgnoreCacheReason(dataSpec);
      boolean ignoreCache = reason != CACHE_IGNORED_REASON_UNKNOWN;
      currentRequestIgnoreCache = ignoreCache;
      if (ignoreCache) {
        notifyCacheIgnored(reason);
      }
      // -1 means unknown, either because the cache is ignored or because no length is stored.
      long resourceLength = currentRequestIgnoreCache
          ? -1
          : ContentMetadata.getContentLength(cache.getContentMetadata(key));
      // For a stored length of 1000, position 400 and requested length 300, bytesRemaining becomes
      // 600 and then min(600, 300) = 300; position 1200 would give -600 and throw.
      bytesRemaining = resourceLength;
      if (resourceLength != -1) {
        bytesRemaining = resourceLength - dataSpec.position;
        if (bytesRemaining < 0) {
          // Requested position lies beyond the end of the cached resource.
          throw new DataSourceException(2008);
        }
      }
      if (dataSpec.length != -1) {
        bytesRemaining =
            (bytesRemaining == -1)
                ? dataSpec.length
                : Math.min(bytesRemaining, dataSpec.length);
      }
      // With no bytes left no source is opened, and read returns -1 before it needs
      // requestDataSpec.
      if (bytesRemaining > 0 || bytesRemaining == -1) {
        openNextSource(modifiedDataSpec, false);
      }
      return dataSpec.length != -1 ? dataSpec.length : bytesRemaining;
    } catch (Throwable e) {
      handleCacheException(e);
      throw e;
    }
  }

  @Override
  public int read(@NonNull byte[] buffer, int offset, int length) throws IOException {
    if (length == 0) {
      return 0;
    } else if (bytesRemaining == 0) {
      return -1;
    }
    DataSpec dataSpec = Assertions.checkNotNull(this.dataSpec);
    DataSpec requestDataSpec = Assertions.checkNotNull(this.requestDataSpec);

    try {
      // Reached only when reading upstream without writing, since checkCachePosition is
      // Long.MAX_VALUE otherwise.
      if (readPosition >= checkCachePosition) {
        openNextSource(dataSpec, true);
      }


      int bytesRead = Assertions.checkNotNull(currentDataSource).read(buffer, offset, length);
      if (bytesRead != -1) {
        // Only bytes from the cache reader count toward the cached-bytes report.
        if (isReadingFromCache()) {
          totalCachedBytesRead += bytesRead;
        }
        readPosition += bytesRead;
        currentBytesRead += bytesRead;
        if (bytesRemaining != -1) {
          bytesRemaining -= bytesRead;
        }
      } else {
        // isReadingFromNetwork covers every source but the cache reader, the tee included; an
        // upstream end with no requested length or before that length marks the end of the
        // resource and records its length.
        if (isReadingFromNetwork()
            && (requestDataSpec.length == -1 || currentBytesRead < requestDataSpec.length)) {
          // The network source ended before its requested length: the resource is complete.
          setNoBytesRemainingAndMaybeStoreLength(Util.castNonNull(dataSpec.key));
        } else if (bytesRemaining > 0 || bytesRemaining == -1) {
          // Try and read the next source.
          closeCurrentSource();
          // The current span ended but the request has more, so the next source is opened at
          // readPosition and the read retried.
          openNextSource(dataSpec, false);

          return read(buffer, offset, length);
        }
      }
      return bytesRead;
    } catch (Throwable e) {
      handleCacheException(e);
      throw e;
    }
  }

  @Override
  @Nullable
  public Uri getUri() {
    return currentUri;
  }

  @Override
  @NonNull
  public Map<String, List<String>> getResponseHeaders() {
    // The tee reads through the upstream, so its headers are returned for teed reads too.
    return isReadingFromNetwork() ? upstreamDataSource.getResponseHeaders() : Collections.emptyMap();
  }

  @Override
  public void close() throws IOException {
    dataSpec = null;
    currentUri = null;
    readPosition = 0;
    // Reported before closing, so a failing close cannot lose the count.
    notifyCachedBytesRead();
    try {
      closeCurrentSource();
    } catch (Throwable e) {
      handleCacheException(e);
      throw e;
    }
  }

  /**
   * Picks the source for the range that starts at readPosition; checkCache is true only when read
   * rechecks the cache while reading upstream.
   */
  private void openNextSource(DataSpec dataSpec, boolean checkCache) throws IOException {
    CacheSpan nextSpan;
    DataSource nextDataSource;
    DataSpec nextDataSpec;
    String key = Util.castNonNull(dataSpec.key);
    if (currentRequestIgnoreCache) {
      nextSpan = null;
    } else if (blockOnCache) {
      try {
        nextSpan = cache.startReadWrite(key, readPosition, bytesRemaining);
      } catch (InterruptedException e) {
        // Restores the interrupt flag before turning the interruption into an IOException.
        Thread.currentThread().interrupt();
        throw new InterruptedIOException();
      }
    } else {
      // May return null when another writer holds the range; upstream is then read without
      // writing.
      nextSpan = cache.startReadWriteNonBlocking(key, readPosition, bytesRemaining);
    }

    if (nextSpan == null) {
      nextDataSource = upstreamDataSource;
      nextDataSpec =
          dataSpec
              .buildUpon()
              .setPosition(readPosition)
              .setLength(bytesRemaining)
              .build();
    } else if (nextSpan.isCached) {
      Uri fileUri = Uri.fromFile(Util.castNonNull(nextSpan.file));
      long filePosition = nextSpan.position;
      // A span at file position 1000 of length 500 with readPosition 1200 gives positionInFile 200
      // and length 300, then cut to bytesRemaining if that is smaller.
      long positionInFile = readPosition - filePosition;
      long length = nextSpan.length - positionInFile;
      if (bytesRemaining != -1) {
        length = Math.min(length, bytesRemaining);
      }
      nextDataSpec =
          dataSpec
              .buildUpon()
              .setUri(fileUri)
              .setUriPositionOffset(filePosition)
              .setPosition(positionInFile)
              .setLength(length)
              .build();

      nextDataSource = cacheReadDataSource;
    } else {
      long length;
      // An open-ended hole has no end of its own, so the request's remaining length is used.
      if (nextSpan.isOpenEnded()) {
        length = bytesRemaining;
      } else {
        length = nextSpan.length;
        if (bytesRemaining != -1) {
          length = Math.min(length, bytesRemaining);
        }
      }
      nextDataSpec =
          dataSpec
              .buildUpon()
              .setPosition(readPosition)
              .setLength(length)
              .build();

      nextDataSource = this.cacheWriteDataSink != null ? this.cacheWriteDataSink : upstreamDataSource;
      if (nextDataSource == upstreamDataSource) {
        // Release the hole span as we will not write to the cache.
        cache.releaseHoleSpan(nextSpan);
        nextSpan = null;
      }
    }

    // Reading upstream without writing from position 0 rechecks the cache at 102400; cache reads,
    // teed reads and requests that ignore the cache never recheck.
    checkCachePosition =
        (!currentRequestIgnoreCache && nextDataSource == upstreamDataSource)
            ? (readPosition + DEFAULT_MAX_CACHE_FILE_SIZE)
            : Long.MAX_VALUE;
    if (checkCache) {
      Assertions.checkState(isReadingFromUpstream());
      // nextSpan is already null on this path, so nothing stays locked while the open upstream
      // source is kept.
      if (nextDataSource == upstreamDataSource) {
        // Continue reading from upstream.
        return;
      } else {
        // Close the write data source to make cache entry available.
        try {
          closeCurrentSource();
        } catch (Throwable e) {
          // Only a cached span or a teed hole span leads away from upstream, so nextSpan is
          // non-null here; a failed close must not leave the hole locked.
          if (Util.castNonNull(nextSpan).isHoleSpan()) {
            cache.releaseHoleSpan(nextSpan);
          }
          throw e;
        }
      }
    }

    // Only hole spans are kept, so that closeCurrentSource releases them.
    if (nextSpan != null && nextSpan.isHoleSpan()) {
      this.currentSpan = nextSpan;
    }
    // State is set before open, so handleCacheException and a later close see this source even if
    // open throws.
    this.currentDataSource = nextDataSource;
    this.requestDataSpec = nextDataSpec;
    this.currentBytesRead = 0;

    long length = nextDataSource.open(nextDataSpec);
    ContentMetadataMutations contentMetadataMutations = new ContentMetadataMutations();
    // With no length requested and a source reporting 1500 at readPosition 500, bytesRemaining
    // becomes 1500 and the stored content length becomes 2000.
    if (nextDataSpec.length == -1 && length != -1) {
      bytesRemaining = length;
      ContentMetadataMutations.setContentLength(
          contentMetadataMutations, readPosition + bytesRemaining);
    }
    if (isReadingFromNetwork()) {
      currentUri = nextDataSource.getUri();
      ContentMetadataMutations.setRedirectedUri(
          contentMetadataMutations, dataSpec.uri.equals(currentUri) ? null : currentUri);
    }
    // Metadata is stored only while the tee writes to the cache.
    if (isWritingToCache()) {
      cache.applyContentMetadataMutations(key, contentMetadataMutations);
    }
  }

  private void setNoBytesRemainingAndMaybeStoreLength(String key) throws IOException {
    bytesRemaining = 0;
    if (isWritingToCache()) {
      ContentMetadataMutations contentMetadataMutations = new ContentMetadataMutations();
      // At the end of the resource, readPosition equals its total length.
      ContentMetadataMutations.setContentLength(contentMetadataMutations, readPosition);
      cache.applyContentMetadataMutations(key, contentMetadataMutations);
    }
  }

  private int getIgnoreCacheReason(DataSpec dataSpec) {
    // An earlier cache error takes precedence over an unset length.
    if (ignoreCacheOnError && seenCacheError) {
      return CACHE_IGNORED_REASON_ERROR;
    } else if (ignoreCacheForUnsetLengthRequests && dataSpec.length == -1) {
      return CACHE_IGNORED_REASON_UNSET_LENGTH;
    } else {
      return CACHE_IGNORED_REASON_UNKNOWN;
    }
  }

  private void closeCurrentSource() throws IOException {
    if (currentDataSource == null) {
      return;
    }

    try {
      currentDataSource.close();
    } finally {
      requestDataSpec = null;
      currentDataSource = null;
      if (currentSpan != null) {
        cache.releaseHoleSpan(currentSpan);
        this.currentSpan = null;
      }
    }
  }

  private void handleCacheException(Throwable e) {
    // With FLAG_IGNORE_CACHE_ON_ERROR set, this makes every later open skip the cache; the request
    // in progress is not changed.
    if (isReadingFromCache() || e instanceof Cache.CacheException) {
      seenCacheError = true;
    }
  }


  private static Uri resolveRedirectedUri(Cache cache, String key, Uri uri) {
    // Redirected uri may be stored in the content metadata.
    ContentMetadata contentMetadata = cache.getContentMetadata(key);
    Uri redirectedUri = ContentMetadata.getRedirectedUri(contentMetadata);
    return redirectedUri == null ? uri : redirectedUri;
  }

  private boolean isReadingFromUpstream() {
    // True only for the plain upstream, not for the tee that wraps it.
    return currentDataSource == upstreamDataSource;
  }

  private boolean isReadingFromCache() {
    return currentDataSource == cacheReadDataSource;
  }

  private boolean isReadingFromNetwork() {
    return !isReadingFromCache();
  }

  private boolean isWritingToCache() {
    return currentDataSource == cacheWriteDataSink;
  }

  private void notifyCachedBytesRead() {
    if (eventListener != null && totalCachedBytesRead > 0) {
      eventListener.onCachedBytesRead(cache.getCacheSpace(), totalCachedBytesRead);
      // Each report covers only the bytes read since the previous one; nothing is sent when the
      // count is zero.
      totalCachedBytesRead = 0;
    }
  }

  private void notifyCacheIgnored(@CacheDataSource.ReadMode int reason) {
    if (eventListener != null) {
      eventListener.onCacheIgnored(reason);
    }
  }
}
