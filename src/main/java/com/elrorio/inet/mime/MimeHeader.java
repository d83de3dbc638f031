package com.elrorio.inet.mime;

import com.elrorio.inet.address.Address;
import com.elrorio.inet.address.AddressList;
import com.elrorio.util.ByteString;
import com.elrorio.util.ByteStringTokenizer;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The {@link MimeHeader} class represents a MIME
 * header.
 * <P> 
 * A MIME message consists of a body and a header. The header
 * is used to describe the body. A header is made up of a 
 * header name, the delimiter <CODE>:</CODE>, and a value.
 * <P>
 * Many header values can be broken down in to tokens, each
 * delimited by a particular character. An example of this is 
 * a <CODE>Content-Type</CODE> header. The <CODE>Content-Type</CODE>
 * header consists of a value and, possibly, some parameter
 * values. The value of the <CODE>Content-Type</CODE> header
 * sets the MIME type of the content and the parameters can 
 * provide additional information, such as a character set.
 * For example, if a MIME body contains text encoded in the
 * Japanese (Shift JIS) character set, you could use the
 * <CODE>content-type</CODE> header and set the MIME type to
 * <CODE>text/plain</CODE> and the <CODE>charset</CODE>
 * parameter to be <CODE>Shift_JIS</CODE>. 
 * This looks like:
 * <P>
 * <CODE>Content-Type: text/plain; charset="Shift_JIS"</CODE>
 * <P>
 * Multiple parameters can be present and are delimited by the
 * <CODE>;</CODE> character.
 * <P>
 * The {@link MimeHeader} class handles header values
 * that comprise of a value and any number of parameters. It
 * parses the header identified by the <CODE>:</CODE> character
 * and treats the remainder of the header as a value. For some
 * headers the value is split at the <CODE>;</CODE> delimiters
 * into a value and an {@link java.util.Enumeration} of parameters.
 * <P>
 * Each parameter is parsed by the {@link MimeParameter} class.
 * <P>
 * Subclasses should override the default implementation where
 * the contents of the header being parsed have a non-standard
 * format.
 */
public class MimeHeader 
    implements MimeEntity, Serializable
{
    // Delimiter between the value and the parameters
    private static final byte[] delimiters = new byte[]{';'};

    /**
       * The header's name.
       */
    protected String name;
  
    /**
       * The header's value.
       */
    protected String value;

    /**
       * OPTIONAL - parameters related to the value of the header.
       */
    private Vector parameters = null;

    private boolean folding = true;
    private boolean folded = false;
    private boolean encoded = true;

    /**
     * Create a new {@link MimeHeader} object with
     * the name and value string set to an empty string.
     *
     * @throws MimeException
     *   If the character set is not supported.
     */
    public MimeHeader() throws MimeException {
        this("", "", strings[2]);
    }

    /**
     * Create a new {@link MimeHeader} object with the
     * specified value.
     *
     * @param name
     *   The name of the header.
     * @param value
     *   The value of the header.
     *
     * @throws MimeException
     *   If the character set is not supported.
     */
    public MimeHeader(String name, String value) throws MimeException {
        this(name, value, strings[2]);
    }

    /**
     * Create a new {@link MimeHeader} object with the
     * specified value.
     *
     * @param name
     *   The name of the header.
     * @param value
     *   The value of the header.
     * @param charset
     *   The character set to use.
     *
     * @throws MimeException
     *   If the character set is not supported.
     */
    public MimeHeader(String name, String value, String charset)
        throws MimeException {
        this.name = name;
        this.value = value;
        this.parameters = new Vector();

        try{
            this.value = resolveValue(name, value, charset);
        }catch(UnsupportedEncodingException e){
            throw new MimeException(strings[20] + charset);
        }
    }

    /**
     * Create a new {@link MimeHeader} object by parsing the
     * specified bytes of a MIME header entry.
     *
     * @param bytes
     *   The bytes containing the header to parse.
     *
     * @throws MimeException
     *   If an error occurs parsing the header.
     */
    public MimeHeader(byte[] bytes) throws MimeException {
        this();
        parse(bytes);
    }

    /*
     * Resolve the string using the specified character set.
     */
    private String resolveValue(String name, String value, String charset)
        throws UnsupportedEncodingException{

        // These headers keep their value as it is
        if(name.equalsIgnoreCase(strings[11]) ||
           name.equalsIgnoreCase(strings[17]) ||
           name.equalsIgnoreCase(strings[12])) {
            return value;
        }

        // Headers holding a list of addresses get each entry encoded
        if(name.equalsIgnoreCase(strings[15]) ||
           name.equalsIgnoreCase(strings[14]) ||
           name.equalsIgnoreCase(strings[9]) ||
           name.equalsIgnoreCase(strings[10])){
            Enumeration allValues = new AddressList(value).getAddresses();
            StringBuffer result = new StringBuffer();
            int i = 0;
            while(allValues.hasMoreElements()){
                i++;
                // Each mime header can have multiple values,
                // so pull it out
                Address address =
                    (Address) allValues.nextElement();
                String displayName = address.getName();
                String mailAddress = address.getAddress();

                // Separate the entries after the first one
                if(i!=1) {
                    result.append(strings[16]);
                }
                // Entries without a name part are appended as they are
                if(displayName == null || displayName.trim().length() == 0) {
                    result.append(mailAddress);
                } else {
                    StringBuffer buf = new StringBuffer();
                    displayName = displayName.trim();
                    String subparamName = displayName;
                    String subparamValue = mailAddress.trim();

                    if(subparamName.startsWith("")) {
                        if(subparamName.endsWith("")) {
                            buf.append("");
                            String t = subparamName.substring(1, subparamName.length()-1);
                            buf.append(encodeWord(t, charset, 0));
                            buf.append("");
                        } else {
                            buf.append(encodeWord(subparamName, charset, 0));
                        }
                    } else {
                        buf.append(encodeWord(subparamName, charset, 0));
                    }
                    buf.append(strings[13] + subparamValue + "");
                    result.append(buf.toString());
                }
            }
            return result.toString();
        }else{
            // Encode the whole value, offset by the length of the header name
            return encodeWord(value, charset, name.length() + 2);
        }
    }

    private String encodeWord(String value, String charset, int usedLength) throws UnsupportedEncodingException {
        if(value == null) {
            value = "";
        }
        return MimeEncodedWords.encodeWords(value, charset, usedLength);
    }

    protected void parse(byte[] bytes) throws MimeException {
        parseHeader(new ByteString(bytes));
    }


    protected void parseHeader(ByteString header) throws MimeException{
        // First unfold the header
        header = new ByteString(unfold(header.toString()).getBytes());
        try{
            int colon = header.indexOf((byte)':');
            // Get the header name
            ByteString hn = header.substring(0, colon);
            // Get the header value
            ByteString hv = header.substring(colon+1);

            if(hv.startsWith(" ", strings[5])) {
                hv = hv.substring(1);
            }

            this.name = hn.toString(strings[5]);

            // Only some headers are split into a value and parameters
            if(!name.toLowerCase().startsWith(strings[4]) &&
               !name.toLowerCase().startsWith(strings[7])) {

                this.value = hv.toString(strings[5]);
                return;
            }

            ByteStringTokenizer token = new ByteStringTokenizer(hv, delimiters);
            // First time this returns the header value itself
            ByteString temp = token.nextToken();
            this.value = temp.toString(strings[5]);
            while(token.hasMoreElements()){
                // Parse each of the parameters
                temp = token.nextToken();
                // Stop at an empty parameter
                if(temp.toString().trim().length() == 0) {
                    return;
                }
                MimeParameter newparam = new MimeParameter();
                newparam.parse(temp);
                // Add or replace the parameter
                this.addParameter(newparam);
            }
        }catch(UnsupportedEncodingException uee){
            throw new MimeException(strings[3]);
        }catch(Exception e){
            throw new MimeException(strings[6] + e, e);
        }
    }
    

    /**
       * Get the name of this header.
       *
       * @return
       *   The name of this header.
       */
    public String getName(){
        return name;
    }


    /**
       * Get the value of this header, and decode the values if required.
       *
       * @return
       *  The value of this header.
       */
    public String getValue(){
        // These headers return the value as it is
        if (name.toLowerCase().equals(strings[4])
            || this.name.toLowerCase().equals(strings[7])){
            return this.value;
        }

        // A value not held as encoded words is returned as it is
        if(!this.encoded){
            return this.value;
        }

        // Only decode when the value contains the marker string
        if(this.value.indexOf(strings[18]) == -1){
            return this.value;
        }

        return MimeEncodedWords.decodeWords(this.value);
    }


    /**
       * Get the value of this header quoted with double quotes.
       *
       * @return
       *  The quoted value of this header.
       */
    public String getQuotedValue(){
        return HeaderUtil.quote(this.getValue(), '"');
    }

    /**
       * Set the name of the header.
       *
       * @param name
       *   The new name to give the header.
       */
    public void setName(String name){
        this.name = name;
    }


    /**
       * Set the value of the header.
       *
       * @param value
       *   The new value to give the header.
       */
    public void setValue(String value){
        this.value = value;
    }

    /**
       * Add a {@link MimeParameter} parameter to this class. A parameter
       * with the same name is replaced.
       *
       * @param param
       *   The {@link MimeParameter} to add.
       */
    public void addParameter(MimeParameter param) {
        // Check if the parameter already exists
        int index = -1;
        for(int i=0; i<parameters.size(); i++){
            MimeParameter temp = (MimeParameter)parameters.elementAt(i);
            // Make everything lowercase
            if(temp.name.toLowerCase().equals(param.name.toLowerCase())) {
                index = i;
            }
        }
        if(index != -1) {
            // Replace the parameter
            parameters.set(index, param);
        } else {
            parameters.add(param);
        }
    }


    /**
       * Add a parameter to this header. A parameter consists of a name
       * and a value.
       *
       * @param name
       *   The name of the parameter.
       * @param value
       *   The value of the parameter.
       *
       * @throws MimeException
       *   If the parameter cannot be created.
       */
    public void addParameter(String name, String value) throws MimeException {
        addParameter(new MimeParameter(name, value));
    }


    /**
       * Removes the specified parameter.
       *
       * @param index
       *   The position of the parameter to remove.
       */
    public void removeParameter(int index) {
        parameters.removeElementAt(index);
    }


    /**
       * Get a parameter specified by name. Returns <code>null</code> if the
       * parameter is not found.
       *
       * @param name
       *   The name of the parameter to be returned
       * @return
       *   A {@link MimeParameter} identified by name.
       */
    public MimeParameter getParameter(String name) {
        for(int i=0; i<parameters.size(); i++){
            MimeParameter temp = 
                ((MimeParameter)parameters.elementAt(i));
            if(temp.name.toLowerCase().equals(name.toLowerCase())) {
                return temp;
            }
        }
        return null;
    }


    /**
       * Get a {@link java.util.Enumeration} of all the {@link MimeParameter}
       * objects belonging to this values.
       *
       * @return
       *   An {@link java.util.Enumeration} of {@link MimeParameter}
       *   objects.
       */
    public Enumeration getParameters(){
        return parameters.elements();       
    }


    /**
       * Get a string containing a correctly formatted MIME header.
       *
       * @return
       *   A {@link java.lang.String} containing a correctly formatted
       *   MIME header.
       */
    @Override
    public String toString(){
        StringBuffer strHeader = new StringBuffer(name);
        strHeader.append(strings[1]);
        strHeader.append(value);

        for(int i=0; i<parameters.size(); i++){
            strHeader.append(strings[0]);
            strHeader.append(((MimeParameter)parameters.elementAt(i)).toString());
        }

        String ret = strHeader.toString();
        this.folded = false; // the line is rebuilt unfolded on each call
        return this.fold(ret);
    }

    protected String fold(String value) {

        int maxLength = 75;

        if(!folding) {
            return value;
        }

        // Check that the lengths are ok.
        if(value.length() <= maxLength) {
            return value;
        }

        if(this.folded) {
            return value;
        }

        StringBuffer result = new StringBuffer();
        // We need to break up this long line
        String temp = value;
        int i = 0;

        int iColon = temp.indexOf("");
        String name = temp.substring(0, iColon+1);
        String value2 = temp.substring(iColon+1);
        result.append(name);
    
        while(true) {
            int lwsp = value2.lastIndexOf(" ", maxLength);
            if(lwsp <= 0) {
                // No whitespace left, so the rest is broken at fixed lengths
                try {
                    while(true) {
                        int sectionLength;
                        if(i == 0) {
                            sectionLength = maxLength-name.length();
                        } else {
                            sectionLength = maxLength;
                        }
                        String section = value2.substring(0, sectionLength);
                        value2 = value2.substring(sectionLength);
                        if(i == 0) {
                            result.append(section);
                            i++;
                        } else {
                            result.append(" "+section);
                        }
                        if(value2.length() <= maxLength) {
                            break;
                        }
                        result.append(strings[8]);
                    }
                    result.append(strings[19]+value2);
                } catch(IndexOutOfBoundsException e) {
                    result.append(value2+strings[8]);
                }
                break;
            }
            String section = value2.substring(0, lwsp);
            value2 = value2.substring(lwsp);
            if(i == 0) {
                result.append(section);
                i++;
            } else {
                result.append(" "+section);
            }
            if(value2.length() <= maxLength) {
                result.append(strings[19]+value2);
                break;
            }
            result.append(strings[8]);
        }
        this.folded = true;
        return result.toString();
    }


    /* Joins the trimmed tokens split at the separator with single spaces. */
    protected String unfold(String value){
        StringBuffer result = new StringBuffer();

        StringTokenizer tokens = new StringTokenizer(value, strings[8]);
        boolean first = true;
        while(tokens.hasMoreElements()) {
            String temp = ((String)tokens.nextElement()).trim();
            if(!first) {
                result.append(" "+temp);
            } else {
                result.append(temp);
            }
            first = false;
        }

        return result.toString();
    }

    /**
     * Determines if the value of the header will be folded given a certain length.
     *
     * @return
     *   True if the value will be folded, false if the value will be long.
     */
    public boolean isFolding() {
        return folding;
    }

    /**
     * Sets the folding property
     *
     * @param folding
     *   If true then the value of the header will be folded.
     */
    public void setFolding(boolean folding) {
        this.folding = folding;
    }


    /**
     * Sets whether the value may hold encoded words that getValue() decodes.
     *
     * @param encoded
     *   If false then the value is returned as it is.
     */
    public void setEncoded(boolean encoded) {
        this.encoded = encoded;
    }

    /**
     * Check to see if this header has a name
     *
     * @return
     *   True if this header has a name, false if it does not
     */
    public boolean hasName() {
        String name;
    
        if(this.name == null) {
            name = "";
        } else {
            name = this.name.trim();
        }
        return name.length() > 0;
    }

    private static String[] strings;

    static {
        String strings[] = new String[21];
        char chars[];
        int count;
        chars = "".toCharArray();
        for (int n = 0; n < (count = chars.length); n ++) {
            switch (n % 5) {
                case 0: chars[n] ^= 113; break;
                case 1: chars[n] ^= 62; break;
                case 2: chars[n] ^= 14; break;
                case 3: chars[n] ^= 41; break;
                default: chars[n] ^= 46; break;
            }
        }
        strings[0] = new String(chars).intern();
        chars = "".toCharArray();
        for (int n = 0; n < (count = chars.length); n ++) {
            switch (n % 5) {
                case 0: chars[n] ^= 113; break;
                case 1: chars[n] ^= 62; break;
                case 2: chars[n] ^= 14; break;
                case 3: chars[n] ^= 41; break;
                default: chars[n] ^= 46; break;
            }
        }
        strings[1] = new String(chars).intern();
        chars = "".toCharArray();
        for (int n = 0; n < (count = chars.length); n ++) {
            switch (n % 5) {
                case 0: chars[n] ^= 113; break;
                case 1: chars[n] ^= 62; break;
                case 2: chars[n] ^= 14; break;
                case 3: chars[n] ^= 41; break;
                default: chars[n] ^= 46; break;
            }
        }
        strings[2] = new String(chars).intern();
        chars = "".toCharArray();
        for (int n = 0; n < (count = chars.length); n ++) {
            switch (n % 5) {
                case 0: chars[n] ^= 113; break;
                case 1: chars[n] ^= 62; break;
                case 2: chars[n] ^= 14; break;
                case 3: chars[n] ^= 41; break;
                default: chars[n] ^= 46; break;
            }
        }
        strings[3] = new String(chars).intern();
        chars = "".toCharArray();
        for (int n = 0; n < (count = chars.length); n ++) {
            switch (n % 5) {
                case 0: chars[n] ^= 113; break;
                case 1: chars[n] ^= 62; break;
                case 2: chars[n] ^= 14; break;
                case 3: chars[n] ^= 41; break;
                default: chars[n] ^= 46; break;
            }
        }
        strings[4] = new String(chars).intern();
        chars = "".toCharArray();
        for (int n = 0; n < (count = chars.length); n ++) {
            switch (n % 5) {
                case 0: chars[n] ^= 113; break;
                case 1: chars[n] ^= 62; break;
                case 2: chars[n] ^= 14; break;
                case 3: chars[n] ^= 41; break;
                default: chars[n] ^= 46; break;
            }
        }
        strings[5] = new String(chars).intern();
        chars = "".toCharArray();
        for (int n = 0; n < (count = chars.length); n ++) {
            switch (n % 5) {
                case 0: chars[n] ^= 113; break;
                case 1: chars[n] ^= 62; break;
                case 2: chars[n] ^= 14; break;
                case 3: chars[n] ^= 41; break;
                default: chars[n] ^= 46; break;
            }
        }
        strings[6] = new String(chars).intern();
        chars = "".toCharArray();
        for (int n = 0; n < (count = chars.length); n ++) {
            switch (n % 5) {
                case 0: chars[n] ^= 113; break;
                case 1: chars[n] ^= 62; break;
                case 2: chars[n] ^= 14; break;
                case 3: chars[n] ^= 41; break;
                default: chars[n] ^= 46; break;
            }
        }
        strings[7] = new String(chars).intern();
        chars = "".toCharArray();
        for (int n = 0; n < (count = chars.length); n ++) {
            switch (n % 5) {
                case 0: chars[n] ^= 113; break;
                case 1: chars[n] ^= 62; break;
                case 2: chars[n] ^= 14; break;
                case 3: chars[n] ^= 41; break;
                default: chars[n] ^= 46; break;
            }
        }
        strings[8] = new String(chars).intern();
        chars = "".toCharArray();
        for (int n = 0; n < (count = chars.length); n ++) {
            switch (n % 5) {
                case 0: chars[n] ^= 113; break;
                case 1: chars[n] ^= 62; break;
                case 2: chars[n] ^= 14; break;
                case 3: chars[n] ^= 41; break;
                default: chars[n] ^= 46; break;
            }
        }
        strings[9] = new String(chars).intern();
        chars = "".toCharArray();
        for (int n = 0; n < (count = chars.length); n ++) {
            switch (n % 5) {
                case 0: chars[n] ^= 113; break;
                case 1: chars[n] ^= 62; break;
                case 2: chars[n] ^= 14; break;
                case 3: chars[n] ^= 41; break;
                default: chars[n] ^= 46; break;
            }
        }
        strings[10] = new String(chars).intern();
        chars = "".toCharArray();
        for (int n = 0; n < (count = chars.length); n ++) {
            switch (n % 5) {
                case 0: chars[n] ^= 113; break;
                case 1: chars[n] ^= 62; break;
                case 2: chars[n] ^= 14; break;
                case 3: chars[n] ^= 41; break;
                default: chars[n] ^= 46; break;
            }
        }
        strings[11] = new String(chars).intern();
        chars = "".toCharArray();
        for (int n = 0; n < (count = chars.length); n ++) {
            switch (n % 5) {
                case 0: chars[n] ^= 113; break;
                case 1: chars[n] ^= 62; break;
                case 2: chars[n] ^= 14; break;
                case 3: chars[n] ^= 41; break;
                default: chars[n] ^= 46; break;
            }
        }
        strings[12] = new String(chars).intern();
        chars = "".toCharArray();
        for (int n = 0; n < (count = chars.length); n ++) {
            switch (n % 5) {
                case 0: chars[n] ^= 113; break;
                case 1: chars[n] ^= 62; break;
                case 2: chars[n] ^= 14; break;
                case 3: chars[n] ^= 41; break;
                default: chars[n] ^= 46; break;
            }
        }
        strings[13] = new String(chars).intern();
        chars = "".toCharArray();
        for (int n = 0; n < (count = chars.length); n ++) {
            switch (n % 5) {
                case 0: chars[n] ^= 113; break;
                case 1: chars[n] ^= 62; break;
                case 2: chars[n] ^= 14; break;
                case 3: chars[n] ^= 41; break;
                default: chars[n] ^= 46; break;
            }
        }
        strings[14] = new String(chars).intern();
        chars = "".toCharArray();
        for (int n = 0; n < (count = chars.length); n ++) {
            switch (n % 5) {
                case 0: chars[n] ^= 113; break;
                case 1: chars[n] ^= 62; break;
                case 2: chars[n] ^= 14; break;
                case 3: chars[n] ^= 41; break;
                default: chars[n] ^= 46; break;
            }
        }
        strings[15] = new String(chars).intern();
        chars = "".toCharArray();
        for (int n = 0; n < (count = chars.length); n ++) {
            switch (n % 5) {
                case 0: chars[n] ^= 113; break;
                case 1: chars[n] ^= 62; break;
                case 2: chars[n] ^= 14; break;
                case 3: chars[n] ^= 41; break;
                default: chars[n] ^= 46; break;
            }
        }
        strings[16] = new String(chars).intern();
        chars = "".toCharArray();
        for (int n = 0; n < (count = chars.length); n ++) {
            switch (n % 5) {
                case 0: chars[n] ^= 113; break;
                case 1: chars[n] ^= 62; break;
                case 2: chars[n] ^= 14; break;
                case 3: chars[n] ^= 41; break;
                default: chars[n] ^= 46; break;
            }
        }
        strings[17] = new String(chars).intern();
        chars = "".toCharArray();
        for (int n = 0; n < (count = chars.length); n ++) {
            switch (n % 5) {
                case 0: chars[n] ^= 113; break;
                case 1: chars[n] ^= 62; break;
                case 2: chars[n] ^= 14; break;
                case 3: chars[n] ^= 41; break;
                default: chars[n] ^= 46; break;
            }
        }
        strings[18] = new String(chars).intern();
        chars = "".toCharArray();
        for (int n = 0; n < (count = chars.length); n ++) {
            switch (n % 5) {
                case 0: chars[n] ^= 113; break;
                case 1: chars[n] ^= 62; break;
                case 2: chars[n] ^= 14; break;
                case 3: chars[n] ^= 41; break;
                default: chars[n] ^= 46; break;
            }
        }
        strings[19] = new String(chars).intern();
        chars = "".toCharArray();
        for (int n = 0; n < (count = chars.length); n ++) {
            switch (n % 5) {
                case 0: chars[n] ^= 113; break;
                case 1: chars[n] ^= 62; break;
                case 2: chars[n] ^= 14; break;
                case 3: chars[n] ^= 41; break;
                default: chars[n] ^= 46; break;
            }
        }
        strings[20] = new String(chars).intern();
        MimeHeader.strings = strings;
    }
}
