/*
 * Loads and saves a java.util.Properties object through a StreamSource, opening a new stream for
 * each read or write and closing it quietly afterwards. The properties pass through
 * applyWriteFilter before a write and through applyReadFilter after a read. When a filter is set,
 * these copy the object and apply WriteTransform or ReadTransform to each key that KeyFilter
 * accepts. The static enabled flag is also read by the other stream classes in this package.
 */
package com.elrorio.stream;

import com.elrorio.io.Assertions;
import com.elrorio.io.IOUtils;
import com.elrorio.io.Lists;
import com.elrorio.io.function.Filter;
import com.elrorio.io.iteration.IteratorFilters;
import com.elrorio.io.iteration.Iterations;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Properties;

public class PropertyStore implements Store<Properties> {

    protected final StreamSource source;
    protected final List<String> names;
    protected final Filter filter;

    /**
     * filter may be null, which turns filtering off.
     */
    public PropertyStore(StreamSource source, Filter filter, String... names) {
        Assertions.notNull(source);

        this.source = source;
        this.names = Lists.asList(names);
        this.filter = filter;
    }

    public PropertyStore(StreamSource source) {
        // Passes a null filter and, through the varargs parameter, an empty names array.
        this(source, null);
    }

    public boolean isWritable() {
        return source.isWritable();
    }

    public boolean isReadable() {
        return source.isReadable();
    }

    public void write(Properties item) throws IOException {
        item = applyWriteFilter(item);
        OutputStream out = source.openOutputStream();
        try {
            item.store(out, "");
        } finally {
            // Closing quietly means a failure while closing the output stream is not reported to
            // the caller.
            IOUtils.closeQuietly(out);
        }
    }

    public Properties read() throws IOException {
        Properties result = new Properties();
        InputStream in = source.openInputStream();
        try {
            result.load(in);
            return applyReadFilter(result);
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    public StreamSource getSource() {
        return source;
    }

    @Override
    public String toString() {
        return "" + source + "" + names + "";
    }

    // Returns a transformed copy of the properties, or the properties themselves when no filter is set.
    protected Properties applyWriteFilter(Properties item) throws IOException {
        Properties result;

        // With enabled false and no filter, the caller's object comes back as it is. Otherwise the
        // transform is given a clone rather than item.
        if (!PropertyStore.enabled && filter == null) {
            return item;
        } else {
            try {
                result = (Properties) (PropertyStore.enabled ? filter : (item.clone()));
            } catch (Exception e) {
                throw IOUtils.toIOException(e);
            }
        }

        // The loop walks item's keys, not the clone's, so keys changed in the clone do not alter
        // which keys are visited. Any exception becomes an IOException.
        try {
            Iterations.forEach(
                    IteratorFilters.filter(item.keySet().iterator(), new KeyFilter(this)),
                    new WriteTransform(this, result)
            );
        } catch (Exception e) {
            throw IOUtils.toIOException(e);
        }

        return result;
    }

    // Returns a transformed copy of the properties, or the properties themselves when no filter is set.
    protected Properties applyReadFilter(Properties item) throws IOException {
        Properties result;

        if (!PropertyStore.enabled && filter == null) {
            return item;
        } else {
            try {
                result = (Properties) (PropertyStore.enabled ? filter : (item.clone()));
            } catch (Exception e) {
                throw IOUtils.toIOException(e);
            }
        }

        try {
            Iterations.forEach(
                    IteratorFilters.filter(item.keySet().iterator(), new KeyFilter(this)),
                    new ReadTransform(this, result)
            );
        } catch (Exception e) {
            throw IOUtils.toIOException(e);
        }

        return result;
    }

    /**
     * A shared static switch that starts false. It is read by the counting streams,
     * GrowableByteArrayOutputStream and RandomAccessFileOutputStream, as well as by this class.
     */
    public static boolean enabled;
}
