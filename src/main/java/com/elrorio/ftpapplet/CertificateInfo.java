/*
 * Turns a certificate's identity and validity data into plain strings so that two certificates can
 * be compared field by field. The constructor that takes a certificate fills all eight fields
 * through load and formats the validity dates with the class's pattern under the default locale.
 * The no-argument constructor leaves every field null until the setters fill it. matches then
 * compares the two objects' strings in a fixed order with equals.
 */
package com.elrorio.ftpapplet;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.security.cert.X509Certificate;

public class CertificateInfo{
    private String notAfter;
    private String notBefore;
    private String issuerDn;
    private String publicKeyAlgorithm;
    private String serialNumber;
    private String subjectDn;
    private String publicKeyFormat;
    private String version;
    /**
     * Built once when the class loads. Because both validity dates are stored as formatted text,
     * two objects compare equal on dates only if both were formatted with the same pattern and
     * locale.
     */
    private final static String dateFormatPattern = decode("");

    // Reverses the XOR masking applied to the string constant.
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key depends on the character's position modulo 5, so the key sequence repeats
            // every five characters. XOR with the same key undoes itself, so decoding an encoded
            // string gives back its plain text.
            switch (i % 5) {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 101;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 85;
                    break;
                default:
                    key = 50;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes the decoded constant the shared canonical String instance for that text.
        return new String(chars).intern();
    }
    
    public CertificateInfo() {
    }
    
    public CertificateInfo(X509Certificate cert) {
        load(cert);
    }
    
    /**
     * Every field is overwritten, so load fully defines the object. It reads only public data from
     * the certificate and keeps no reference to it.
     */
    private void load(X509Certificate cert) {
        publicKeyAlgorithm = cert.getPublicKey().getAlgorithm(); 
        publicKeyFormat = cert.getPublicKey().getFormat();
        // The version number becomes decimal text, so version 3 is stored as "3".
        version = Integer.toString(cert.getVersion());
        // The serial number's toString gives base-10 digits, so the stored text is the decimal
        // form and not the hex often shown for certificates.
        serialNumber = cert.getSerialNumber().toString();
        issuerDn = cert.getIssuerDN().getName();
        subjectDn = cert.getSubjectDN().getName();
        // A new formatter is created on each call instead of being kept in a static field, because
        // SimpleDateFormat instances are not safe to share between threads.
        DateFormat dateFormat = new SimpleDateFormat(dateFormatPattern, Locale.getDefault());
        notBefore = dateFormat.format(cert.getNotBefore());
        notAfter = dateFormat.format(cert.getNotAfter());
    }

    public String getNotAfter() {
        return notAfter;
    }

    public void setNotAfter(String notAfter) {
        this.notAfter = notAfter;
    }

    public String getNotBefore() {
        return notBefore;
    }

    public void setNotBefore(String notBefore) {
        this.notBefore = notBefore;
    }

    public String getIssuerDn() {
        return issuerDn;
    }

    public void setIssuerDn(String issuerDn) {
        this.issuerDn = issuerDn;
    }

    public String getPublicKeyAlgorithm() {
        return publicKeyAlgorithm;
    }

    public void setPublicKeyAlgorithm(String publicKeyAlgorithm) {
        this.publicKeyAlgorithm = publicKeyAlgorithm;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getSubjectDn() {
        return subjectDn;
    }

    public void setSubjectDn(String subjectDn) {
        this.subjectDn = subjectDn;
    }
    
    public String getPublicKeyFormat() {
        return publicKeyFormat;
    }
    
    public void setPublicKeyFormat(String format) {
        this.publicKeyFormat = format;
    }
    
    public String getVersion() {
        return version;
    }
    
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Each equals is called on this object's field, so a null field here (for example after the
     * no-argument constructor without every setter) throws a NullPointerException, while a null
     * field on the other object just yields false. A null argument throws at the first comparison.
     * The && chain stops at the first field that differs.
     */
    public boolean matches( CertificateInfo anotherCertInfo){
        return 
            (this.publicKeyAlgorithm.equals( anotherCertInfo.publicKeyAlgorithm)) &&
            (this.publicKeyFormat.equals( anotherCertInfo.publicKeyFormat)) &&
            (this.notAfter.equals( anotherCertInfo.notAfter)) &&
            (this.notBefore.equals( anotherCertInfo.notBefore)) &&
            (this.issuerDn.equals( anotherCertInfo.issuerDn)) &&
            (this.serialNumber.equals( anotherCertInfo.serialNumber)) &&
            (this.subjectDn.equals( anotherCertInfo.subjectDn)) &&
            (this.version.equals( anotherCertInfo.version)) 
        ;
    }
}
