/*
 * Encodes text as encoded words that fit a 75-character line budget, and turns encoded words found
 * in text back into strings in their named charset. Every method is static and reads the constant
 * table by index, and that table is the only state they share. Encoding goes through encodeWords,
 * which calls encodeWord once for the whole input and then again for each chunk when the input
 * must be split. On the decoding side, decodeWords finds start and end markers and hands each
 * accepted span to decodeWord. decodeWord and decodeFirstWord both pick a codec through
 * EnDecoders.forType from a single type character.
 */
package com.elrorio.inet.mime;

import com.elrorio.inet.codec.UnderscoreEnDecoder;

import java.io.UnsupportedEncodingException;
import java.util.Vector;
import java.util.regex.Pattern;

public class MimeEncodedWords {

    /**
     * Call sites pick delimiters, regex patterns and messages by index into this table, so every
     * index used below must stay within the table's size.
     */
    final private static String[] strings;
    static {
        // The size must cover the highest index read elsewhere in the class, which is 10.
        int len0 = 11;
        String[] s0 = new String[len0];
        s0[0] = unmask("");
        s0[1] = unmask("");
        s0[2] = unmask("");
        s0[3] = unmask("");
        s0[4] = unmask("");
        s0[5] = unmask("");
        s0[6] = unmask("");
        s0[7] = unmask("");
        s0[8] = unmask("");
        s0[9] = unmask("");
        s0[10] = unmask("");
        strings = s0;
    }

    // Reverses the XOR mask applied to the string constants.
    private static String unmask(String sMasked){
        // toCharArray gives a fresh array, so XORing in place leaves the argument untouched.
        char[] aChars = sMasked.toCharArray();
        for (int index = 0; index < aChars.length; index++) {
            int iKey;
            // The key follows a five-step cycle by position, so position 7 gives 7 % 5 = 2 and key
            // 91, and position 5 starts the cycle again with 31.
            switch (index % 5) {
                case 0:
                    iKey = 31;
                    break;
                case 1:
                    iKey = 99;
                    break;
                case 2:
                    iKey = 91;
                    break;
                case 3:
                    iKey = 89;
                    break;
                default:
                    iKey = 122;
                    break;
            }
            // XOR with the same key undoes itself, so running a string through twice returns it
            // unchanged.
            aChars[index] = (char) (aChars[index] ^ iKey);
        }
        // intern() makes equal constants share one instance.
        return new String(aChars).intern();
    }

    /**
     * This method can be used to encode a String into
     * encoded words. Encoded words cannot be
     * longer than 75 characters.
     * @param sWordToEncode String to encode
     * @param sEncoding String encoding type
     * @param iUsedUpResource number of characters already used on the line
     * @throws UnsupportedEncodingException Thrown if passed encoding isn't supported
     * or if no room is left for an encoded word
     * @return encoded words
     */
    public static String encodeWords(String sWordToEncode,String sEncoding,int iUsedUpResource) throws UnsupportedEncodingException{
        // Rejects the call before any encoding when 75 or more characters are already used,
        // because no encoded word could fit.
        if(iUsedUpResource >= 75) throw new UnsupportedEncodingException(strings[5]);

        // The whole input is encoded first, and if that result fits it is returned without
        // splitting.
        String sEncoded = MimeEncodedWords.encodeWord(sWordToEncode,sEncoding);
        // A null encoding skips the length check entirely, so the result may exceed the remaining
        // space.
        if(sEncoding == null) return sEncoded; // no encoding: the word stays as it is

        // With 20 characters already used, 55 are left for encoded text.
        int iRemainingSize = (75 - iUsedUpResource);

        // words in these charsets are joined without a separating space
        boolean bPassThrough = sEncoding.equalsIgnoreCase(strings[7]) || sEncoding.equalsIgnoreCase(strings[6]);

        // A result exactly equal to the remaining size counts as too long and triggers splitting.
        if(sEncoded.length() >= iRemainingSize){
            StringBuffer sbEncoded = new StringBuffer();
            String sReadyForEncoding;
            int iOffSet = 0,iIndex;
            // iOffSet marks the first character not yet emitted, and each pass of the outer loop
            // emits one chunk starting there.
            char[] aChrToEncode = sWordToEncode.toCharArray();

            words:
            while(iOffSet < aChrToEncode.length){
                // The candidate chunk grows one character at a time and is re-encoded from scratch
                // on each step.
                iIndex = 1;
                while(iIndex <= aChrToEncode.length - iOffSet){
                    sReadyForEncoding = MimeEncodedWords.encodeWord(new String(aChrToEncode,iOffSet,iIndex),sEncoding);

                    // Once the candidate is too long, the code backs off one character to the
                    // largest chunk that fit, emits it and moves the offset past it.
                    if(sReadyForEncoding.length() >= iRemainingSize){ // we have what we need to start a new word
                        iIndex--;
                        // If even a single character encodes too long, splitting cannot make
                        // progress, so it throws.
                        if(iIndex == 0) throw new UnsupportedEncodingException(strings[5]); // not one character fits
                        sReadyForEncoding = MimeEncodedWords.encodeWord(new String(aChrToEncode,iOffSet,iIndex),sEncoding);
                        iOffSet += iIndex;
                        sbEncoded.append(sReadyForEncoding);
                        // Chunks are separated by one space unless the encoding is one of the two
                        // pass-through names.
                        if(!bPassThrough) sbEncoded.append(" ");
                        break;
                    } else if((iOffSet + iIndex + 1) == aChrToEncode.length){ // all that's left is the last character
                        sbEncoded.append(MimeEncodedWords.encodeWord(new String(aChrToEncode,iOffSet,iIndex + 1),sEncoding));
                        // sEncoded is replaced only here, and the labelled break leaves both
                        // loops.
                        sEncoded = sbEncoded.toString();
                        break words;
                    }
                    iIndex++;
                }
            }
        }
        return sEncoded;
    }

    /**
     * Builds one encoded word. A null encoding or either pass-through name returns the text
     * unchanged. Any other name has its bytes encoded by DefaultEnDecoder and framed by table
     * entries 0, 8 and 9 around the charset name.
     */
    private static String encodeWord(String sWordToEncode,String sEncoding) throws UnsupportedEncodingException{
        boolean bIsPlain;
        StringBuffer sbEncoded = new StringBuffer();

        if(sEncoding == null){
            sbEncoded.append(sWordToEncode);
            return sbEncoded.toString();
        }
        // The comparison ignores case, so any casing of the name matches.
        bIsPlain = sEncoding.equalsIgnoreCase(MimeEncodedWords.strings[6]);
        if(bIsPlain){
            sbEncoded.append(sWordToEncode);
            return sbEncoded.toString();
        }
        // Entries 6 and 7 are the same two names that encodeWords joins without spaces.
        bIsPlain = sEncoding.equalsIgnoreCase(MimeEncodedWords.strings[7]);
        if(!bIsPlain){
            com.elrorio.inet.codec.DefaultEnDecoder endecoder = new com.elrorio.inet.codec.DefaultEnDecoder();
            sbEncoded.append(MimeEncodedWords.strings[0]);
            sbEncoded.append(sEncoding);
            sbEncoded.append(MimeEncodedWords.strings[8]);
            // getBytes throws UnsupportedEncodingException for an unknown charset, and the
            // exception reaches the caller. new String(byte[]) reads the codec output in the
            // platform default charset.
            sbEncoded.append(new String(endecoder.encode(sWordToEncode.getBytes(sEncoding))));
            sbEncoded.append(MimeEncodedWords.strings[9]);
        } else {
            sbEncoded.append(sWordToEncode);
        }

        return sbEncoded.toString();
    }


    /**
     * This method can be used to decode a group
     * of words in a row. This method should find
     * the first available encoded word and keep
     * going until there are no more to be found.
     * @param sWordsToDecode String to decode
     * @return the text with its encoded words decoded
     */
    public static String decodeWords(String sWordsToDecode){
        String sDecodedWord = null;
        // The replacements below act on this rewritten copy, while marker positions are found in
        // the original text.
        String sAllWords = new String(sWordsToDecode.replaceAll(MimeEncodedWords.strings[3],MimeEncodedWords.strings[2]));
        int iEnd = 0;
        String sWordToDecode;

        // Both lists hold non-overlapping marker positions in increasing order.
        Vector vIndexesOfStarts = MimeEncodedWords.indexesOfStart(sWordsToDecode);
        Vector vIndexesOfEnds = MimeEncodedWords.indexesOfEnd(sWordsToDecode);

        int regexFlags = Pattern.CASE_INSENSITIVE;
        // A candidate is decoded only if it fully matches one of these two patterns, ignoring
        // case.
        Pattern pJunk = Pattern.compile(MimeEncodedWords.strings[1],regexFlags);
        Pattern pQEncoded = Pattern.compile(MimeEncodedWords.strings[4],regexFlags);

        // Every start is paired with each end at or after it, with ends tried in increasing order.
        for (int i = 0; i < vIndexesOfStarts.size(); i++) {
            int iStart = ((Integer) vIndexesOfStarts.get(i)).intValue();
            for (int j = 0; j < vIndexesOfEnds.size(); j++) {
                int iEndLoc = ((Integer)vIndexesOfEnds.get(j)).intValue();
                if(iEndLoc < iStart) continue;
                // Pairs whose start and end are fewer than 7 characters apart are skipped as too
                // short.
                if((iEndLoc - iStart) < 7) continue;

                // The candidate runs two characters past the end position.
                sWordToDecode = sWordsToDecode.substring(iStart,iEndLoc + 2);

                // A candidate that starts before the last accepted end is skipped. iEnd never
                // decreases, so spans inside an already decoded word are not decoded again.
                if(iStart < iEnd || (!pJunk.matcher(sWordToDecode).matches() &&
                        !pQEncoded.matcher(sWordToDecode).matches())) continue;
                iEnd = iEndLoc;
                // decodeWord returns its input when decoding fails, so the replacement then leaves
                // the text as it was.
                sDecodedWord = MimeEncodedWords.decodeWord(sWordToDecode);
                // String.replace changes every literal copy of the candidate at once.
                sAllWords = sAllWords.replace(sWordToDecode,sDecodedWord);
            }
        }
        return sAllWords;
    }

    /**
     * Collects the positions of end marker entry 9.
     */
    private static Vector indexesOfEnd(String sWordsToDecode){
        Vector vEnds = new Vector();
        String sWordIdentifier = MimeEncodedWords.strings[9];
        int iMatch = sWordsToDecode.indexOf(sWordIdentifier);

        // The search resumes after the marker's length, so overlapping occurrences are not
        // counted, and -1 stops the loop.
        while(iMatch < sWordsToDecode.length()){
            if(iMatch == -1) break;
            vEnds.add(new Integer(iMatch));
            iMatch = sWordsToDecode.indexOf(sWordIdentifier,iMatch + sWordIdentifier.length());
        }
        return vEnds;
    }

    /**
     * Collects the positions of start marker entry 0 in the same way as indexesOfEnd.
     */
    private static Vector indexesOfStart(String sWordsToDecode){
        Vector vStarts = new Vector();
        String sWordIdentifier = MimeEncodedWords.strings[0];
        int iMatch = sWordsToDecode.indexOf(sWordIdentifier);

        while(iMatch < sWordsToDecode.length()){
            if(iMatch == -1) break;
            vStarts.add(new Integer(iMatch));
            iMatch = sWordsToDecode.indexOf(sWordIdentifier,iMatch + sWordIdentifier.length());
        }
        return vStarts;
    }

    /**
     * This method can be used to decode a single
     * encoded word.  This assumes that the passed word is 
     * a viable word to be decoded.  If decoding fails the
     * passed word is returned unchanged.
     * @param sWordToDecode String to decode
     * @return the decoded word
     */
    public static String decodeWord(String sWordToDecode){
        // This stays null when no codec matches or decoding throws.
        byte[] aDecodedBytes = null;

        int iStartLittleCharset, iEndLittleCharset;
        int i = sWordToDecode.indexOf("");
        iStartLittleCharset = i + 1;

        iEndLittleCharset = sWordToDecode.indexOf("",iStartLittleCharset);

        // The layout assumed after the charset is one type character, one more character, then the
        // encoded text up to end marker entry 9.
        int iStartMark = iEndLittleCharset + 1;
        int iStartEncodedWord = iStartMark + 2;
        int iEndEncodedWord = sWordToDecode.indexOf(MimeEncodedWords.strings[9],iStartEncodedWord);

        String sCharsetName = sWordToDecode.substring(iStartLittleCharset,iEndLittleCharset);
        String sE_Q = sWordToDecode.substring(iStartMark,iStartMark + 1);
        String sEncoded = sWordToDecode.substring(iStartEncodedWord,iEndEncodedWord);

        // forType picks the codec from the type character, and a null result means the type is
        // unknown.
        com.elrorio.inet.codec.EnDecoder endecoder = com.elrorio.inet.codec.EnDecoders.forType(sE_Q);

        // For the underscore codec, each underscore is replaced with table entry 10 before
        // decoding.
        if(endecoder instanceof UnderscoreEnDecoder){
            if(sEncoded.indexOf("") != -1){
                char[] source = sEncoded.toCharArray();
                StringBuffer sbEncodedResult = new StringBuffer();
                for (int index = 0; index < source.length; index++) {
                    if(source[index] != '_') sbEncodedResult.append(source[index]);
                    else sbEncodedResult.append(MimeEncodedWords.strings[10]);
                }
                sEncoded = sbEncodedResult.toString();
            }
        }

        // Decoding errors are swallowed and leave the bytes null.
        if(endecoder != null){
            try{ aDecodedBytes = endecoder.decode(sEncoded.toCharArray());
            }catch(Exception e){}
        }
        // Null bytes make the String constructor throw NullPointerException, and an unknown
        // charset also throws. Either way the original word is returned.
        try{ sWordToDecode = new String(aDecodedBytes,sCharsetName);
        }catch(Exception e){}
        return sWordToDecode;
    }


    /**
     * This method can be used to decode the very first encoded word
     * it finds.
     * @param sWordToDecode String to decode
     * @return the decoded word
     */
    public static String decodeFirstWord(String sWordToDecode) throws UnsupportedEncodingException{
        byte[] aDecodedBytes = null;

        int iStartLittleCharset, iEndLittleCharset;
        int iBeginningOfEncodedWord = sWordToDecode.indexOf(MimeEncodedWords.strings[0]);
        // Text with no start marker comes back unchanged.
        if(iBeginningOfEncodedWord == -1) return sWordToDecode;

        int iFirstEndMarker = sWordToDecode.indexOf(MimeEncodedWords.strings[9],iBeginningOfEncodedWord);

        // The end is extended over encoded words joined without spaces. If the end marker is at
        // 10, the code checks character 12. If that is not whitespace and the next end marker is
        // at 20, it checks 22, and whitespace there ends the span at 22. Running off the text also
        // stops the loop.
        int iEndOfwordLoc = iFirstEndMarker + 2;
        while(true){
            try{ char chrTest = sWordToDecode.charAt(iEndOfwordLoc);
                if(Character.isWhitespace(chrTest)) break;
                int iTempEndOfWord = sWordToDecode.indexOf(MimeEncodedWords.strings[9],iEndOfwordLoc);
                if(iTempEndOfWord == -1) break;
                iEndOfwordLoc = iTempEndOfWord + 2;
            }
            catch(IndexOutOfBoundsException th){
                break;
            }
        }

        // Only the first charset and the first end marker inside this span are used, so joined
        // words after the first one are not decoded.
        String sSingleEncodedWord = sWordToDecode.substring(iBeginningOfEncodedWord,iEndOfwordLoc);
        iStartLittleCharset = sSingleEncodedWord.indexOf("") + 1;
        iEndLittleCharset = sSingleEncodedWord.indexOf("",iStartLittleCharset);

        int iStartMark = iEndLittleCharset + 1;
        int iStartEncodedWord = iStartMark + 2;
        int iEndEncodedWord = sSingleEncodedWord.indexOf(MimeEncodedWords.strings[9],iStartEncodedWord);

        String sCharsetName = sSingleEncodedWord.substring(iStartLittleCharset,iEndLittleCharset);
        String sE_Q = sSingleEncodedWord.substring(iStartMark,iStartMark + 1);
        String sEncoded = sSingleEncodedWord.substring(iStartEncodedWord,iEndEncodedWord);

        com.elrorio.inet.codec.EnDecoder endecoder = com.elrorio.inet.codec.EnDecoders.forType(sE_Q);

        if(endecoder instanceof UnderscoreEnDecoder){
            if(sEncoded.indexOf("") != -1){
                char[] source = sEncoded.toCharArray();
                StringBuffer sbEncodedResult = new StringBuffer();
                for (int index = 0; index < source.length; index++) {
                    if(source[index] != '_') sbEncodedResult.append(source[index]);
                    else sbEncodedResult.append(MimeEncodedWords.strings[10]);
                }
                sEncoded = sbEncodedResult.toString();
            }
        }

        if(endecoder != null){
            try{ aDecodedBytes = endecoder.decode(sEncoded.toCharArray());
            }catch(Exception e){}
        }
        // Unlike decodeWord, a failure here throws, with the type character as the message.
        if(aDecodedBytes == null) throw new UnsupportedEncodingException(sE_Q);
        // Only the decoded first word is returned, not the surrounding text, and an unknown
        // charset name throws UnsupportedEncodingException.
        return new String(aDecodedBytes,sCharsetName);
    }


}
