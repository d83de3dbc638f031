/*
 * Builds HTTP request messages from a URL, a method, parameters, cookies, credentials and an
 * optional proxy host, and serializes them through HeaderUtil. A static initializer fills two
 * tables before any instance exists: strings, which supplies every header name, method name and
 * request-line piece used here by index, and percentTable, which encodeValue uses for byte
 * escapes. Every header change goes through the overridden setHeader and addHeader, which mark
 * each header as not encoded before HeaderUtil stores it. Setters for the URL and proxy host
 * recompute the strings[1] header at once. buildRequestLine and buildFormBody read the parameters
 * at build time. toByteArray adds the form body and the length, content and credential headers,
 * then serializes.
 */
package com.elrorio.inet.http;

import com.elrorio.inet.mime.HeaderUtil;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.util.Base64Encoder;
import com.elrorio.inet.util.URL;
import com.elrorio.io.ByteArrayBuffer;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The HTTP request object is used to send request messages to an HTTP server.
 * The request message contains header information, and depending on the
 * request method, message body data.
 */
public class HttpRequest extends HeaderUtil implements Serializable {
    /** Carriage return constant */
    private static final byte CR = 0xd;
    /** Line feed constant*/
    private static final byte LF = 0xa;

    /** A table containing the cookies */
    private Hashtable cookies = new Hashtable();

    /** A vector of the request parameters */
    private Vector parameters = new Vector();

    /** The request method */
    private String method = strings[0];

    /** The request URL */
    private String url;

    /** The client's timeout value */
    private int timeout;

    /** The proxy host */
    private String proxyHost;

    /** Credentials username */
    private String username;

    /** Credentials password */
    private String password;

    /** Text that ends the request line */
    private String boundary = strings[15];

    /** Custom encoding flag */
    private boolean customEncoding = true;

    /**
     * Escape strings indexed by byte value
     */
    static final String[] percentTable;

    /**
     * Opaque-forming flag
     */
    public static int opaqueFlag;

    /**
     * Holds the 26 entries that the static initializer writes into slots 0 through 25. The header
     * names, method names and request-line pieces below are all read from it by index, so changing
     * an index changes what goes on the wire. The instance initializers for method and boundary
     * also index it. This works only because the language runs the static initializer before any
     * instance field initializer.
     */
    private static final String[] strings;

    /* Decodes the string table and the escape table */
    static {
        // First table, 26 slots. Passes from step -1 through step 24 fill it. Step 24 then swaps
        // in a 256-slot table for the escape entries.
        String[] table = new String[26];
        // array is the table the current pass writes into, and index is the slot it writes. Each
        // case stores the pass's result at array[index] and then sets index to the slot for the
        // next pass.
        String[] array = table;
        int index = 0;
        // Input for the next pass. Each case reloads it before continuing, and every pass sends it
        // through toXorChars and then xorToString.
        String s = "";
        // Starting at -1 sends the first pass to the default branch. That branch fills slot 0 of
        // the first table and moves on to step 0 with index 1.
        int step = -1;
        // Both stay null until steps 24 and 280 hand over the completed tables. The two
        // assignments after the loop copy them into the final static fields.
        String[] decodedStrings = null;
        String[] decodedEscapes = null;
        // Runs exactly 282 passes: 26 for the first table (steps -1 to 24) and 256 for the second
        // (steps 25 to 280). Every case except 280 ends with continue, so only step 280 reaches
        // the break that follows the switch.
        while (true) {
            // Each pass computes its value before the switch. The case chosen by step only decides
            // where the value is stored and what the next slot and step are.
            String decoded = xorToString(toXorChars(s));
            switch (step) {
                // For steps 0 through 23, step k writes slot k + 1 of the first table and prepares
                // slot k + 2. For example, step 12 finds index 13, left by step 11, writes slot 13
                // and sets index to 14.
                case 0:
                    array[index] = decoded;
                    // Setting array to table again leaves it on the same table within one run. The
                    // assignment only changes anything right after step 24 replaces table with the
                    // larger array.
                    array = table;
                    index = 2;
                    s = "";
                    step = 1;
                    continue;
                case 1:
                    array[index] = decoded;
                    array = table;
                    index = 3;
                    s = "";
                    step = 2;
                    continue;
                case 2:
                    array[index] = decoded;
                    array = table;
                    index = 4;
                    s = "";
                    step = 3;
                    continue;
                case 3:
                    array[index] = decoded;
                    array = table;
                    index = 5;
                    s = "";
                    step = 4;
                    continue;
                case 4:
                    array[index] = decoded;
                    array = table;
                    index = 6;
                    s = "";
                    step = 5;
                    continue;
                case 5:
                    array[index] = decoded;
                    array = table;
                    index = 7;
                    s = "";
                    step = 6;
                    continue;
                case 6:
                    array[index] = decoded;
                    array = table;
                    index = 8;
                    s = "";
                    step = 7;
                    continue;
                case 7:
                    array[index] = decoded;
                    array = table;
                    index = 9;
                    s = "";
                    step = 8;
                    continue;
                case 8:
                    array[index] = decoded;
                    array = table;
                    index = 10;
                    s = "";
                    step = 9;
                    continue;
                case 9:
                    array[index] = decoded;
                    array = table;
                    index = 11;
                    s = "";
                    step = 10;
                    continue;
                case 10:
                    array[index] = decoded;
                    array = table;
                    index = 12;
                    s = "";
                    step = 11;
                    continue;
                case 11:
                    array[index] = decoded;
                    array = table;
                    index = 13;
                    s = "";
                    step = 12;
                    continue;
                case 12:
                    array[index] = decoded;
                    array = table;
                    index = 14;
                    s = "";
                    step = 13;
                    continue;
                case 13:
                    array[index] = decoded;
                    array = table;
                    index = 15;
                    s = "";
                    step = 14;
                    continue;
                case 14:
                    array[index] = decoded;
                    array = table;
                    index = 16;
                    s = "";
                    step = 15;
                    continue;
                case 15:
                    array[index] = decoded;
                    array = table;
                    index = 17;
                    s = "";
                    step = 16;
                    continue;
                case 16:
                    array[index] = decoded;
                    array = table;
                    index = 18;
                    s = "";
                    step = 17;
                    continue;
                case 17:
                    array[index] = decoded;
                    array = table;
                    index = 19;
                    s = "";
                    step = 18;
                    continue;
                case 18:
                    array[index] = decoded;
                    array = table;
                    index = 20;
                    s = "";
                    step = 19;
                    continue;
                case 19:
                    array[index] = decoded;
                    array = table;
                    index = 21;
                    s = "";
                    step = 20;
                    continue;
                case 20:
                    array[index] = decoded;
                    array = table;
                    index = 22;
                    s = "";
                    step = 21;
                    continue;
                case 21:
                    array[index] = decoded;
                    array = table;
                    index = 23;
                    s = "";
                    step = 22;
                    continue;
                case 22:
                    array[index] = decoded;
                    array = table;
                    index = 24;
                    s = "";
                    step = 23;
                    continue;
                case 23:
                    array[index] = decoded;
                    array = table;
                    index = 25;
                    s = "";
                    step = 24;
                    continue;
                // Step 24 writes slot 25, the last of the first table, and publishes that table as
                // decodedStrings. It then allocates the 256-slot table and restarts at index 0.
                // From here on, step k writes slot k − 25 of the new table.
                case 24:
                    array[index] = decoded;
                    decodedStrings = table;
                    table = new String[256];
                    array = table;
                    index = 0;
                    s = "";
                    step = 25;
                    continue;
                // Step 25 fills escape slot 0 and points at slot 1. The following steps each
                // advance index by one until slot 255.
                case 25:
                    array[index] = decoded;
                    array = table;
                    index = 1;
                    s = "";
                    step = 26;
                    continue;
                case 26:
                    array[index] = decoded;
                    array = table;
                    index = 2;
                    s = "";
                    step = 27;
                    continue;
                case 27:
                    array[index] = decoded;
                    array = table;
                    index = 3;
                    s = "";
                    step = 28;
                    continue;
                case 28:
                    array[index] = decoded;
                    array = table;
                    index = 4;
                    s = "";
                    step = 29;
                    continue;
                case 29:
                    array[index] = decoded;
                    array = table;
                    index = 5;
                    s = "";
                    step = 30;
                    continue;
                case 30:
                    array[index] = decoded;
                    array = table;
                    index = 6;
                    s = "";
                    step = 31;
                    continue;
                case 31:
                    array[index] = decoded;
                    array = table;
                    index = 7;
                    s = "";
                    step = 32;
                    continue;
                case 32:
                    array[index] = decoded;
                    array = table;
                    index = 8;
                    s = "";
                    step = 33;
                    continue;
                case 33:
                    array[index] = decoded;
                    array = table;
                    index = 9;
                    s = "";
                    step = 34;
                    continue;
                case 34:
                    array[index] = decoded;
                    array = table;
                    index = 10;
                    s = "";
                    step = 35;
                    continue;
                case 35:
                    array[index] = decoded;
                    array = table;
                    index = 11;
                    s = "";
                    step = 36;
                    continue;
                case 36:
                    array[index] = decoded;
                    array = table;
                    index = 12;
                    s = "";
                    step = 37;
                    continue;
                case 37:
                    array[index] = decoded;
                    array = table;
                    index = 13;
                    s = "";
                    step = 38;
                    continue;
                case 38:
                    array[index] = decoded;
                    array = table;
                    index = 14;
                    s = "";
                    step = 39;
                    continue;
                case 39:
                    array[index] = decoded;
                    array = table;
                    index = 15;
                    s = "";
                    step = 40;
                    continue;
                case 40:
                    array[index] = decoded;
                    array = table;
                    index = 16;
                    s = "";
                    step = 41;
                    continue;
                case 41:
                    array[index] = decoded;
                    array = table;
                    index = 17;
                    s = "";
                    step = 42;
                    continue;
                case 42:
                    array[index] = decoded;
                    array = table;
                    index = 18;
                    s = "";
                    step = 43;
                    continue;
                case 43:
                    array[index] = decoded;
                    array = table;
                    index = 19;
                    s = "";
                    step = 44;
                    continue;
                case 44:
                    array[index] = decoded;
                    array = table;
                    index = 20;
                    s = "";
                    step = 45;
                    continue;
                case 45:
                    array[index] = decoded;
                    array = table;
                    index = 21;
                    s = "";
                    step = 46;
                    continue;
                case 46:
                    array[index] = decoded;
                    array = table;
                    index = 22;
                    s = "";
                    step = 47;
                    continue;
                case 47:
                    array[index] = decoded;
                    array = table;
                    index = 23;
                    s = "";
                    step = 48;
                    continue;
                case 48:
                    array[index] = decoded;
                    array = table;
                    index = 24;
                    s = "";
                    step = 49;
                    continue;
                case 49:
                    array[index] = decoded;
                    array = table;
                    index = 25;
                    s = "";
                    step = 50;
                    continue;
                case 50:
                    array[index] = decoded;
                    array = table;
                    index = 26;
                    s = "";
                    step = 51;
                    continue;
                case 51:
                    array[index] = decoded;
                    array = table;
                    index = 27;
                    s = "";
                    step = 52;
                    continue;
                case 52:
                    array[index] = decoded;
                    array = table;
                    index = 28;
                    s = "";
                    step = 53;
                    continue;
                case 53:
                    array[index] = decoded;
                    array = table;
                    index = 29;
                    s = "";
                    step = 54;
                    continue;
                case 54:
                    array[index] = decoded;
                    array = table;
                    index = 30;
                    s = "";
                    step = 55;
                    continue;
                case 55:
                    array[index] = decoded;
                    array = table;
                    index = 31;
                    s = "";
                    step = 56;
                    continue;
                case 56:
                    array[index] = decoded;
                    array = table;
                    index = 32;
                    s = "";
                    step = 57;
                    continue;
                case 57:
                    array[index] = decoded;
                    array = table;
                    index = 33;
                    s = "";
                    step = 58;
                    continue;
                case 58:
                    array[index] = decoded;
                    array = table;
                    index = 34;
                    s = "";
                    step = 59;
                    continue;
                case 59:
                    array[index] = decoded;
                    array = table;
                    index = 35;
                    s = "";
                    step = 60;
                    continue;
                case 60:
                    array[index] = decoded;
                    array = table;
                    index = 36;
                    s = "";
                    step = 61;
                    continue;
                case 61:
                    array[index] = decoded;
                    array = table;
                    index = 37;
                    s = "";
                    step = 62;
                    continue;
                case 62:
                    array[index] = decoded;
                    array = table;
                    index = 38;
                    s = "";
                    step = 63;
                    continue;
                case 63:
                    array[index] = decoded;
                    array = table;
                    index = 39;
                    s = "";
                    step = 64;
                    continue;
                case 64:
                    array[index] = decoded;
                    array = table;
                    index = 40;
                    s = "";
                    step = 65;
                    continue;
                case 65:
                    array[index] = decoded;
                    array = table;
                    index = 41;
                    s = "";
                    step = 66;
                    continue;
                case 66:
                    array[index] = decoded;
                    array = table;
                    index = 42;
                    s = "";
                    step = 67;
                    continue;
                case 67:
                    array[index] = decoded;
                    array = table;
                    index = 43;
                    s = "";
                    step = 68;
                    continue;
                case 68:
                    array[index] = decoded;
                    array = table;
                    index = 44;
                    s = "";
                    step = 69;
                    continue;
                case 69:
                    array[index] = decoded;
                    array = table;
                    index = 45;
                    s = "";
                    step = 70;
                    continue;
                case 70:
                    array[index] = decoded;
                    array = table;
                    index = 46;
                    s = "";
                    step = 71;
                    continue;
                case 71:
                    array[index] = decoded;
                    array = table;
                    index = 47;
                    s = "";
                    step = 72;
                    continue;
                case 72:
                    array[index] = decoded;
                    array = table;
                    index = 48;
                    s = "";
                    step = 73;
                    continue;
                case 73:
                    array[index] = decoded;
                    array = table;
                    index = 49;
                    s = "";
                    step = 74;
                    continue;
                case 74:
                    array[index] = decoded;
                    array = table;
                    index = 50;
                    s = "";
                    step = 75;
                    continue;
                case 75:
                    array[index] = decoded;
                    array = table;
                    index = 51;
                    s = "";
                    step = 76;
                    continue;
                case 76:
                    array[index] = decoded;
                    array = table;
                    index = 52;
                    s = "";
                    step = 77;
                    continue;
                case 77:
                    array[index] = decoded;
                    array = table;
                    index = 53;
                    s = "";
                    step = 78;
                    continue;
                case 78:
                    array[index] = decoded;
                    array = table;
                    index = 54;
                    s = "";
                    step = 79;
                    continue;
                case 79:
                    array[index] = decoded;
                    array = table;
                    index = 55;
                    s = "";
                    step = 80;
                    continue;
                case 80:
                    array[index] = decoded;
                    array = table;
                    index = 56;
                    s = "";
                    step = 81;
                    continue;
                case 81:
                    array[index] = decoded;
                    array = table;
                    index = 57;
                    s = "";
                    step = 82;
                    continue;
                case 82:
                    array[index] = decoded;
                    array = table;
                    index = 58;
                    s = "";
                    step = 83;
                    continue;
                case 83:
                    array[index] = decoded;
                    array = table;
                    index = 59;
                    s = "";
                    step = 84;
                    continue;
                case 84:
                    array[index] = decoded;
                    array = table;
                    index = 60;
                    s = "";
                    step = 85;
                    continue;
                case 85:
                    array[index] = decoded;
                    array = table;
                    index = 61;
                    s = "";
                    step = 86;
                    continue;
                case 86:
                    array[index] = decoded;
                    array = table;
                    index = 62;
                    s = "";
                    step = 87;
                    continue;
                case 87:
                    array[index] = decoded;
                    array = table;
                    index = 63;
                    s = "";
                    step = 88;
                    continue;
                case 88:
                    array[index] = decoded;
                    array = table;
                    index = 64;
                    s = "";
                    step = 89;
                    continue;
                case 89:
                    array[index] = decoded;
                    array = table;
                    index = 65;
                    s = "";
                    step = 90;
                    continue;
                case 90:
                    array[index] = decoded;
                    array = table;
                    index = 66;
                    s = "";
                    step = 91;
                    continue;
                case 91:
                    array[index] = decoded;
                    array = table;
                    index = 67;
                    s = "";
                    step = 92;
                    continue;
                case 92:
                    array[index] = decoded;
                    array = table;
                    index = 68;
                    s = "";
                    step = 93;
                    continue;
                case 93:
                    array[index] = decoded;
                    array = table;
                    index = 69;
                    s = "";
                    step = 94;
                    continue;
                case 94:
                    array[index] = decoded;
                    array = table;
                    index = 70;
                    s = "";
                    step = 95;
                    continue;
                case 95:
                    array[index] = decoded;
                    array = table;
                    index = 71;
                    s = "";
                    step = 96;
                    continue;
                case 96:
                    array[index] = decoded;
                    array = table;
                    index = 72;
                    s = "";
                    step = 97;
                    continue;
                case 97:
                    array[index] = decoded;
                    array = table;
                    index = 73;
                    s = "";
                    step = 98;
                    continue;
                case 98:
                    array[index] = decoded;
                    array = table;
                    index = 74;
                    s = "";
                    step = 99;
                    continue;
                case 99:
                    array[index] = decoded;
                    array = table;
                    index = 75;
                    s = "";
                    step = 100;
                    continue;
                case 100:
                    array[index] = decoded;
                    array = table;
                    index = 76;
                    s = "";
                    step = 101;
                    continue;
                case 101:
                    array[index] = decoded;
                    array = table;
                    index = 77;
                    s = "";
                    step = 102;
                    continue;
                case 102:
                    array[index] = decoded;
                    array = table;
                    index = 78;
                    s = "";
                    step = 103;
                    continue;
                case 103:
                    array[index] = decoded;
                    array = table;
                    index = 79;
                    s = "";
                    step = 104;
                    continue;
                case 104:
                    array[index] = decoded;
                    array = table;
                    index = 80;
                    s = "";
                    step = 105;
                    continue;
                case 105:
                    array[index] = decoded;
                    array = table;
                    index = 81;
                    s = "";
                    step = 106;
                    continue;
                case 106:
                    array[index] = decoded;
                    array = table;
                    index = 82;
                    s = "";
                    step = 107;
                    continue;
                case 107:
                    array[index] = decoded;
                    array = table;
                    index = 83;
                    s = "";
                    step = 108;
                    continue;
                case 108:
                    array[index] = decoded;
                    array = table;
                    index = 84;
                    s = "";
                    step = 109;
                    continue;
                case 109:
                    array[index] = decoded;
                    array = table;
                    index = 85;
                    s = "";
                    step = 110;
                    continue;
                case 110:
                    array[index] = decoded;
                    array = table;
                    index = 86;
                    s = "";
                    step = 111;
                    continue;
                case 111:
                    array[index] = decoded;
                    array = table;
                    index = 87;
                    s = "";
                    step = 112;
                    continue;
                case 112:
                    array[index] = decoded;
                    array = table;
                    index = 88;
                    s = "";
                    step = 113;
                    continue;
                case 113:
                    array[index] = decoded;
                    array = table;
                    index = 89;
                    s = "";
                    step = 114;
                    continue;
                case 114:
                    array[index] = decoded;
                    array = table;
                    index = 90;
                    s = "";
                    step = 115;
                    continue;
                case 115:
                    array[index] = decoded;
                    array = table;
                    index = 91;
                    s = "";
                    step = 116;
                    continue;
                case 116:
                    array[index] = decoded;
                    array = table;
                    index = 92;
                    s = "";
                    step = 117;
                    continue;
                case 117:
                    array[index] = decoded;
                    array = table;
                    index = 93;
                    s = "";
                    step = 118;
                    continue;
                case 118:
                    array[index] = decoded;
                    array = table;
                    index = 94;
                    s = "";
                    step = 119;
                    continue;
                case 119:
                    array[index] = decoded;
                    array = table;
                    index = 95;
                    s = "";
                    step = 120;
                    continue;
                case 120:
                    array[index] = decoded;
                    array = table;
                    index = 96;
                    s = "";
                    step = 121;
                    continue;
                case 121:
                    array[index] = decoded;
                    array = table;
                    index = 97;
                    s = "";
                    step = 122;
                    continue;
                case 122:
                    array[index] = decoded;
                    array = table;
                    index = 98;
                    s = "";
                    step = 123;
                    continue;
                case 123:
                    array[index] = decoded;
                    array = table;
                    index = 99;
                    s = "";
                    step = 124;
                    continue;
                case 124:
                    array[index] = decoded;
                    array = table;
                    index = 100;
                    s = "";
                    step = 125;
                    continue;
                case 125:
                    array[index] = decoded;
                    array = table;
                    index = 101;
                    s = "";
                    step = 126;
                    continue;
                case 126:
                    array[index] = decoded;
                    array = table;
                    index = 102;
                    s = "";
                    step = 127;
                    continue;
                case 127:
                    array[index] = decoded;
                    array = table;
                    index = 103;
                    s = "";
                    step = 128;
                    continue;
                case 128:
                    array[index] = decoded;
                    array = table;
                    index = 104;
                    s = "";
                    step = 129;
                    continue;
                case 129:
                    array[index] = decoded;
                    array = table;
                    index = 105;
                    s = "";
                    step = 130;
                    continue;
                case 130:
                    array[index] = decoded;
                    array = table;
                    index = 106;
                    s = "";
                    step = 131;
                    continue;
                case 131:
                    array[index] = decoded;
                    array = table;
                    index = 107;
                    s = "";
                    step = 132;
                    continue;
                case 132:
                    array[index] = decoded;
                    array = table;
                    index = 108;
                    s = "";
                    step = 133;
                    continue;
                case 133:
                    array[index] = decoded;
                    array = table;
                    index = 109;
                    s = "";
                    step = 134;
                    continue;
                case 134:
                    array[index] = decoded;
                    array = table;
                    index = 110;
                    s = "";
                    step = 135;
                    continue;
                case 135:
                    array[index] = decoded;
                    array = table;
                    index = 111;
                    s = "";
                    step = 136;
                    continue;
                case 136:
                    array[index] = decoded;
                    array = table;
                    index = 112;
                    s = "";
                    step = 137;
                    continue;
                case 137:
                    array[index] = decoded;
                    array = table;
                    index = 113;
                    s = "";
                    step = 138;
                    continue;
                case 138:
                    array[index] = decoded;
                    array = table;
                    index = 114;
                    s = "";
                    step = 139;
                    continue;
                case 139:
                    array[index] = decoded;
                    array = table;
                    index = 115;
                    s = "";
                    step = 140;
                    continue;
                case 140:
                    array[index] = decoded;
                    array = table;
                    index = 116;
                    s = "";
                    step = 141;
                    continue;
                case 141:
                    array[index] = decoded;
                    array = table;
                    index = 117;
                    s = "";
                    step = 142;
                    continue;
                case 142:
                    array[index] = decoded;
                    array = table;
                    index = 118;
                    s = "";
                    step = 143;
                    continue;
                case 143:
                    array[index] = decoded;
                    array = table;
                    index = 119;
                    s = "";
                    step = 144;
                    continue;
                case 144:
                    array[index] = decoded;
                    array = table;
                    index = 120;
                    s = "";
                    step = 145;
                    continue;
                case 145:
                    array[index] = decoded;
                    array = table;
                    index = 121;
                    s = "";
                    step = 146;
                    continue;
                case 146:
                    array[index] = decoded;
                    array = table;
                    index = 122;
                    s = "";
                    step = 147;
                    continue;
                case 147:
                    array[index] = decoded;
                    array = table;
                    index = 123;
                    s = "";
                    step = 148;
                    continue;
                case 148:
                    array[index] = decoded;
                    array = table;
                    index = 124;
                    s = "";
                    step = 149;
                    continue;
                case 149:
                    array[index] = decoded;
                    array = table;
                    index = 125;
                    s = "";
                    step = 150;
                    continue;
                // A check of the k − 25 rule: step 150 finds index 125, left by step 149, writes
                // slot 125 and sets up slot 126 for step 151.
                case 150:
                    array[index] = decoded;
                    array = table;
                    index = 126;
                    s = "";
                    step = 151;
                    continue;
                case 151:
                    array[index] = decoded;
                    array = table;
                    index = 127;
                    s = "";
                    step = 152;
                    continue;
                case 152:
                    array[index] = decoded;
                    array = table;
                    index = 128;
                    s = "";
                    step = 153;
                    continue;
                case 153:
                    array[index] = decoded;
                    array = table;
                    index = 129;
                    s = "";
                    step = 154;
                    continue;
                case 154:
                    array[index] = decoded;
                    array = table;
                    index = 130;
                    s = "";
                    step = 155;
                    continue;
                case 155:
                    array[index] = decoded;
                    array = table;
                    index = 131;
                    s = "";
                    step = 156;
                    continue;
                case 156:
                    array[index] = decoded;
                    array = table;
                    index = 132;
                    s = "";
                    step = 157;
                    continue;
                case 157:
                    array[index] = decoded;
                    array = table;
                    index = 133;
                    s = "";
                    step = 158;
                    continue;
                case 158:
                    array[index] = decoded;
                    array = table;
                    index = 134;
                    s = "";
                    step = 159;
                    continue;
                case 159:
                    array[index] = decoded;
                    array = table;
                    index = 135;
                    s = "";
                    step = 160;
                    continue;
                case 160:
                    array[index] = decoded;
                    array = table;
                    index = 136;
                    s = "";
                    step = 161;
                    continue;
                case 161:
                    array[index] = decoded;
                    array = table;
                    index = 137;
                    s = "";
                    step = 162;
                    continue;
                case 162:
                    array[index] = decoded;
                    array = table;
                    index = 138;
                    s = "";
                    step = 163;
                    continue;
                case 163:
                    array[index] = decoded;
                    array = table;
                    index = 139;
                    s = "";
                    step = 164;
                    continue;
                case 164:
                    array[index] = decoded;
                    array = table;
                    index = 140;
                    s = "";
                    step = 165;
                    continue;
                case 165:
                    array[index] = decoded;
                    array = table;
                    index = 141;
                    s = "";
                    step = 166;
                    continue;
                case 166:
                    array[index] = decoded;
                    array = table;
                    index = 142;
                    s = "";
                    step = 167;
                    continue;
                case 167:
                    array[index] = decoded;
                    array = table;
                    index = 143;
                    s = "";
                    step = 168;
                    continue;
                case 168:
                    array[index] = decoded;
                    array = table;
                    index = 144;
                    s = "";
                    step = 169;
                    continue;
                case 169:
                    array[index] = decoded;
                    array = table;
                    index = 145;
                    s = "";
                    step = 170;
                    continue;
                case 170:
                    array[index] = decoded;
                    array = table;
                    index = 146;
                    s = "";
                    step = 171;
                    continue;
                case 171:
                    array[index] = decoded;
                    array = table;
                    index = 147;
                    s = "";
                    step = 172;
                    continue;
                case 172:
                    array[index] = decoded;
                    array = table;
                    index = 148;
                    s = "";
                    step = 173;
                    continue;
                case 173:
                    array[index] = decoded;
                    array = table;
                    index = 149;
                    s = "";
                    step = 174;
                    continue;
                case 174:
                    array[index] = decoded;
                    array = table;
                    index = 150;
                    s = "";
                    step = 175;
                    continue;
                case 175:
                    array[index] = decoded;
                    array = table;
                    index = 151;
                    s = "";
                    step = 176;
                    continue;
                case 176:
                    array[index] = decoded;
                    array = table;
                    index = 152;
                    s = "";
                    step = 177;
                    continue;
                case 177:
                    array[index] = decoded;
                    array = table;
                    index = 153;
                    s = "";
                    step = 178;
                    continue;
                case 178:
                    array[index] = decoded;
                    array = table;
                    index = 154;
                    s = "";
                    step = 179;
                    continue;
                case 179:
                    array[index] = decoded;
                    array = table;
                    index = 155;
                    s = "";
                    step = 180;
                    continue;
                case 180:
                    array[index] = decoded;
                    array = table;
                    index = 156;
                    s = "";
                    step = 181;
                    continue;
                case 181:
                    array[index] = decoded;
                    array = table;
                    index = 157;
                    s = "";
                    step = 182;
                    continue;
                case 182:
                    array[index] = decoded;
                    array = table;
                    index = 158;
                    s = "";
                    step = 183;
                    continue;
                case 183:
                    array[index] = decoded;
                    array = table;
                    index = 159;
                    s = "";
                    step = 184;
                    continue;
                case 184:
                    array[index] = decoded;
                    array = table;
                    index = 160;
                    s = "";
                    step = 185;
                    continue;
                case 185:
                    array[index] = decoded;
                    array = table;
                    index = 161;
                    s = "";
                    step = 186;
                    continue;
                case 186:
                    array[index] = decoded;
                    array = table;
                    index = 162;
                    s = "";
                    step = 187;
                    continue;
                case 187:
                    array[index] = decoded;
                    array = table;
                    index = 163;
                    s = "";
                    step = 188;
                    continue;
                case 188:
                    array[index] = decoded;
                    array = table;
                    index = 164;
                    s = "";
                    step = 189;
                    continue;
                case 189:
                    array[index] = decoded;
                    array = table;
                    index = 165;
                    s = "";
                    step = 190;
                    continue;
                case 190:
                    array[index] = decoded;
                    array = table;
                    index = 166;
                    s = "";
                    step = 191;
                    continue;
                case 191:
                    array[index] = decoded;
                    array = table;
                    index = 167;
                    s = "";
                    step = 192;
                    continue;
                case 192:
                    array[index] = decoded;
                    array = table;
                    index = 168;
                    s = "";
                    step = 193;
                    continue;
                case 193:
                    array[index] = decoded;
                    array = table;
                    index = 169;
                    s = "";
                    step = 194;
                    continue;
                case 194:
                    array[index] = decoded;
                    array = table;
                    index = 170;
                    s = "";
                    step = 195;
                    continue;
                case 195:
                    array[index] = decoded;
                    array = table;
                    index = 171;
                    s = "";
                    step = 196;
                    continue;
                case 196:
                    array[index] = decoded;
                    array = table;
                    index = 172;
                    s = "";
                    step = 197;
                    continue;
                case 197:
                    array[index] = decoded;
                    array = table;
                    index = 173;
                    s = "";
                    step = 198;
                    continue;
                case 198:
                    array[index] = decoded;
                    array = table;
                    index = 174;
                    s = "";
                    step = 199;
                    continue;
                case 199:
                    array[index] = decoded;
                    array = table;
                    index = 175;
                    s = "";
                    step = 200;
                    continue;
                case 200:
                    array[index] = decoded;
                    array = table;
                    index = 176;
                    s = "";
                    step = 201;
                    continue;
                case 201:
                    array[index] = decoded;
                    array = table;
                    index = 177;
                    s = "";
                    step = 202;
                    continue;
                case 202:
                    array[index] = decoded;
                    array = table;
                    index = 178;
                    s = "";
                    step = 203;
                    continue;
                case 203:
                    array[index] = decoded;
                    array = table;
                    index = 179;
                    s = "";
                    step = 204;
                    continue;
                case 204:
                    array[index] = decoded;
                    array = table;
                    index = 180;
                    s = "";
                    step = 205;
                    continue;
                case 205:
                    array[index] = decoded;
                    array = table;
                    index = 181;
                    s = "";
                    step = 206;
                    continue;
                case 206:
                    array[index] = decoded;
                    array = table;
                    index = 182;
                    s = "";
                    step = 207;
                    continue;
                case 207:
                    array[index] = decoded;
                    array = table;
                    index = 183;
                    s = "";
                    step = 208;
                    continue;
                case 208:
                    array[index] = decoded;
                    array = table;
                    index = 184;
                    s = "";
                    step = 209;
                    continue;
                case 209:
                    array[index] = decoded;
                    array = table;
                    index = 185;
                    s = "";
                    step = 210;
                    continue;
                case 210:
                    array[index] = decoded;
                    array = table;
                    index = 186;
                    s = "";
                    step = 211;
                    continue;
                case 211:
                    array[index] = decoded;
                    array = table;
                    index = 187;
                    s = "";
                    step = 212;
                    continue;
                case 212:
                    array[index] = decoded;
                    array = table;
                    index = 188;
                    s = "";
                    step = 213;
                    continue;
                case 213:
                    array[index] = decoded;
                    array = table;
                    index = 189;
                    s = "";
                    step = 214;
                    continue;
                case 214:
                    array[index] = decoded;
                    array = table;
                    index = 190;
                    s = "";
                    step = 215;
                    continue;
                case 215:
                    array[index] = decoded;
                    array = table;
                    index = 191;
                    s = "";
                    step = 216;
                    continue;
                case 216:
                    array[index] = decoded;
                    array = table;
                    index = 192;
                    s = "";
                    step = 217;
                    continue;
                case 217:
                    array[index] = decoded;
                    array = table;
                    index = 193;
                    s = "";
                    step = 218;
                    continue;
                case 218:
                    array[index] = decoded;
                    array = table;
                    index = 194;
                    s = "";
                    step = 219;
                    continue;
                case 219:
                    array[index] = decoded;
                    array = table;
                    index = 195;
                    s = "";
                    step = 220;
                    continue;
                case 220:
                    array[index] = decoded;
                    array = table;
                    index = 196;
                    s = "";
                    step = 221;
                    continue;
                case 221:
                    array[index] = decoded;
                    array = table;
                    index = 197;
                    s = "";
                    step = 222;
                    continue;
                case 222:
                    array[index] = decoded;
                    array = table;
                    index = 198;
                    s = "";
                    step = 223;
                    continue;
                case 223:
                    array[index] = decoded;
                    array = table;
                    index = 199;
                    s = "";
                    step = 224;
                    continue;
                case 224:
                    array[index] = decoded;
                    array = table;
                    index = 200;
                    s = "";
                    step = 225;
                    continue;
                case 225:
                    array[index] = decoded;
                    array = table;
                    index = 201;
                    s = "";
                    step = 226;
                    continue;
                case 226:
                    array[index] = decoded;
                    array = table;
                    index = 202;
                    s = "";
                    step = 227;
                    continue;
                case 227:
                    array[index] = decoded;
                    array = table;
                    index = 203;
                    s = "";
                    step = 228;
                    continue;
                case 228:
                    array[index] = decoded;
                    array = table;
                    index = 204;
                    s = "";
                    step = 229;
                    continue;
                case 229:
                    array[index] = decoded;
                    array = table;
                    index = 205;
                    s = "";
                    step = 230;
                    continue;
                case 230:
                    array[index] = decoded;
                    array = table;
                    index = 206;
                    s = "";
                    step = 231;
                    continue;
                case 231:
                    array[index] = decoded;
                    array = table;
                    index = 207;
                    s = "";
                    step = 232;
                    continue;
                case 232:
                    array[index] = decoded;
                    array = table;
                    index = 208;
                    s = "";
                    step = 233;
                    continue;
                case 233:
                    array[index] = decoded;
                    array = table;
                    index = 209;
                    s = "";
                    step = 234;
                    continue;
                case 234:
                    array[index] = decoded;
                    array = table;
                    index = 210;
                    s = "";
                    step = 235;
                    continue;
                case 235:
                    array[index] = decoded;
                    array = table;
                    index = 211;
                    s = "";
                    step = 236;
                    continue;
                case 236:
                    array[index] = decoded;
                    array = table;
                    index = 212;
                    s = "";
                    step = 237;
                    continue;
                case 237:
                    array[index] = decoded;
                    array = table;
                    index = 213;
                    s = "";
                    step = 238;
                    continue;
                case 238:
                    array[index] = decoded;
                    array = table;
                    index = 214;
                    s = "";
                    step = 239;
                    continue;
                case 239:
                    array[index] = decoded;
                    array = table;
                    index = 215;
                    s = "";
                    step = 240;
                    continue;
                case 240:
                    array[index] = decoded;
                    array = table;
                    index = 216;
                    s = "";
                    step = 241;
                    continue;
                case 241:
                    array[index] = decoded;
                    array = table;
                    index = 217;
                    s = "";
                    step = 242;
                    continue;
                case 242:
                    array[index] = decoded;
                    array = table;
                    index = 218;
                    s = "";
                    step = 243;
                    continue;
                case 243:
                    array[index] = decoded;
                    array = table;
                    index = 219;
                    s = "";
                    step = 244;
                    continue;
                case 244:
                    array[index] = decoded;
                    array = table;
                    index = 220;
                    s = "";
                    step = 245;
                    continue;
                case 245:
                    array[index] = decoded;
                    array = table;
                    index = 221;
                    s = "";
                    step = 246;
                    continue;
                case 246:
                    array[index] = decoded;
                    array = table;
                    index = 222;
                    s = "";
                    step = 247;
                    continue;
                case 247:
                    array[index] = decoded;
                    array = table;
                    index = 223;
                    s = "";
                    step = 248;
                    continue;
                case 248:
                    array[index] = decoded;
                    array = table;
                    index = 224;
                    s = "";
                    step = 249;
                    continue;
                case 249:
                    array[index] = decoded;
                    array = table;
                    index = 225;
                    s = "";
                    step = 250;
                    continue;
                case 250:
                    array[index] = decoded;
                    array = table;
                    index = 226;
                    s = "";
                    step = 251;
                    continue;
                case 251:
                    array[index] = decoded;
                    array = table;
                    index = 227;
                    s = "";
                    step = 252;
                    continue;
                case 252:
                    array[index] = decoded;
                    array = table;
                    index = 228;
                    s = "";
                    step = 253;
                    continue;
                case 253:
                    array[index] = decoded;
                    array = table;
                    index = 229;
                    s = "";
                    step = 254;
                    continue;
                case 254:
                    array[index] = decoded;
                    array = table;
                    index = 230;
                    s = "";
                    step = 255;
                    continue;
                case 255:
                    array[index] = decoded;
                    array = table;
                    index = 231;
                    s = "";
                    step = 256;
                    continue;
                case 256:
                    array[index] = decoded;
                    array = table;
                    index = 232;
                    s = "";
                    step = 257;
                    continue;
                case 257:
                    array[index] = decoded;
                    array = table;
                    index = 233;
                    s = "";
                    step = 258;
                    continue;
                case 258:
                    array[index] = decoded;
                    array = table;
                    index = 234;
                    s = "";
                    step = 259;
                    continue;
                case 259:
                    array[index] = decoded;
                    array = table;
                    index = 235;
                    s = "";
                    step = 260;
                    continue;
                case 260:
                    array[index] = decoded;
                    array = table;
                    index = 236;
                    s = "";
                    step = 261;
                    continue;
                case 261:
                    array[index] = decoded;
                    array = table;
                    index = 237;
                    s = "";
                    step = 262;
                    continue;
                case 262:
                    array[index] = decoded;
                    array = table;
                    index = 238;
                    s = "";
                    step = 263;
                    continue;
                case 263:
                    array[index] = decoded;
                    array = table;
                    index = 239;
                    s = "";
                    step = 264;
                    continue;
                case 264:
                    array[index] = decoded;
                    array = table;
                    index = 240;
                    s = "";
                    step = 265;
                    continue;
                case 265:
                    array[index] = decoded;
                    array = table;
                    index = 241;
                    s = "";
                    step = 266;
                    continue;
                case 266:
                    array[index] = decoded;
                    array = table;
                    index = 242;
                    s = "";
                    step = 267;
                    continue;
                case 267:
                    array[index] = decoded;
                    array = table;
                    index = 243;
                    s = "";
                    step = 268;
                    continue;
                case 268:
                    array[index] = decoded;
                    array = table;
                    index = 244;
                    s = "";
                    step = 269;
                    continue;
                case 269:
                    array[index] = decoded;
                    array = table;
                    index = 245;
                    s = "";
                    step = 270;
                    continue;
                case 270:
                    array[index] = decoded;
                    array = table;
                    index = 246;
                    s = "";
                    step = 271;
                    continue;
                case 271:
                    array[index] = decoded;
                    array = table;
                    index = 247;
                    s = "";
                    step = 272;
                    continue;
                case 272:
                    array[index] = decoded;
                    array = table;
                    index = 248;
                    s = "";
                    step = 273;
                    continue;
                case 273:
                    array[index] = decoded;
                    array = table;
                    index = 249;
                    s = "";
                    step = 274;
                    continue;
                case 274:
                    array[index] = decoded;
                    array = table;
                    index = 250;
                    s = "";
                    step = 275;
                    continue;
                case 275:
                    array[index] = decoded;
                    array = table;
                    index = 251;
                    s = "";
                    step = 276;
                    continue;
                case 276:
                    array[index] = decoded;
                    array = table;
                    index = 252;
                    s = "";
                    step = 277;
                    continue;
                case 277:
                    array[index] = decoded;
                    array = table;
                    index = 253;
                    s = "";
                    step = 278;
                    continue;
                case 278:
                    array[index] = decoded;
                    array = table;
                    index = 254;
                    s = "";
                    step = 279;
                    continue;
                // Step 279 fills slot 254 and leaves only slot 255 for the final pass.
                case 279:
                    array[index] = decoded;
                    array = table;
                    index = 255;
                    s = "";
                    step = 280;
                    continue;
                // Step 280 writes slot 255, so each of the 256 escape slots, one per byte value 0
                // to 255, is written exactly once. The table is published as decodedEscapes, and
                // this is the only case that falls through to the break instead of continuing.
                case 280:
                    array[index] = decoded;
                    decodedEscapes = table;
                    break;
                // Reached only on the first pass, while step still holds its starting value of -1.
                default:
                    array[index] = decoded;
                    array = table;
                    index = 1;
                    s = "";
                    step = 0;
                    continue;
            }
            // Reached only after step 280 and leaves the while loop; every other case skips this
            // line by continuing.
            break;
        }
        // The final fields are assigned once, after both tables are complete. Field initializers
        // and methods that index strings or percentTable therefore always see fully filled arrays.
        strings = decodedStrings;
        percentTable = decodedEscapes;
    }

    /**
     * Creates a new HttpRequest instance
     *
     * @param url
     *            The URL for the request
     * @exception HttpException
     *                if an error occurs in processing the url
     *                parameter
     */
    public HttpRequest(String url) throws HttpException {
        // Delegates with strings[0], the same value the method field starts with. A request built
        // from a URL alone therefore takes the strings[0] branch of buildRequestLine and puts its
        // parameters on the URL.
        this(url, strings[0]);
    }

    /**
     * Creates a new HttpRequest instance
     *
     * @param url
     *            The URL for the request
     * @param method
     *            The request method
     * @exception HttpException
     *                if an error occurs in processing the url or
     *                method parameters
     */
    public HttpRequest(String url, String method) throws HttpException {
        // Upper-cased before anything else. Unlike setMethod, there is no null check here, so a
        // null method fails with a NullPointerException before the URL is looked at.
        this.method = method.toUpperCase();
        try {
            // setUrl stores the URL but swallows any failure from its own Host-header update. The
            // steps below repeat the parse and the update so that their failures can leave the
            // constructor.
            setUrl(url);
            // Every new request gets the strings[14] header set to strings[13]. It passes through
            // the setHeader override like every other header.
            setHeader(strings[14], strings[13]);

            // The parsed object is discarded; only an exception from the parse matters here, and
            // it is reported through the catch below.
            new URL(url);

            // Second Host-header update, this time with failures propagating. The proxy host is
            // still null in a new instance, so the header comes straight from the URL.
            updateHostHeader();
        } catch (MalformedURLException malformedurlexception) {
            // Both checked failures are wrapped in HttpException with the original message and
            // cause, so callers handle a single exception type from the constructor.
            throw new HttpException(malformedurlexception.getMessage(), malformedurlexception);
        } catch (MimeException mimeexception) {
            throw new HttpException(mimeexception.getMessage(), mimeexception);
        }
    }

    /**
     * Set the proxy host value
     *
     * @param host
     *            The proxy host value
     */
    public void setProxyHost(String host) {
        // Synchronized so that changing the proxy host and recomputing the Host header from it do
        // not interleave with the other synchronized setters on this instance.
        synchronized (this) {
            // Null turns proxy behaviour off: getRequestUrl returns the URL unchanged,
            // buildRequestLine sends path and query, and toByteArray uses strings[7] instead of
            // the credentials header plus strings[10].
            proxyHost = host;
            try {
                // Recomputes the strings[1] header from the possibly rewritten URL. A failure is
                // ignored and leaves the previous Host value in place.
                updateHostHeader();
            } catch (Exception exception) {
                // ignored
            }
        }
    }

    /**
     * Get the current proxy host value
     *
     * @return The proxy host value
     */
    public String getProxyHost() {
        // getRequestUrl, buildRequestLine and toByteArray also read this field; a non-null value
        // switches all three to their proxy behaviour.
        return proxyHost;
    }

    /**
     * Set the timeout value for the request
     *
     * @param timeout
     *            The timeout value
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Get the timeout value for the request
     *
     * @return The timeout value
     */
    public int getTimeout() {
        return timeout;
    }

    /**
     * Get the credentials username
     *
     * @return The credentials username
     */
    public String getUsername() {
        // Returns the value stored by setCredentials. setAuthorization takes its own arguments and
        // leaves this field alone.
        return username;
    }

    /**
     * Sets the credentials sent when a proxy host is set
     *
     * @param username
     *            The username
     * @param password
     *            The password
     */
    public void setCredentials(String username, String password) {
        // The username and password are stored together under the lock. They become a header only
        // in setCredentialsHeader during toByteArray, and only when a proxy host is set.
        synchronized (this) {
            this.username = username;
            this.password = password;
        }
    }

    /**
     * Adds a cookie to the request
     *
     * @param name
     *            The cookie name
     * @param value
     *            The cookie value
     */
    public void addCookie(String name, String value) {
        // Hashtable keeps one value per name, so adding a cookie name that already exists replaces
        // its value. Hashtable rejects null names and values with a NullPointerException, which is
        // thrown here before the try block.
        cookies.put(name, value);

        try {
            // The whole strings[18] header is rebuilt from every stored cookie on each call and
            // set rather than added, so the request carries a single cookie header.
            MimeHeader mimeheader = new MimeHeader();
            mimeheader.setName(strings[18]);

            // Hashtable key order is not insertion order, so the name and value pairs can appear
            // in any order in the header.
            Enumeration enumeration = cookies.keys();
            StringBuffer stringbuffer = new StringBuffer();

            while (enumeration.hasMoreElements()) {
                String key = (String) enumeration.nextElement();
                String cookieValue = (String) cookies.get(key);
                stringbuffer.append(key);
                stringbuffer.append("");
                stringbuffer.append(cookieValue);

                // The strings[17] separator goes only between pairs, never after the last one;
                // with a single cookie there is none.
                if (enumeration.hasMoreElements()) {
                    stringbuffer.append(strings[17]);
                }
            }

            mimeheader.setValue(stringbuffer.toString());
            setHeader(mimeheader);
        } catch (Exception exception) {
            // Failures are printed and swallowed. The cookie stays in the table even when the
            // header could not be set, and the next successful call includes it.
            exception.printStackTrace();
        }
    }

    /**
     * Adds a header to the request
     *
     * @param mimeheader
     *            The MIME header
     */
    @Override
    public void addHeader(MimeHeader mimeheader) {
        // Every header added through this class is marked not encoded before HeaderUtil stores it.
        // The name-and-value overload below does the same, so neither add path skips the flag.
        mimeheader.setEncoded(false);
        super.addHeader(mimeheader);
    }

    /**
     * Adds a header to the request
     *
     * @param name
     *            The header name
     * @param value
     *            The header value
     * @exception MimeException
     *                if the header cannot be created
     */
    @Override
    public void addHeader(String name, String value) throws MimeException {
        // Constructing the MimeHeader may throw MimeException, which reaches the caller unchanged.
        MimeHeader mimeheader = new MimeHeader(name, value);
        mimeheader.setEncoded(false);
        super.addHeader(mimeheader);
    }

    /**
     * Sets a header value
     *
     * @param mimeheader
     *            The MIME header
     */
    @Override
    public void setHeader(MimeHeader mimeheader) {
        // Every header update made inside this class, including Host, cookies, referer,
        // authorization and the headers added in toByteArray, calls setHeader, so each passes
        // through one of these two overrides and is marked not encoded.
        mimeheader.setEncoded(false);
        super.setHeader(mimeheader);
    }

    /**
     * Sets a header value
     *
     * @param name
     *            The header name
     * @param value
     *            The header value
     * @exception MimeException
     *                if the header cannot be created
     */
    @Override
    public void setHeader(String name, String value) throws MimeException {
        // As in the MimeHeader overload, the flag is cleared before delegating; a failure to build
        // the header reaches the caller as MimeException.
        MimeHeader mimeheader = new MimeHeader(name, value);
        mimeheader.setEncoded(false);
        super.setHeader(mimeheader);
    }

    /**
     * Adds a request parameter to the request
     *
     * @param parameter
     *            The parameter
     */
    public void addParameter(Parameter parameter) {
        // Appends without checking names, so repeated names are kept in insertion order and all of
        // them appear in the request line or form body.
        parameters.add(parameter);
    }

    /**
     * Sets a request parameter value, replacing every parameter with the
     * same name, or adds it if there is none
     *
     * @param parameter
     *            The parameter
     */
    public void replaceParameter(Parameter parameter) {
        String name = parameter.getName();
        boolean replaced = false;

        // Every matching entry is replaced in place and keeps its position. For [a=1, b=2, a=3],
        // replacing with a=9 gives [a=9, b=2, a=9], with the same Parameter object in both slots.
        for (int i = 0; i < parameters.size(); i++) {
            Parameter existing = (Parameter) parameters.get(i);

            if (existing.getName().equals(name)) {
                parameters.set(i, parameter);
                replaced = true;
            }
        }
        // The parameter is appended at the end only when no existing entry matched its name.
        if (!replaced) {
            addParameter(parameter);
        }
    }

    /**
     * Sets a request parameter value
     *
     * @param name
     *            The parameter name
     * @param value
     *            The parameter value
     */
    public void setParameter(String name, String value) {
        // Goes through replaceParameter, so earlier values under this name are overwritten.
        // appendParameter keeps them and adds another entry.
        replaceParameter(new Parameter(name, value));
    }

    /**
     * Appends a request parameter
     *
     * @param name
     *            The parameter name
     * @param value
     *            The parameter value
     */
    public void appendParameter(String name, String value) {
        addParameter(new Parameter(name, value));
    }

    /**
     * Clears all current request parameters
     */
    public void clearParameters() {
        // Parameters are read only when the request line or form body is built, so clearing them
        // affects the next build and not any bytes already produced.
        parameters.clear();
    }

    /**
     * Clears all current cookies
     */
    public void clearCookies() {
        cookies.clear();
    }

    /**
     * Gets an enumeration of the current set of request parameters. The
     * enumeration is populated with Parameter objects.
     *
     * @return An enumeration of request parameters
     * @see Parameter
     */
    public Enumeration getParameters() {
        // Vector.elements enumerates the vector itself rather than a copy, so changes made while a
        // caller iterates show up in the enumeration.
        return parameters.elements();
    }

    /**
     * Sets the authorization header from the given credentials
     *
     * @param username
     *            The username
     * @param password
     *            The password
     * @exception HttpException
     *                if an error occurs in setting the authorization
     *                header
     */
    public void setAuthorization(String username, String password) throws HttpException {
        // Uses the same instance lock as setCredentials, setUrl and setProxyHost.
        synchronized (this) {
            try {
                // The parts are joined with a colon character. String concatenation turns a null
                // username or password into the text null rather than failing.
                String credentials = username + ':' + password;
                Base64Encoder encoding = new Base64Encoder();
                // String.getBytes uses the platform default charset, so non-ASCII credentials can
                // encode differently on different platforms. The Base64 text goes into the
                // strings[4] header after the strings[3] prefix.
                setHeader(new MimeHeader(strings[4], strings[3]
                        + new String(encoding.encode(credentials.getBytes()))));
            } catch (MimeException mimeexception) {
                // A MimeException from building the header becomes an HttpException with the same
                // message and cause.
                throw new HttpException(mimeexception.getMessage(), mimeexception);
            }
        }
    }

    /**
     * Set the referer header
     *
     * @param referer
     *            The referer header value
     * @exception HttpException
     *                if the header cannot be set
     */
    public void setReferer(String referer) throws HttpException {
        try {
            // A MimeException from creating the strings[16] header is wrapped in HttpException.
            // getReferer reads the same header name.
            setHeader(new MimeHeader(strings[16], referer));
        } catch (MimeException mimeexception) {
            throw new HttpException(mimeexception.getMessage(), mimeexception);
        }
    }

    /**
     * Get the current referer header value
     *
     * @return The referer header
     */
    public String getReferer() {

        // Looks up the same strings[16] name that setReferer writes. An absent header gives null
        // rather than an exception.
        MimeHeader mimeheader = getHeader(strings[16]);

        if (mimeheader == null) {
            return null;
        }

        return mimeheader.getValue();
    }

    /**
     * Set the request method
     *
     * @param method
     *            The request method
     */
    public void setMethod(String method) {
        // Null is ignored and the previous method kept. Any other value is upper-cased, so the
        // equals tests in buildRequestLine, buildFormBody and toByteArray always compare against
        // an upper-case method.
        if (method != null) {
            synchronized (this) {
                this.method = method.toUpperCase();
            }
        }
    }

    /**
     * Get the request method
     *
     * @return The request method
     */
    public String getMethod() {
        // Returned as stored, already upper-cased by the constructor or setMethod.
        return method;
    }

    /**
     * Set the request url
     *
     * @param url
     *            The request url
     */
    public void setUrl(String url) {
        // Uses the same lock as setProxyHost, so the URL and the Host header derived from it are
        // updated together.
        synchronized (this) {
            try {
                new URL(url).getQuery();
            } catch (Exception exception) {
                // ignored
            }

            // Stored even when it does not parse. Failures are left for the constructor or for
            // later builds to report.
            this.url = url;
            try {
                // The Host header follows the new URL. A failure is ignored and keeps the earlier
                // Host value.
                updateHostHeader();
            } catch (Exception exception) {
                // ignored
            }
        }
    }

    /**
     * Get the request URL
     *
     * @return The request URL
     */
    public String getUrl() {
        // Returns the URL as given, before any proxy rewrite and without the parameters that
        // buildRequestLine appends.
        return url;
    }

    /**
     * Gets the URL the request is built from. When a proxy host is set, a URL
     * with the strings[19] protocol is rewritten with strings[20].
     *
     * @return String
     */
    private String getRequestUrl() throws MalformedURLException {
        // Without a proxy host the stored URL is returned untouched; rewriting happens only in the
        // proxy branch.
        String host = getProxyHost();

        if (host != null) {
            URL url1 = null;

            try {
                // Any exception from the parse becomes a MalformedURLException that carries only
                // the message. That is the type updateHostHeader and buildRequestLine declare.
                url1 = new URL(url);
            } catch (Exception exception) {
                throw new MalformedURLException(exception.getMessage());
            }

            String protocol = url1.getProtocol();

            // The protocol comparison ignores case. A match replaces the first eight characters of
            // the external form with strings[20]; any other protocol keeps the original URL.
            if (protocol.equalsIgnoreCase(strings[19])) {
                return strings[20] + url1.toExternalForm().substring(8);
            }

            // The stored url string is returned, not the parsed object's external form.
            return url;
        }

        return url;
    }

    /**
     * Sets the Host header from the request URL
     *
     * @throws MalformedURLException,
     *             MimeException
     */
    private void updateHostHeader() throws MalformedURLException, MimeException {
        // Builds Host from getRequestUrl rather than the raw url. Under a proxy with a rewritten
        // protocol, host and port come from the rewritten form, and a failing parse reaches the
        // caller.
        URL url1 = new URL(getRequestUrl());

        // Port 80 gives the bare host. Any other value returned by getPort is appended after the
        // host, so a URL with port 8080 produces a value ending in 8080.
        if (url1.getPort() == 80) {
            setHeader(strings[1], url1.getHost());
            return;
        }
        // Set through the String overload of setHeader, so the strings[1] header is marked not
        // encoded like the rest.
        setHeader(strings[1], url1.getHost() + "" + url1.getPort());
    }

    /**
     * Builds the request line for the current method, URL and parameters.
     */
    protected String buildRequestLine() throws MalformedURLException {
        // The line is assembled in order: a method-specific prefix from strings, then the target,
        // then strings[23] and the boundary text.
        StringBuffer stringbuffer = new StringBuffer();

        // Three methods are recognized by exact, case-sensitive comparison with strings[0],
        // strings[11] and strings[21]. Any other method gets no prefix and no target, only the
        // closing strings[23] and boundary.
        if (getMethod().equals(strings[0])) {
            // parameters go on the URL
            StringBuffer urlbuffer = new StringBuffer(getRequestUrl());
            // Parameters are appended to a copy of the possibly proxy-rewritten URL, so the url
            // field itself never changes here.
            Enumeration enumeration = parameters.elements();

            if (enumeration.hasMoreElements()) {
                // The separator before the first parameter is chosen by an indexOf test on the url
                // field, not on the rewritten text in the buffer.
                if (url.indexOf("") == -1) {
                    urlbuffer.append("");
                } else {
                    urlbuffer.append("");
                }
            }

            while (enumeration.hasMoreElements()) {
                Parameter parameter = (Parameter) enumeration.nextElement();
                // Names and values whose isEncoded returns true are copied as they are. Others go
                // through encodeValue, which follows the customEncoding flag.
                urlbuffer.append(parameter.isEncoded() ? parameter.getName() : encodeValue(parameter.getName()));
                urlbuffer.append("");

                // A null value leaves the name and the separator after it in place; only the value
                // text is left out.
                if (parameter.getValue() != null) {
                    urlbuffer.append(parameter.isEncoded() ? parameter.getValue() : encodeValue(parameter.getValue()));
                }

                // The separator goes only between parameters, never after the last.
                if (enumeration.hasMoreElements()) {
                    urlbuffer.append("");
                }
            }

            // The assembled string is parsed again so that path and query can be taken apart. A
            // failing parse leaves as MalformedURLException.
            URL requestUrl = new URL(urlbuffer.toString());
            // strings[25] is this branch's prefix; the other two branches use strings[24] and
            // strings[22].
            stringbuffer.append(strings[25]);

            // With a proxy the full external form is sent as the target. Without one, only the
            // path and query are used.
            if (getProxyHost() != null) {
                stringbuffer.append(requestUrl.toExternalForm());
            } else {
                // A path that fails the startsWith test gets the same literal written in front of
                // it before the path is appended.
                if (!requestUrl.getPath().startsWith("")) {
                    stringbuffer.append("");
                }
                stringbuffer.append(requestUrl.getPath());
                // The query comes from the reparsed form, so it now includes the appended
                // parameters. A null query adds neither the separator nor any text.
                String query = requestUrl.getQuery();
                if (query != null) {
                    stringbuffer.append("");
                    stringbuffer.append(query);
                }
            }
        } else if (getMethod().equals(strings[11])) {
            // parameters go in the body
            StringBuffer urlbuffer = new StringBuffer(getRequestUrl());
            // No parameters are added here. For this method toByteArray puts them in the body
            // through buildFormBody, so the target keeps only the query already in the URL.
            URL requestUrl = new URL(urlbuffer.toString());
            // strings[24] starts the line for this method.
            stringbuffer.append(strings[24]);

            if (getProxyHost() != null) {
                stringbuffer.append(requestUrl.toExternalForm());
            } else {
                // Same path handling as the other branches: a prefix only when the startsWith test
                // fails, then the path.
                if (!requestUrl.getPath().startsWith("")) {
                    stringbuffer.append("");
                }
                stringbuffer.append(requestUrl.getPath());
                String query = requestUrl.getQuery();
                if (query != null) {
                    stringbuffer.append("");
                    stringbuffer.append(query);
                }
            }
        } else if (getMethod().equals(strings[21])) {
            // parameters go on the URL
            StringBuffer urlbuffer = new StringBuffer(getRequestUrl());
            // Same URL-parameter handling as the strings[0] branch; only the strings[22] prefix
            // differs.
            Enumeration enumeration = parameters.elements();

            if (enumeration.hasMoreElements()) {
                if (url.indexOf("") == -1) {
                    urlbuffer.append("");
                } else {
                    urlbuffer.append("");
                }
            }

            while (enumeration.hasMoreElements()) {
                Parameter parameter = (Parameter) enumeration.nextElement();
                urlbuffer.append(parameter.isEncoded() ? parameter.getName() : encodeValue(parameter.getName()));
                urlbuffer.append("");

                if (parameter.getValue() != null) {
                    urlbuffer.append(parameter.isEncoded() ? parameter.getValue() : encodeValue(parameter.getValue()));
                }

                if (enumeration.hasMoreElements()) {
                    urlbuffer.append("");
                }
            }

            URL requestUrl = new URL(urlbuffer.toString());
            // Prefix for this method, written before the target.
            stringbuffer.append(strings[22]);

            if (getProxyHost() != null) {
                stringbuffer.append(requestUrl.toExternalForm());
            } else {
                if (!requestUrl.getPath().startsWith("")) {
                    stringbuffer.append("");
                }
                stringbuffer.append(requestUrl.getPath());
                String query = requestUrl.getQuery();
                if (query != null) {
                    stringbuffer.append("");
                    stringbuffer.append(query);
                }
            }
        }

        // Every branch, and an unrecognized method, ends with strings[23] followed by the current
        // boundary text, which setBoundary can change.
        stringbuffer.append(strings[23] + boundary);

        return stringbuffer.toString();
    }

    /**
     * Builds the form body from the currently configured parameters.
     *
     * @return The form body
     * @exception HttpException
     *                if an error occurs in building the form body
     */
    protected String buildFormBody() throws HttpException {
        // The loop runs inside a synchronized block, so the parameters are read under the same
        // lock the synchronized setters take; the Vector also synchronizes each call on its own.
        StringBuffer stringbuffer = new StringBuffer();

        synchronized (this) {
            try {
                Enumeration enumeration = parameters.elements();
                if (enumeration.hasMoreElements()) {
                    // For the strings[0] method a leading literal is written before the pairs.
                    // With no parameters nothing at all is written, and the result is an empty
                    // string.
                    if (method.equals(strings[0])) {
                        stringbuffer.append("");
                    }
                    while (enumeration.hasMoreElements()) {
                        Parameter parameter = (Parameter) enumeration.nextElement();
                        // Unlike buildRequestLine, names and values always go through encodeValue
                        // here, even for parameters whose isEncoded returns true.
                        stringbuffer.append(encodeValue(parameter.getName()));
                        String value = parameter.getValue();

                        // A null value leaves out both the separator and the value, so the pair is
                        // just the encoded name.
                        if (value != null) {
                            stringbuffer.append("");
                            stringbuffer.append(encodeValue(value));
                        }
                        // The separator goes only between pairs.
                        if (enumeration.hasMoreElements()) {
                            stringbuffer.append("");
                        }
                    }
                }
            } catch (Exception exception) {
                // Any exception during encoding, such as a null parameter name reaching
                // encodeValue, is wrapped in HttpException with its message and cause.
                throw new HttpException(exception.getMessage(), exception);
            }
        }

        return stringbuffer.toString();
    }

    /**
     * Add the current credentials to the strings[2] header, if a username
     * is set
     *
     * @exception MimeException
     *                if an error occurs in setting the header
     */
    private void setCredentialsHeader() throws MimeException {
        // Nothing is added until a username has been given to setCredentials. The password may
        // still be null, in which case it is concatenated as the text null.
        String s = username;
        if (s == null) {
            return;
        }
        // Username and password are concatenated into one string. Its bytes, in the platform
        // default charset, are Base64-encoded below.
        s = username + "" + password;

        Base64Encoder b1 = new Base64Encoder();

        // Set under strings[2] with the same strings[3] prefix that setAuthorization writes under
        // strings[4].
        setHeader(strings[2], strings[3] + new String(b1.encode(s.getBytes())));
    }

    /**
     * Adds the headers that depend on the final state of the request, then serializes through
     * HeaderUtil. For the strings[11] method it first builds the form body, measures the
     * serialized content and sets strings[5] and strings[12] when they are absent. For every
     * method it then sets either the credentials header and strings[10] (with a proxy) or
     * strings[7] (without one), each with the value strings[9]. Headers set here stay on the
     * object, so later calls find them already present.
     */
    @Override
    public byte[] toByteArray() throws MimeException {
        String s = method;
        // Only the strings[11] method gets a body and a length. Every other method goes straight
        // to the proxy-dependent headers.
        if (s.equals(strings[11])) {
            try {
                // Encodes the current parameters. The body is set only when that text is
                // non-empty, so with no parameters any body set earlier is left as it was.
                String body = buildFormBody();
                if (body != null) {
                    if (body.length() > 0) {
                        setBody(body);
                    }
                }
                // A first serialization, used only to measure. It includes the headers set so far
                // and is discarded once the length is taken.
                ByteArrayBuffer buffer = new ByteArrayBuffer(
                        super.toByteArray());
                byte[] header = {};
                // l starts as the size in bytes of the buffer's tail, beginning just past the
                // position indexOf reports for the header marker.
                long l = buffer.tail(buffer.indexOf(header) + header.length).toByteArray().length;
                // only the first part with a body adjusts the length
                for (int i = 0; i < parts.size(); i++) {
                    // parts is inherited from HeaderUtil. The loop stops at the first part with a
                    // non-null body, adding that body's length in chars and subtracting the byte
                    // length of strings[6]. For example, a 40-character body beside a 4-byte
                    // strings[6] adds 36.
                    HeaderUtil headerutil = (HeaderUtil) parts.get(i);

                    if (headerutil.getBody() != null) {
                        l = l + headerutil.getBody().length()
                                - strings[6].getBytes().length;
                        break;
                    }
                }
                // A strings[5] header set by the caller wins; only when it is absent is it set to
                // strings[8].
                MimeHeader mimeheader = getHeader(strings[5]);
                if (mimeheader == null) {
                    setHeader(new MimeHeader(strings[5], strings[8]));
                }
                // strings[12] gets the computed length only when no value is present. A value from
                // the caller or from an earlier call is kept.
                mimeheader = getHeader(strings[12]);
                if (mimeheader == null) {
                    HttpRequest httprequest = this;
                    httprequest.setHeader(new MimeHeader(strings[12], Long.toString(l)));
                }
            } catch (HttpException httpexception) {
                // buildFormBody reports HttpException, which is converted here to the
                // MimeException this method declares.
                throw new MimeException(httpexception.getMessage(), httpexception);
            }
        }

        // Proxy requests get the credentials header, when a username exists, plus strings[10].
        // Direct requests get strings[7]. Both take the value strings[9].
        if (proxyHost != null) {
            setCredentialsHeader();
            setHeader(strings[10], strings[9]);
        } else {
            HttpRequest httprequest = this;
            httprequest.setHeader(strings[7], strings[9]);
        }
        // The final serialization, now carrying every header set above. This is the output
        // returned.
        return super.toByteArray();
    }

    /**
     * Get the text that ends the request line
     *
     * @return The text that ends the request line
     */
    public String getBoundary() {
        return boundary;
    }

    /**
     * Set the text that ends the request line
     *
     * @param boundary
     *            The text that ends the request line
     */
    public void setBoundary(String boundary) {
        // No check is made. A null boundary is appended by buildRequestLine as the text null.
        this.boundary = boundary;
    }

    /**
     * Encodes a name or value, with URLEncoder when custom encoding is off.
     *
     * @param s
     *            java.lang.String
     */
    private String encodeValue(String s) {
        // With customEncoding off, the one-argument URLEncoder.encode is used, which encodes with
        // the platform default charset.
        if (!customEncoding) {
            return URLEncoder.encode(s);
        }
        // The built-in path works one char at a time. Letters, digits and nine marks are copied,
        // space becomes a plus sign, and every other char is replaced by percentTable entries
        // indexed by byte value.
        StringBuffer stringbuffer = new StringBuffer();

        for (int i = 0, j = s.length(); i < j; i++) {
            char c = s.charAt(i);

            if (65 <= c && c <= 90) { /* 'A'..'Z' */
                stringbuffer.append(c);
            } else if (97 <= c && c <= 122) { /* 'a'..'z' */
                stringbuffer.append(c);
            } else if (48 <= c && c <= 57) { /* '0'..'9' (ASCII) */
                stringbuffer.append(c);
            } else if (c == 32) { /* Space */
                // A space maps to a plus sign rather than to a table entry.
                stringbuffer.append('+');
            } else if (c == 45 || /* '-'. */
                    c == 95 || /* '_'. */
                    c == 46 || /* '.'. */
                    c == 33 || /* '!'. */
                    c == 126 || /* '~'. */
                    c == 42 || /* '*'. */
                    c == 39 || /* '''. */
                    c == 40 || /* '('. */
                    c == 41) { /* ')'. */
                // These nine marks, together with the ASCII letters and digits, are the only chars
                // copied unchanged.
                stringbuffer.append(c);
            } else if (c <= 127) {
                // The remaining ASCII values, 0 to 127, index the table directly, one entry per
                // char.
                stringbuffer.append(percentTable[c]);
            } else if (c <= 2047) {
                /* Escape the UTF-8 bytes of multi-byte characters */
                stringbuffer.append(percentTable[0xc0 | c >> 6]);
                // Two-byte case for chars 128 to 2047. For example, é (233) gives 0xc0 | 3 = 195
                // and 0x80 | 41 = 169, so entries 195 and 169 are appended.
                stringbuffer.append(percentTable[0x80 | c & 0x3f]);
            } else {
                // Three-byte case for chars 2048 and up. For example, € (8364) gives 0xe0 | 2 =
                // 226, 0x80 | 2 = 130 and 0x80 | 44 = 172. The lead index never exceeds 0xef, so
                // every index stays inside the 256 entries.
                stringbuffer.append(percentTable[0xe0 | c >> 12]);
                stringbuffer.append(percentTable[0x80 | c >> 6 & 0x3f]);
                stringbuffer.append(percentTable[0x80 | c & 0x3f]);
            }
        }

        return stringbuffer.toString();
    }

    /**
     * Determines whether parameter names and values are encoded by the
     * built-in encoder (<code>true</code>) or by URLEncoder
     * (<code>false</code>).
     * <p/>
     * By default <code>customEncoding</code> is set to <code>true</code>
     *
     * @return the customEncoding
     */
    public boolean isCustomEncoding() {
        return customEncoding;
    }

    /**
     * Sets whether parameter names and values are encoded by the built-in
     * encoder (<code>true</code>) or by URLEncoder (<code>false</code>).
     * <p/>
     * By default <code>customEncoding</code> is set to <code>true</code>
     *
     * @param customEncoding
     *            the customEncoding to set
     */
    public void setCustomEncoding(boolean customEncoding) {
        // encodeValue reads this flag on every call, so a change applies to the next request line
        // or form body built.
        this.customEncoding = customEncoding;
    }

    /*
     * Helpers for decoding the string table.
     */
    private static char[] toXorChars(String s) {
        // Copies the input into a new char array. When that array holds fewer than two chars, its
        // first char is XORed with 0x3d; longer arrays are returned unchanged.
        char[] ac = s.toCharArray();
        if (ac.length < 2) {
            ac[0] ^= 0x3d;
        }
        return ac;
    }

    /**
     * XORs each char in place with one of five key chars, chosen by the char's position modulo 5,
     * and returns the interned result. The static initializer passes the output of toXorChars here
     * on each of its 282 passes.
     */
    private static String xorToString(char[] ac) {
        int allCharsLength = ac.length;
        for (int i1 = 0; i1 < allCharsLength; ++i1) {
            char c = ac[i1];
            // The slot repeats every five positions, so position 7 uses the same key char as
            // position 2.
            int slot = i1 % 5;
            char c2 = slot != 0 ? slot != 1 ? slot != 2 ? slot != 3 ? '=' : '\\' : 'p' : 'u' : '\016';
            // Written back into the array passed in, so that array is changed as well as used to
            // build the result.
            ac[i1] = (char) (c ^ c2);
        }
        // intern returns the JVM's canonical instance, so equal results share one String object.
        return (new String(ac)).intern();
    }

}
