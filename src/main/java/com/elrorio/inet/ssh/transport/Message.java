/*
 * Base for transport messages that carry an int type code, fixed per instance, and a settable id.
 * Writing emits just that type code, to a raw OutputStream or an SshWriter. Reading goes through
 * reflection: readFrom finds a public static method on the requested class, named by a static
 * field and taking one InputStream, invokes it, casts the result to Message and turns every
 * failure into a TransportException.
 */
package com.elrorio.inet.ssh.transport;

import com.elrorio.io.Assertions;
import com.elrorio.inet.ssh.SshReader;
import com.elrorio.inet.ssh.SshWriter;
import com.elrorio.inet.ssh.types.SshByte;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class Message {

    /**
     * Name of the static factory that readFrom looks up; assigned only in the static block at the
     * end of the class.
     */
    private static final String readMethodName;
    /**
     * Parameter list for that lookup: a single InputStream, so the factory must declare exactly
     * that parameter type.
     */
    private static final Class[] readParamTypes;

    protected final int type;
    /**
     * Starts at 0 and changes only through setId.
     */
    protected long id = 0;
    public static boolean enabled;

    /**
     * Calls the found method with a null receiver, so it must be static; a class without such a
     * public method yields NoSuchMethodException, which the last catch wraps.
     */
    public static Message readFrom(InputStream in, Class clazz) throws TransportException {
        try {
            Method method = clazz.getMethod(readMethodName, readParamTypes);
            return (Message) method.invoke(null, in);
        } catch (InvocationTargetException ex) {
            // Unwraps the factory's own exception so callers see the real cause; a thrown Error is
            // not an Exception, so the reflective wrapper is passed on instead.
            Throwable target = ex.getTargetException();
            throw new TransportException(target instanceof Exception ? (Exception) target : ex);
        } catch (Exception ex) {
            throw new TransportException(ex);
        }
    }

    public static Message readFrom(SshReader in, Class clazz) throws TransportException {
        try {
            // Uses the same lookup as the InputStream overload and passes the reader as the single
            // argument, wrapping errors the same way.
            Method method = clazz.getMethod(readMethodName, readParamTypes);
            return (Message) method.invoke(null, in);
        } catch (InvocationTargetException ex) {
            Throwable target = ex.getTargetException();
            throw new TransportException(target instanceof Exception ? (Exception) target : ex);
        } catch (Exception ex) {
            throw new TransportException(ex);
        }
    }

    protected Message(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void writeTo(OutputStream out) throws IOException {
        Assertions.notNull(out);
        // Emits only the type code; the stream must be non-null.
        SshByte.writeIntTo(type, out);
    }

    public void writeTo(SshWriter out) throws IOException {
        Assertions.notNull(out);
        out.writeByte(type);
    }

    // XORs each character with a repeating five-value key
    private static String decode(String encoded) {
        // Keys differ from those in AlgorithmSuite's decode: position 0 uses 115 and position 4
        // uses 46.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 115;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 69;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 46;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        // Runs during class initialization, before any readFrom call can use these fields.
        readMethodName = decode("");
        readParamTypes = new Class[]{InputStream.class};
    }
}
