/*
 * Singleton encoder that writes a LogBatch's log requests into the encoder context under the
 * "logRequest" field.
 */
package unnamed;

import java.io.IOException;

final class LogRequestEncoder implements ValueEncoder<LogBatch> {
   static final LogRequestEncoder INSTANCE = new LogRequestEncoder();

   private static final FieldKey LOG_REQUEST_KEY = FieldKey.of("logRequest");


   private LogRequestEncoder() {

   }

   @Override
   public void encode(Object value, Object context) throws IOException {
      // The casts expect a LogBatch value and an EncoderContext context; any other type throws
      // ClassCastException.
      LogBatch batch = (LogBatch) value;
      ((EncoderContext) context).add(LOG_REQUEST_KEY, batch.getLogRequests());
   }

 }
