// Stand-in for the Pdfium renderer's document (outside host): the bytes and password it was opened with.
package io.legere.pdfiumandroid;

public final class PdfDocument {
    public final byte[] data;
    public final String password;

    public PdfDocument(byte[] data, String password) {
        this.data = data;
        this.password = password;
    }
}
