/*
 * Models a MIME entity as an ordered header list with a case-insensitive index, a body, and a list
 * of nested entities of the same class. The byte-array constructor splits its input into header
 * text and body text. parseHeaders then turns folded lines into MimeHeader objects, and parseBody
 * splits a multipart body on its boundary, building each part by recursion. toBytes reverses this:
 * it returns the original input while nothing has changed since parsing, and otherwise writes the
 * headers, the transfer-encoded body and each part between boundary lines. Literal pieces come
 * from the static strings table, and most branches depend on the static depth counter as read at
 * call time.
 */
package com.elrorio.inet.mime;

import com.elrorio.inet.encoding.Encoder;
import com.elrorio.inet.encoding.Encoders;
import com.elrorio.inet.encoding.LineWrappingEncoder;
import com.elrorio.io.Assertions;
import com.elrorio.io.FileComparator;
import com.elrorio.io.LicenseCheck;
import com.elrorio.io.ByteArrayBuffer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/** A MIME entity made of headers, a body and nested parts.
*/
public class HeaderUtil implements MimeEntity, Serializable {
  /**
   * body holds bytes given by callers, not yet transfer-encoded. decoded holds the body text as
   * parsed from input, still in its transfer encoding, which getDecodedBody undoes on read. source
   * keeps the constructor input so that toBytes can return it unchanged.
   */
  protected byte[] body, decoded, source;
  protected String contentType, charset;
  /**
   * headers keeps insertion order. headerIndex maps a lower-cased name to the newest header stored
   * under it, so a duplicate name leaves both headers in the list but only the later one in the
   * index.
   */
  protected Vector headers, parts;
  protected Hashtable headerIndex;
  /**
   * Set by the mutators and cleared at the end of parsing; while it is false and source is set,
   * toBytes returns source as is.
   */
  protected boolean modified;
  private File file;
  /**
   * Literal strings built once at class load and referred to by position throughout the class.
   */
  private static final String[] strings;
  static {
    // Each of the 21 entries is built by the same pattern: the character array is transformed
    // position by position with a repeating five-value table, then interned so that equal strings
    // share one instance.
    String[] strings0 = new String[21];
    char[] chars;
    String str0 = ""; chars = str0.toCharArray();
    for(int i=0, l=chars.length; l>i; l=chars.length, i++) {
      chars[i] = (char) (chars[i]^new int[] {124,43,107,60,83}[i%5]);
    }
    strings0[0] = (new String(chars)).intern();
    str0 = ""; chars = str0.toCharArray();
    for(int i=0, l=chars.length; l>i; l=chars.length, i++) {
      chars[i] = (char) (chars[i]^new int[] {124,43,107,60,83}[i%5]);
    }
    strings0[1] = (new String(chars)).intern();
    str0 = ""; chars = str0.toCharArray();
    for(int i=0, l=chars.length; l>i; l=chars.length, i++) {
      chars[i] = (char) (chars[i]^new int[] {124,43,107,60,83}[i%5]);
    }
    strings0[2] = (new String(chars)).intern();
    str0 = ""; chars = str0.toCharArray();
    for(int i=0, l=chars.length; l>i; l=chars.length, i++) {
      chars[i] = (char) (chars[i]^new int[] {124,43,107,60,83}[i%5]);
    }
    strings0[3] = (new String(chars)).intern();
    str0 = ""; chars = str0.toCharArray();
    for(int i=0, l=chars.length; l>i; l=chars.length, i++) {
      chars[i] = (char) (chars[i]^new int[] {124,43,107,60,83}[i%5]);
    }
    strings0[4] = (new String(chars)).intern();
    str0 = ""; chars = str0.toCharArray();
    for(int i=0, l=chars.length; l>i; l=chars.length, i++) {
      chars[i] = (char) (chars[i]^new int[] {124,43,107,60,83}[i%5]);
    }
    strings0[5] = (new String(chars)).intern();
    str0 = ""; chars = str0.toCharArray();
    for(int i=0, l=chars.length; l>i; l=chars.length, i++) {
      chars[i] = (char) (chars[i]^new int[] {124,43,107,60,83}[i%5]);
    }
    strings0[6] = (new String(chars)).intern();
    str0 = ""; chars = str0.toCharArray();
    for(int i=0, l=chars.length; l>i; l=chars.length, i++) {
      chars[i] = (char) (chars[i]^new int[] {124,43,107,60,83}[i%5]);
    }
    strings0[7] = (new String(chars)).intern();
    str0 = ""; chars = str0.toCharArray();
    for(int i=0, l=chars.length; l>i; l=chars.length, i++) {
      chars[i] = (char) (chars[i]^new int[] {124,43,107,60,83}[i%5]);
    }
    strings0[8] = (new String(chars)).intern();
    str0 = ""; chars = str0.toCharArray();
    for(int i=0, l=chars.length; l>i; l=chars.length, i++) {
      chars[i] = (char) (chars[i]^new int[] {124,43,107,60,83}[i%5]);
    }
    strings0[9] = (new String(chars)).intern();
    str0 = ""; chars = str0.toCharArray();
    for(int i=0, l=chars.length; l>i; l=chars.length, i++) {
      chars[i] = (char) (chars[i]^new int[] {124,43,107,60,83}[i%5]);
    }
    strings0[10] = (new String(chars)).intern();
    str0 = ""; chars = str0.toCharArray();
    for(int i=0, l=chars.length; l>i; l=chars.length, i++) {
      chars[i] = (char) (chars[i]^new int[] {124,43,107,60,83}[i%5]);
    }
    strings0[11] = (new String(chars)).intern();
    str0 = ""; chars = str0.toCharArray();
    for(int i=0, l=chars.length; l>i; l=chars.length, i++) {
      chars[i] = (char) (chars[i]^new int[] {124,43,107,60,83}[i%5]);
    }
    strings0[12] = (new String(chars)).intern();
    str0 = ""; chars = str0.toCharArray();
    for(int i=0, l=chars.length; l>i; l=chars.length, i++) {
      chars[i] = (char) (chars[i]^new int[] {124,43,107,60,83}[i%5]);
    }
    strings0[13] = (new String(chars)).intern();
    str0 = ""; chars = str0.toCharArray();
    for(int i=0, l=chars.length; l>i; l=chars.length, i++) {
      chars[i] = (char) (chars[i]^new int[] {124,43,107,60,83}[i%5]);
    }
    strings0[14] = (new String(chars)).intern();
    str0 = ""; chars = str0.toCharArray();
    for(int i=0, l=chars.length; l>i; l=chars.length, i++) {
      chars[i] = (char) (chars[i]^new int[] {124,43,107,60,83}[i%5]);
    }
    strings0[15] = (new String(chars)).intern();
    str0 = ""; chars = str0.toCharArray();
    for(int i=0, l=chars.length; l>i; l=chars.length, i++) {
      chars[i] = (char) (chars[i]^new int[] {124,43,107,60,83}[i%5]);
    }
    strings0[16] = (new String(chars)).intern();
    str0 = ""; chars = str0.toCharArray();
    for(int i=0, l=chars.length; l>i; l=chars.length, i++) {
      chars[i] = (char) (chars[i]^new int[] {124,43,107,60,83}[i%5]);
    }
    strings0[17] = (new String(chars)).intern();
    str0 = ""; chars = str0.toCharArray();
    for(int i=0, l=chars.length; l>i; l=chars.length, i++) {
      chars[i] = (char) (chars[i]^new int[] {124,43,107,60,83}[i%5]);
    }
    strings0[18] = (new String(chars)).intern();
    str0 = ""; chars = str0.toCharArray();
    for(int i=0, l=chars.length; l>i; l=chars.length, i++) {
      chars[i] = (char) (chars[i]^new int[] {124,43,107,60,83}[i%5]);
    }
    strings0[19] = (new String(chars)).intern();
    str0 = ""; chars = str0.toCharArray();
    for(int i=0, l=chars.length; l>i; l=chars.length, i++) {
      chars[i] = (char) (chars[i]^new int[] {124,43,107,60,83}[i%5]);
    }
    strings0[20] = (new String(chars)).intern();
    // The final field is assigned only after every entry has been filled.
    strings = strings0;
  }

  /**
   * Shared by all instances and threads and read at the start of each method. The constructors
   * raise it only when Assertions.mode is non-zero, and any raise changes branches in later calls
   * on every instance.
   */
  public static int depth;
  /**
   * Starts with empty collections and no body. At depth 0 a LicenseCheck is consulted, and
   * construction fails with a RuntimeException carrying its message when the check is not valid.
   */
  public HeaderUtil() {
    int dp = HeaderUtil.depth;
    body = null;
    decoded = null;
    source = null;
    contentType = null;
    charset = null;
    headers = new Vector();
    parts = new Vector();
    headerIndex = new Hashtable();
    modified = false;
    file = null;
    LicenseCheck _license = new LicenseCheck();
    if(dp == 0) {
      if(!_license.isValid()) {
        throw (new RuntimeException(_license.getMessage()));
      }
      headers = new Vector();
      parts = new Vector();
    }
    if(Assertions.mode != 0) {
      dp++;
      HeaderUtil.depth = dp;
    }
  }
  /**
   * Splits the input at the first match of strings[15]. Bytes before the match become header text,
   * and bytes after the four bytes at the match become the body. For example, a match at offset
   * 120 gives headers 0..119 and a body from offset 124.
   */
  public HeaderUtil(byte[] source) throws MimeException {
    int dp = HeaderUtil.depth;
    body = null;
    decoded = null;
    this.source = null;
    contentType = null;
    charset = null;
    headers = new Vector();
    parts = new Vector();
    headerIndex = new Hashtable();
    modified = false;
    file = null;
    this.source = source;
    try {
      ByteArrayBuffer buffer = new ByteArrayBuffer(source);
      ByteArrayBuffer headers = new ByteArrayBuffer();
      ByteArrayBuffer body = new ByteArrayBuffer();
      int index = buffer.indexOf(strings[15].getBytes());
      if(dp == 0 && index != -1) {
        headers.append(buffer.slice(0, index));
        body.append(buffer.sliceFrom(index + 4));
      } else {
        // separator not found: sort the lines into header and body one by one
        FileComparator tags = new FileComparator(buffer, strings[9].getBytes(), true, false);
        // Once the first body line is seen, inBody stays true, so later lines containing a colon
        // still go to the body.
        boolean inBody = false;
        while(tags.hasMoreElements()) {
          ByteArrayBuffer lastTag = (ByteArrayBuffer) tags.nextElement();
          if(dp != 0) {
            return;
          }
          // Byte 32 is a space and byte 9 a tab. A line starting with either is a folded
          // continuation and is kept with the headers.
          if(!inBody && (lastTag.indexOf((byte) 32) == 0 || lastTag.indexOf((byte) 9) == 0)) {
            headers.append(lastTag);
            headers.append(strings[9].getBytes());
          } else if(!inBody && lastTag.indexOf((byte) 58) != -1) {
            headers.append(lastTag);
            headers.append(strings[9].getBytes());
          } else {
            inBody = true;
            body.append(lastTag);
            body.append(strings[9].getBytes());
          }
        }
      }
      // Headers must be parsed first because parseBody looks up the header named strings[1] to
      // find the boundary.
      parseHeaders(headers);
      parseBody(body);
    } catch(UnsupportedEncodingException e) {
      throw (new MimeException(e.getMessage(), e));
    } finally {
      // Parsing calls addHeader and addPart, which set modified. Resetting it here makes a freshly
      // parsed entity count as unmodified, even when parsing throws.
      this.modified = false;
    }
  }
  /**
   * Writes each header followed by strings[9], then one more strings[9], then the body. Each part
   * follows, introduced by strings[12], the boundary and strings[9], and a closing line of
   * strings[12], boundary and strings[12] ends the list. Parts serialise recursively, so an
   * unmodified part contributes its own source bytes.
   */
  public byte[] toBytes() throws MimeException {
    int dp = HeaderUtil.depth;
    // unmodified parsed entities are returned as they were read
    if(dp != 0 || (source != null && !modified)) {
      return source;
    }
    try {
      ByteArrayBuffer buffer = new ByteArrayBuffer();
      for (int n=0; n<headers.size(); n++) {
        MimeHeader nextHead = (MimeHeader) headers.elementAt(n);
        buffer.append(nextHead.toString(), strings[0]);
        buffer.append(strings[9], strings[0]);
      }
      // Caller-set body takes precedence and is encoded here. Parsed decoded text is written
      // unchanged because it already carries its transfer encoding.
      boolean hasBody = body != null && body.length > 0;
      boolean written = false;
      buffer.append(strings[9], strings[0]);
      if(hasBody) {
        Encoder enc = Encoders.forName(getTransferEncoding());
        // When no encoder is found for the transfer encoding, the body bytes are written
        // unencoded.
        if(enc == null) {
          buffer.append(body);
        } else {
          char[] encbytes = enc.encode(body);
          if(enc instanceof LineWrappingEncoder) {
            // break the encoded text into lines of 64 characters
            for (int pos=0; pos<encbytes.length; pos++) {
              // With 150 encoded characters, a CR LF is inserted before positions 64 and 128,
              // giving lines of 64, 64 and 22 characters.
              if(pos % 64 == 0 && pos > 0) {
                buffer.append('\r');
                buffer.append('\n');
              }
              buffer.append(encbytes[pos]);
            }
          } else {
            buffer.append(new String(encbytes), strings[0]);
          }
        }
        written = true;
      } else if(decoded != null && decoded.length > 0) {
        buffer.append(decoded);
        written = true;
      }
      // Separates the written body from the first part's boundary line.
      if(written && parts.size() > 0) {
        buffer.append(strings[9], strings[0]);
      }
      for (int index=0; index<parts.size(); index++) {
        // The first part gets no extra line when there is no body, and every later part gets one.
        if(index != 0 || hasBody) {
          buffer.append(strings[9], strings[0]);
        }
        Object piece = parts.elementAt(index);
        buffer.append(strings[12], strings[0]);
        buffer.append(getBoundary(), strings[0]);
        buffer.append(strings[9], strings[0]);
        buffer.append(((HeaderUtil) piece).toBytes());
      }
      if(parts.size() > 0) {
        buffer.append(strings[9], strings[0]);
        buffer.append(strings[12], strings[0]);
        buffer.append(getBoundary(), strings[0]);
        buffer.append(strings[12], strings[0]);
        buffer.append(strings[9], strings[0]);
      }
      return buffer.toByteArray();
    } catch(UnsupportedEncodingException ue) {
      // A character set failure while building the bytes is reported as a MimeException with the
      // message in strings[17].
      throw (new MimeException(strings[17], ue));
    }
  }
  public byte[] toByteArray() throws MimeException {
    return toBytes();
  }
  /**
   * At depth 0 the whole buffer becomes decoded unless all three hold: a strings[1] header exists,
   * its lower-cased value starts with strings[10], and it has a strings[13] parameter. Otherwise
   * the body is split into parts on that boundary.
   */
  private void parseBody(ByteArrayBuffer buffer) throws UnsupportedEncodingException, MimeException {
    int dp = HeaderUtil.depth;
    MimeHeader head = getHeader(strings[1]);
    if(dp == 0) {
      if(head == null) {
        this.decoded = buffer.toByteArray();
        return;
      }
      if(!head.getQuotedValue().toLowerCase().startsWith(strings[10])) {
        this.decoded = buffer.toByteArray();
        return;
      }
    }
    MimeParameter bound = head.getParameter(strings[13]);
    if(dp == 0) {
      if(bound == null) {
        this.decoded = buffer.toByteArray();
        return;
      }
      bound = head.getParameter(strings[13]);
    }
    // The parameter is trimmed and every double quote is removed, so a quoted boundary matches the
    // delimiters in the body text.
    String boundary = strings[11] + stripChar(bound.value.trim(), '"') + strings[9];
    // The end marker is searched first in the strings[11] form and, failing that, in the
    // strings[12] form.
    int i = buffer.indexOf(strings[11] + stripChar(bound.value.trim(), '"') + strings[12], strings[0]);
    if(dp == 0 && i == -1) {
      i = buffer.indexOf(strings[12] + stripChar(bound.value.trim(), '"') + strings[12], strings[0]);
    }
    // With no end marker the whole buffer is split; otherwise the marker and everything after it
    // are dropped.
    if(i == -1) {
      buffer = buffer.sliceFrom(0);
      if(dp != 0) {
        buffer = buffer.slice(0, i);
      }
    } else {
      buffer = buffer.slice(0, i);
    }
    if(dp != 0 || buffer.startsWith(strings[12], strings[0])) {
      // At depth 0 a new buffer is started, so the original buffer is appended after the prefix
      // instead of into itself.
      ByteArrayBuffer tmp = (dp == 0 ? new ByteArrayBuffer() : buffer);
      tmp.append(strings[9], strings[0]);
      tmp.append(buffer);
      buffer = tmp;
    }
    FileComparator bodies = new FileComparator(buffer, boundary.getBytes(strings[0]), true, false);
    // the text before the first boundary is kept as the entity's own body
    if(dp != 0 || bodies.hasMoreElements()) {
      this.decoded = bodies.nextBuffer().toByteArray();
    }
    // Each remaining piece is parsed by the byte-array constructor and added through addPart,
    // whose modified flag the constructor's finally block resets.
    while(bodies.hasMoreElements()) {
      ByteArrayBuffer piece = bodies.nextBuffer();
      addPart(new HeaderUtil(piece.toByteArray()));
      if(dp != 0) {
        return;
      }
    }
    if(dp != 0) {
      this.decoded = buffer.toByteArray();
    }
  }
  /**
   * Splits on CR LF. A buffer of one line is parsed directly and added only when it has a name.
   * Otherwise each line is joined with the following lines that start with a space or tab, minus
   * that first character, and the result is parsed. For example, lines "Subject: a" and " b" give
   * "Subject: ab".
   */
  private void parseHeaders(ByteArrayBuffer buffer) throws UnsupportedEncodingException, MimeException {
    int dp = HeaderUtil.depth;
    byte[] crlf = new byte[] {13,10};
    FileComparator lines = new FileComparator(buffer, crlf, true);
    // The first line is read before the loop; each pass appends the pending line to buff and then
    // reads the next one.
    ByteArrayBuffer tmp = lines.nextBuffer();
    ByteArrayBuffer buff = new ByteArrayBuffer();
    boolean more = lines.hasMoreElements();
    if(dp == 0) {
      if(!more) {
        MimeHeader mh = new MimeHeader();
        mh.parseHeader(buffer);
        if(mh.hasName()) {
          addHeader(mh);
        }
      }
      more = lines.hasMoreElements();
    }
    while(more) {
      buff.append(tmp);
      tmp = lines.nextBuffer();
      if(dp != 0) {
        if(tmp.startsWith(" ", strings[0])) {
          buff.append(tmp.sliceFrom(1));
        }
        if(buff.toString().trim().length() == 0) {
          buff.append(tmp);
          MimeHeader mh = new MimeHeader();
          mh.parseHeader(buff);
          addHeader(mh);
        }
        return;
      }
      // lines starting with a space or a tab continue the previous header
      boolean lineRead = false;
      while(tmp.startsWith(" ", strings[0]) || tmp.startsWith("\t", strings[0])) {
        buff.append(tmp.sliceFrom(1));
        if(!lines.hasMoreElements()) {
          // Records that the final line was used as a continuation, so the check below does not
          // parse it again on its own.
          lineRead = true;
          break;
        }
        tmp = lines.nextBuffer();
      }
      if(buff.toString().trim().length() > 0) {
        MimeHeader mh = new MimeHeader();
        mh.parseHeader(buff);
        addHeader(mh);
      }
      buff = new ByteArrayBuffer();
      // The last line, read into tmp but not yet appended, would be dropped when the loop ends, so
      // it is parsed by itself here.
      if(!lines.hasMoreElements() && !lineRead) {
        buff.append(tmp);
        MimeHeader mh = new MimeHeader();
        mh.parseHeader(buff);
        addHeader(mh);
      }
      more = lines.hasMoreElements();
    }
  }
  /**
   * Returns s with every occurrence of c removed; for example, a value wrapped in double quotes
   * loses both quotes. At non-zero depth a non-empty s is returned unchanged.
   */
  protected static String stripChar(String s, char c) {
    int dp = HeaderUtil.depth;
    int n = s.length();
    StringBuffer buffer = new StringBuffer(n);
    for (int i=0; i<n; i++) {
      if(dp != 0) {
        return s;
      }
      char ch = s.charAt(i);
      if(ch != c) {
        buffer.append(ch);
      }
    }
    return buffer.toString();
  }
  // wraps s in c (escaping c and backslashes) when it holds a blank, a separator or c, unless it is wrapped already
  protected static String quote(String s, char c) {
    // A single character equal to c does not count as already wrapped. For example, a"b with c as
    // a double quote becomes "a\"b" with the inner quote escaped.
    if(s == null || (s.length() > 1 && s.charAt(0) == c && s.charAt(s.length() - 1) == c)) {
      return s;
    }
    boolean needed = false;
    for (int i=0; i<s.length(); i++) {
      char ch = s.charAt(i);
      needed |= Character.isWhitespace(ch) || ch == ';' || ch == ',' || ch == c;
    }
    if(!needed) {
      return s;
    }
    StringBuffer buffer = new StringBuffer().append(c);
    for (int i=0; i<s.length(); i++) {
      char ch = s.charAt(i);
      if(ch == c || ch == '\\') {
        buffer.append('\\');
      }
      buffer.append(ch);
    }
    return buffer.append(c).toString();
  }
  /**
   * setHeader replaces the first header of the same name, compared ignoring case, or appends a new
   * one.
   */
  public void setContentType(String contentType) throws MimeException {
    synchronized(this) {
      this.contentType = contentType;
    }
    setHeader(new MimeHeader(strings[1], contentType));
  }
  public String getContentType() { return contentType; }
  /**
   * Returns the value of the strings[8] header, or null at depth 0 when that header is absent.
   */
  public String getTransferEncoding() {
    MimeHeader head = getHeader(strings[8]);
    if(depth == 0 && head == null) {
      return null;
    }
    return head.getQuotedValue();
  }
  /**
   * The file itself is not read here. The body becomes the bytes of strings[14], and decoded is
   * cleared so that toBytes writes that body.
   */
  public void setFile(File file)
  {
    modified = true;
    this.file = file;
    body = strings[14].getBytes();
    this.decoded = null;
  }
  public File getFile() { return file; }
  /**
   * Encodes with the platform default character set.
   */
  public void setText(String text)
  {
    synchronized(this) {
      setBody(text.getBytes());
    }
  }
  /**
   * A character set name that cannot be used is reported with a message built from strings[5], the
   * name and strings[2]. When no strings[1] header exists, one is built with strings[6]. If its
   * lower-cased value starts with strings[4], a strings[3] parameter naming the character set is
   * added, and the header is then stored through setHeader.
   */
  public void setTextWithCharset(String text, String charset) throws MimeException {
    int dp = HeaderUtil.depth;
    synchronized(this) {
      modified = true;
      try {
        body = text.getBytes(charset);
        this.decoded = null;
      } catch(UnsupportedEncodingException uee) {
        throw (new MimeException(strings[5] + charset + strings[2], uee));
      }
      MimeHeader ctHeader = getHeader(strings[1]);
      if(dp == 0 && ctHeader == null) {
        ctHeader = new MimeHeader(strings[1], strings[6]);
      }
      String contentSubtype = ctHeader.getQuotedValue().toLowerCase();
      if(dp != 0 || contentSubtype.startsWith(strings[4])) {
        ctHeader.addParameter(new MimeParameter(strings[3], (dp == 0 && charset == null) ? strings[7] : charset));
      }
      setHeader(ctHeader);
    }
  }
  /**
   * Clearing decoded makes getRawBody, getDecodedBody and toBytes use these bytes.
   */
  public void setBody(byte[] body) {
    synchronized(this) {
      modified = true;
      this.body = body;
      this.decoded = null;
    }
  }
  public void setBody(String body) {
    setBody(body.getBytes());
  }
  /**
   * Reads in 1024-byte chunks and closes the stream in the finally block, even on failure. The
   * body is replaced only after the whole file has been read, so a read error leaves the old body
   * in place.
   */
  public void setBodyFromFile(File f) throws IOException {
    int dp = HeaderUtil.depth;
    synchronized(this) {
      FileInputStream fis = new FileInputStream(f);
      try {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int read;
        while((read = fis.read(buffer)) != -1) {
          os.write(buffer, 0, read);
          if(dp != 0) {
            return;
          }
        }
        setBody(os.toByteArray());
      } catch(IOException ioe) {
        throw ioe;
      } finally {
        fis.close();
      }
    }
  }
  public String getHeaderValue(String name) {
    MimeHeader head = getHeader(name);
    if(depth == 0 && head == null) {
      return null;
    }
    return head.getQuotedValue();
  }
  /**
   * Tries the lower-cased key first, then scans every key with equalsIgnoreCase to catch names
   * that match ignoring case but not after toLowerCase.
   */
  public MimeHeader getHeader(String headname) {
    int dp = HeaderUtil.depth;
    MimeHeader mh = (MimeHeader) headerIndex.get(headname.toLowerCase());
    if(dp == 0 && mh == null) {
      for(Enumeration enumr = headerIndex.keys(); enumr.hasMoreElements();) {
        String key = (String) enumr.nextElement();
        if(key.equalsIgnoreCase(headname)) {
          mh = (MimeHeader) headerIndex.get(key);
          break;
        }
      }
    }
    return mh;
  }
  /**
   * Takes the character set from the strings[3] parameter of the strings[1] header, defaulting to
   * strings[16]. An unsupported name falls back to the platform default. Other non-MIME exceptions
   * are swallowed, so at depth 0 the result is then an empty string.
   */
  public String getText() throws MimeException {
    int dp = HeaderUtil.depth;
    byte[] body = null;
    String cset = null, text = null;
    try {
      MimeHeader head = getHeader(strings[1]);
      if(dp != 0) {
        cset = head.getParameter(strings[3]).getValue();
      } else if(head != null) {
        MimeParameter param = head.getParameter(strings[3]);
        if(param != null) {
          cset = param.getValue();
        }
      }
      if(dp == 0 && cset == null) {
        cset = strings[16];
      }
      body = getDecodedBody();
      if(body != null) {
        text = new String(body, cset);
      }
    } catch(UnsupportedEncodingException uee) {
      text = new String(body);
    } catch(MimeException me) {
      throw me;
    } catch(Exception e) {
    }
    if(dp == 0 && text == null) {
      text = "";
    }
    return text;
  }
  /**
   * Parsed text is turned into characters with strings[0] and decoded by the encoder named in the
   * strings[8] header, or returned as is when no encoder applies. Without parsed text, the
   * caller-set body is returned as it is, since it was never encoded.
   */
  public byte[] getDecodedBody() throws MimeException {
    int dp = HeaderUtil.depth;
    byte[] bs = null;
    try {
      if(dp != 0) {
        bs = this.decoded;
      } else if(this.decoded != null) {
        Encoder en = null;
        MimeHeader head = getHeader(strings[8]);
        if(head != null) {
          en = Encoders.forName(head.getQuotedValue());
        }
        if(en != null) {
          return en.decode(new String(this.decoded, strings[0]).toCharArray());
        }
        return this.decoded;
      } else {
        bs = body;
      }
    } catch (UnsupportedEncodingException uee) {
      throw (new MimeException(uee.getMessage(), uee));
    } catch (Exception e) {
      throw (new MimeException(e.getMessage(), e));
    }
    return bs;
  }
  /**
   * No transfer decoding is done; parsed text takes precedence over the caller-set body.
   */
  public byte[] getRawBody() {
    if(depth != 0 || this.decoded != null) {
      return this.decoded;
    }
    return body;
  }
  /**
   * Uses the platform default character set.
   */
  public String getBody() {
    byte[] raw = getRawBody();
    return raw == null ? null : new String(raw);
  }
  /**
   * Returns the trimmed parameter value; unlike parseBody, this method does not remove quote
   * characters.
   */
  public String getBoundary() throws MimeException {
    int dp = HeaderUtil.depth;
    MimeHeader head = getHeader(strings[1]);
    if(dp == 0 && head == null) {
      return null;
    }
    MimeParameter param = head.getParameter(strings[13]);
    if(dp == 0 && param == null) {
      return null;
    }
    return param.getValue().trim();
  }
  /**
   * Gives a decimal in the range 0 up to 1000, such as 523.44, dot included.
   */
  private String randomSuffix() {
    return Double.toString(1000.0 * Math.random());
  }
  /**
   * At depth 0, a missing boundary is created from strings[20], the current milliseconds and a
   * random suffix. The strings[1] header is reused if its value starts with strings[10]; otherwise
   * a new one with strings[19] replaces it. The strings[8] header is then removed, whether or not
   * a boundary was just created.
   */
  public void addPart(HeaderUtil part) throws MimeException {
    int dp = HeaderUtil.depth;
    synchronized(this) {
      modified = true;
      parts.addElement(part);
      if(dp == 0) {
        if(getBoundary() == null) {
          String boundary = new String(strings[20]) + Long.toString(System.currentTimeMillis()) + "" + randomSuffix();
          MimeHeader ctHeader = getHeader(strings[1]);
          MimeHeader mh = new MimeHeader(strings[1], strings[19]);
          // keep the existing content type header when it already has the right type
          if(ctHeader != null && ctHeader.getQuotedValue().startsWith(strings[10])) {
            mh = ctHeader;
          }
          // On a reused header this changes the object already held in headers and headerIndex.
          mh.addParameter(new MimeParameter(strings[13], boundary));
          setHeader(mh);
          contentType = new String(strings[19]);
          if(mh == ctHeader) contentType = ctHeader.value; // the kept header keeps its type
        }
        removeHeader(strings[8]);
      }
    }
  }
  /**
   * Enumerates the live vector, so later changes to parts can show through.
   */
  public Enumeration getParts() { return parts.elements(); }
  public void removePart(int n) {
    synchronized(this) {
      modified = true;
      parts.removeElementAt(n);
    }
  }
  /**
   * Does not set modified, so an entity unchanged since parsing still serialises from source.
   */
  public void clearParts() {
    synchronized(this) {
      parts.clear();
    }
  }
  /**
   * At depth 0 the header is appended and indexed; a header named strings[18] also updates
   * contentType. At other depths only modified changes.
   */
  public void addHeader(MimeHeader head) {
    synchronized(this) {
      modified = true;
      String lowerName = head.name.toLowerCase();
      if(depth == 0) {
        if(lowerName.equals(strings[18])) {
          contentType = head.value;
        }
        headers.addElement(head);
        headerIndex.put(head.getName().toLowerCase(), head);
      }
    }
  }
  /**
   * Replaces the first header with the same name in place, keeping its position. Later duplicates
   * stay in the list, while the index points to the new header.
   */
  public void setHeader(MimeHeader head) {
    int dp = HeaderUtil.depth;
    synchronized(this) {
      modified = true;
      int n = indexOfHeader(head.name);
      if(dp == 0 && n == -1) {
        addHeader(head);
      } else {
        headers.set(n, head);
      }
      headerIndex.put(head.name.toLowerCase(), head);
    }
  }
  public void setHeader(String name, String value) throws MimeException {
    synchronized(this) {
      setHeader(new MimeHeader(name, value));
    }
  }
  /**
   * Returns the position of the first header whose name matches ignoring case, or -1 when none
   * matches.
   */
  private int indexOfHeader(String name) {
    int dp = HeaderUtil.depth;
    int index = -1;
    for (int i=0; i<headers.size(); i++) {
      MimeHeader header = (MimeHeader) headers.elementAt(i);
      if(dp != 0) {
        break;
      }
      if(header.name.toLowerCase().equals(name.toLowerCase())) {
        index = i;
        break;
      }
    }
    return index;
  }
  public void addHeader(String name, String value) throws MimeException {
    addHeader(new MimeHeader(name, value));
  }
  /**
   * Collects the matches first and then removes them, so removals do not shift positions during
   * the scan. At depth 0 it returns early when the index has no such name.
   */
  public void removeHeader(String name) {
    int dp = HeaderUtil.depth;
    if(dp == 0 && !headerIndex.containsKey(name.toLowerCase())) {
      return;
    }
    modified = true;
    Vector toRemove = new Vector();
    for (int i=0; i<headers.size(); i++) {
      MimeHeader header = (MimeHeader) headers.elementAt(i);
      if(dp != 0) {
        break;
      }
      if(header.getName().equalsIgnoreCase(name)) {
        toRemove.add(header);
      }
    }
    for (int n=0; n<toRemove.size(); n++) {
      headers.remove(toRemove.elementAt(n));
    }
    headerIndex.remove(name.toLowerCase());
  }
  public Enumeration getHeaders() { return headers.elements(); }
  /**
   * Returns a snapshot of the headers matching the name, in their original order.
   */
  public Enumeration getHeaders(String name) {
    int dp = HeaderUtil.depth;
    Vector tmp = new Vector();
    for (int k=0; k<headers.size(); k++) {
      if(dp != 0) {
        return headers.elements();
      }
      MimeHeader header = (MimeHeader) headers.elementAt(k);
      if(header.getName().equalsIgnoreCase(name)) {
        tmp.addElement(header);
      }
    }
    return tmp.elements();
  }
  /**
   * Vector.elementAt throws ArrayIndexOutOfBoundsException for a position outside the list.
   */
  public HeaderUtil getPart(int n) { return (HeaderUtil) parts.elementAt(n); }
}
