package com.evravan.jewelflowpro.server;

import javax.imageio.ImageIO;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Generated files: plain placeholder images, small PDFs and HTML pages. */
final class Media {
    private static final Map<String, byte[]> IMAGES = new ConcurrentHashMap<>();

    private Media() {
    }

    /** GET /uploads/... (any image name gives a placeholder, a .pdf name a PDF) and /pages/<name>. */
    static Server.Reply file(String path, Store store) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/pages/")) {
            String title = name.replace('_', ' ');
            return html(title, List.of(store.settings.get("app_name").getAsString() + " - " + title + ".",
                    "This page is served by the local backend replacement."));
        }
        if (name.toLowerCase().endsWith(".pdf"))
            return new Server.Reply(200, "application/pdf", pdf(name.replace(".pdf", "").replace('_', ' '), List.of("Catalogue file " + name)));
        boolean wide = path.contains("/branding_image/") || path.contains("/other_banner_image/") || name.startsWith("banner") || name.startsWith("custom_");
        return new Server.Reply(200, "image/png", IMAGES.computeIfAbsent(path, k -> png(name, wide ? 720 : 400, wide ? 360 : 400)));
    }

    /** A solid tint chosen from the name, with a ring drawn on it so pictures of different items differ. */
    static byte[] png(String name, int w, int h) {
        float hue = (name.replaceAll("_\\d+\\.\\w+$", "").hashCode() & 0xffff) / 65535f;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.getHSBColor(hue, 0.18f, 0.97f));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.getHSBColor(hue, 0.65f, 0.62f));
        int d = Math.min(w, h) / 2;
        g.setStroke(new BasicStroke(d / 8f));
        g.drawOval((w - d) / 2, (h - d) / 2, d, d);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** A one-page PDF with a title and text lines, written object by object with its cross-reference table. */
    static byte[] pdf(String title, List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 16 Tf 50 800 Td (" + esc(title) + ") Tj /F1 10 Tf 0 -26 Td 14 TL");
        for (String l : lines) text.append(" (").append(esc(l)).append(") Tj T*");
        text.append(" ET");
        String[] objs = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) pdf.append(String.format("%010d 00000 n \n", off));
        pdf.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static String esc(String s) {
        return s.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
    }

    static Server.Reply html(String title, List<String> paragraphs) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(escHtml(title))
                .append("</title></head><body><h2>").append(escHtml(title)).append("</h2>");
        for (String p : paragraphs) b.append("<p>").append(escHtml(p)).append("</p>");
        return new Server.Reply(200, "text/html; charset=utf-8", b.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String escHtml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
