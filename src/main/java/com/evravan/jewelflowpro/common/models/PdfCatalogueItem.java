/*
 * Read-only holder of a PDF's display name, saved file name and icon. With no setters or
 * constructor, its private fields can only be filled reflectively.
 */
package com.evravan.jewelflowpro.common.models;

public class PdfCatalogueItem {
    private String file_display_name;
    private String file_name_saved;
    private String pdf_icon;

    public String getFile_display_name() {
        return this.file_display_name;
    }

    public String getFile_name_saved() {
        return this.file_name_saved;
    }

    public String getPdf_icon() {
        return this.pdf_icon;
    }
}
