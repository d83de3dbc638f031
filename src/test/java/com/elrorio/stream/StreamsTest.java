/*
 * Checks the com.elrorio.stream helpers against plain JDK streams: a growable byte buffer,
 * counting wrappers, an output stream that inflates what it is written, a chunk pipe, and a
 * property store that filters keys. TEXT is the shared payload, 45 ASCII characters repeated 40
 * times for 1800 bytes. Each test builds its own objects, so tests share nothing but that
 * constant.
 */
package com.elrorio.stream;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import org.junit.jupiter.api.Test;

class StreamsTest {
   private static final byte[] TEXT = "the quick brown fox jumps over the lazy dog; ".repeat(40).getBytes(StandardCharsets.US_ASCII);

   @Test
   void growableStreamGrowsAndHoldsWhatWasWritten() throws Exception {
      // A starting capacity of 4 against 1800 bytes forces the buffer to grow several times. The
      // writes mix array slices with a single byte.
      GrowableByteArrayOutputStream out = new GrowableByteArrayOutputStream(4);
      assertTrue(out.isEmpty());
      out.write(TEXT, 0, 10);
      out.write(TEXT[10]);
      out.write(TEXT, 11, TEXT.length - 11);
      assertFalse(out.isEmpty());
      assertEquals(TEXT.length, out.size());
      assertArrayEquals(TEXT, out.toByteArray());
      // setCount(3) cuts the logical content to the first three bytes, "the". A count beyond the
      // backing array's length is rejected, so the count can never point past the buffer.
      out.setCount(3);
      assertEquals("the", out.toStringWithCharset("US-ASCII"));
      assertThrows(IllegalArgumentException.class, () -> out.setCount(out.getBuf().length + 1));
      out.reset();
      assertTrue(out.isEmpty());
   }

   @Test
   void countingStreamsCountTheBytes() throws Exception {
      ByteArrayOutputStream sink = new ByteArrayOutputStream();
      CountingOutputStream out = new CountingOutputStream(sink);
      out.write(TEXT, 0, 100);
      out.write('x');
      assertEquals(101, out.getCount());
      CountingInputStream in = new CountingInputStream(new ByteArrayInputStream(sink.toByteArray()));
      byte[] buffer = new byte[64];
      // This consumes 64 bytes by array read, 1 by single read and 10 by skip, then drains the
      // rest. The expected total of 101 means skipped bytes are counted too; without them it would
      // be 91.
      in.read(buffer, 0, 64);
      in.read();
      in.skip(10);
      while (in.read(buffer, 0, 64) != -1) {
      }
      assertEquals(101, in.getCount());
   }

   @Test
   void inflatingStreamRestoresWhatWasDeflated() throws Exception {
      ByteArrayOutputStream packed = new ByteArrayOutputStream();
      // DeflaterOutputStream writes the zlib format by default, which a default Inflater reads, so
      // the two ends agree.
      DeflaterOutputStream deflater = new DeflaterOutputStream(packed, new Deflater(9));
      deflater.write(TEXT);
      deflater.close();
      byte[] data = packed.toByteArray();

      ByteArrayOutputStream sink = new ByteArrayOutputStream();
      // Feeding the compressed data in 7-byte slices splits it at arbitrary points. The 1800
      // output bytes far exceed the 16-byte buffer, so both input and output must be handled
      // piecewise.
      InflatingOutputStream out = new InflatingOutputStream(sink, new java.util.zip.Inflater(), 16);
      for (int i = 0; i < data.length; i += 7) {
         out.write(data, i, Math.min(7, data.length - i));
      }
      out.close();
      assertArrayEquals(TEXT, sink.toByteArray());
      // Once closed, the stream refuses further writes with IOException.
      assertThrows(IOException.class, () -> out.write(1));
   }

   @Test
   void inflatingStreamRefusesDataThatIsNotDeflated() {
      InflatingOutputStream out = new InflatingOutputStream(new ByteArrayOutputStream());
      // ASCII text is not a valid zlib stream, and the error is expected on the write itself, not
      // put off until close.
      assertThrows(IOException.class, () -> out.write(TEXT, 0, 64));
   }

   @Test
   void chunkPipeHandsOverWrittenBytes() throws Exception {
      // source is changed after both writes, yet the read text is unchanged. So the pipe must copy
      // bytes when they are written, not keep the caller's array.
      ChunkPipe pipe = new ChunkPipe(4);
      byte[] source = "hello pipe".getBytes(StandardCharsets.US_ASCII);
      pipe.write(source, 0, 5);
      pipe.write(source, 5, 5);
      source[0] = 'j';
      byte[] buffer = new byte[10];
      // A read may return fewer bytes than asked, so three reads add up n until all 10 bytes have
      // arrived.
      int n = pipe.read(buffer, 0, 3);
      n += pipe.read(buffer, n, 10 - n);
      n += pipe.read(buffer, n, 10 - n);
      assertEquals("hello pipe", new String(buffer, 0, n, StandardCharsets.US_ASCII));
      pipe.close();
      // After close, both read and write are expected to throw IOException.
      assertThrows(IOException.class, () -> pipe.read(buffer, 0, 1));
      assertThrows(IOException.class, () -> pipe.write(source, 0, 1));
   }

   @Test
   void chunkPipeHandsOverWhatWasWrittenBeforeItClosed() throws Exception {
      ChunkPipe pipe = new ChunkPipe();
      pipe.write("left".getBytes(StandardCharsets.US_ASCII), 0, 4);
      pipe.close();
      byte[] buffer = new byte[4];
      // Closing does not discard unread bytes. Only once they are drained does read throw, instead
      // of returning -1.
      assertEquals(4, pipe.read(buffer, 0, 4));
      assertEquals("left", new String(buffer, StandardCharsets.US_ASCII));
      assertThrows(IOException.class, () -> pipe.read(buffer, 0, 1));
   }

   @Test
   void propertyStoreKeepsOnlyTheKeysItsFilterAccepts() throws Exception {
      final ByteArrayOutputStream file = new ByteArrayOutputStream();
      // An in-memory source: openOutputStream clears the shared buffer, so each write replaces the
      // previous content. openInputStream reads a copy of whatever was last written.
      StreamSource source = new StreamSource() {
         public boolean isWritable() {
            return true;
         }

         public boolean isReadable() {
            return true;
         }

         public InputStream openInputStream() {
            return new ByteArrayInputStream(file.toByteArray());
         }

         public OutputStream openOutputStream() {
            file.reset();
            return file;
         }
      };
      Properties props = new Properties();
      props.setProperty("site.host", "127.0.0.1");
      props.setProperty("site.port", "21");
      props.setProperty("window.width", "800");
      // The filter keeps only site.* keys, so two entries reach the buffer. The caller's
      // Properties is left with all three.
      new PropertyStore(source, key -> ((String) key).startsWith("site.")).write(props);
      assertEquals(3, props.size());
      Properties back = new PropertyStore(source).read();
      assertEquals(2, back.size());
      assertEquals("21", back.getProperty("site.port"));
      // The filter also applies when reading. Of the two stored keys only site.host passes.
      Properties hosts = new PropertyStore(source, key -> key.equals("site.host")).read();
      assertEquals("{site.host=127.0.0.1}", hosts.toString());
   }
}
