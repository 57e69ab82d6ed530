/*
 * Lock-free pool of reusable buffer segments, striped into buckets by thread id. Each bucket is an
 * AtomicReference to a linked stack: recycle pushes an unlinked segment onto it and take pops one.
 * The top segment's limit holds the bytes pooled in that bucket.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class SegmentPool {

   public static final SegmentPool INSTANCE = new SegmentPool();


   /**
    * Sentinel placed in a bucket while a take holds it; a recycle that sees it gives up.
    */
   private static final BufferSegment EMPTY_SEGMENT;
   private static final AtomicReference<BufferSegment>[] hashBuckets;
   private static final int STRIPE_COUNT;

   private SegmentPool() {
   }

   private final AtomicReference<BufferSegment> getBucket() {
      Thread currentThread = Thread.currentThread();
      Preconditions.checkValueNotNull(currentThread, "Thread.currentThread()");
      long threadId = (long)currentThread.getId();
      // Masking works because the stripe count is a power of two; thread id 13 with 4 stripes
      // picks bucket 13 & 3 = 1.
      int bucketNumber = (int)(threadId & (long)(STRIPE_COUNT - 1));
      return hashBuckets[bucketNumber];
   }

   public static final void recycle(BufferSegment segment) {
      Preconditions.checkParameterNotNull(segment, "segment");
      boolean unlinked;
      // Only a segment detached from any list may be pooled; a linked one throws
      // IllegalArgumentException.
      if (segment.next == null && segment.prev == null) {
         unlinked = true;
      } else {
         unlinked = false;
      }
      if (unlinked) {
         if (segment.shared) {
            return;
         }

         AtomicReference<BufferSegment> selectedBucket = INSTANCE.getBucket();
         BufferSegment oldTopSegment = selectedBucket.get();
         if (oldTopSegment == EMPTY_SEGMENT) {
            return;
         } else {
            int pooledBytes;
            if (oldTopSegment != null) {
               pooledBytes = oldTopSegment.limit;
            } else {
               pooledBytes = 0;
            }

            // Each push adds 8192 to the count, so a bucket holds at most eight segments: an empty
            // bucket gives 8192, the next push 16384, and at 65536 further segments are dropped.
            if (pooledBytes >= 65536) {
               return;
            } else {
               //存入
               segment.next = oldTopSegment;
               segment.pos = 0;
               segment.limit = pooledBytes + 8192;
               // If another thread changed the bucket in the meantime, the segment is unlinked and
               // dropped rather than retried.
               if (!selectedBucket.compareAndSet(oldTopSegment, segment)) {
                  segment.next = null;
                 return;
               }

            }
         }
      } else {
         throw new IllegalArgumentException("Failed requirement.".toString());
      }
   }

   public static final BufferSegment take() {
      AtomicReference<BufferSegment> bucketReference = INSTANCE.getBucket();
      // Swapping in the sentinel claims the bucket; finding the sentinel already there means
      // another take holds it, so a new segment is allocated.
      BufferSegment oldTopSegment = bucketReference.getAndSet(EMPTY_SEGMENT);
      if (oldTopSegment == EMPTY_SEGMENT) {
         return new BufferSegment();
      } else if (oldTopSegment == null) {
         bucketReference.set(null);
         return new BufferSegment();
      } else {

         //取出
         bucketReference.set(oldTopSegment.next);
         oldTopSegment.next = null;
         oldTopSegment.limit = 0;
         return oldTopSegment;
      }
   }

   static {
      EMPTY_SEGMENT = new BufferSegment(new byte[0], 0, 0, false, false);

      int bucketCount;
      int index;
      AtomicReference[] buckets;
      // The stripe count is the highest power of two not above twice the processor count minus
      // one; 4 processors give highestOneBit(7) = 4.
      bucketCount = Integer.highestOneBit(Runtime.getRuntime().availableProcessors() * 2 - 1);
      STRIPE_COUNT = bucketCount;
      index = 0;
      buckets = new AtomicReference[bucketCount];
      while(index < bucketCount) {
         buckets[index] = new AtomicReference<BufferSegment>();
         ++index;
      }

      hashBuckets = buckets;
   }
}
