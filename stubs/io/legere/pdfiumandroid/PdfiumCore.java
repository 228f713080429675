// Stand-in for the Pdfium renderer's core (outside host; it renders nothing).
package io.legere.pdfiumandroid;

public class PdfiumCore {
    /** Opens a document from its bytes; the stand-in keeps them. */
    public PdfDocument newDocument(byte[] data, String password) { return new PdfDocument(data, password); }
}
