/*
 * Backs the hidden platform PdfProcessor in Robolectric with Apache PDFBox, so PdfRenderer in
 * tests can open a PDF, report its page count and page sizes, and draw pages into bitmaps. create
 * reads the whole file into the one PDDocument field. Every other method reads that document, and
 * ensurePdfDestroyed closes it and clears the field. retainPage and releasePage are empty because
 * each page is read from the loaded document when it is needed.
 */
package com.jaltetec.didgah.edms;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.LoadParams;
import android.graphics.pdf.RenderParams;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * The host's PDF engine: Robolectric has no native PDF library behind android.graphics.pdf.PdfRenderer, so the
 * processor it drives reads and draws the document with Apache PDFBox. Registered in robolectric.properties.
 */
@Implements(className = "android.graphics.pdf.PdfProcessor", isInAndroidSdk = false)
public class ShadowPdfProcessor {
    private PDDocument document;

    @Implementation
    protected void create(ParcelFileDescriptor input, LoadParams params) throws IOException {
        // the descriptor stays open: PdfRenderer closes it
        document = Loader.loadPDF(new FileInputStream(input.getFileDescriptor()).readAllBytes());
    }

    @Implementation
    protected int getNumPages() {
        // Valid only after create has loaded the document.
        return document.getNumberOfPages();
    }

    /** Width in points, as the page is shown (rotation applied). */
    @Implementation
    protected int getPageWidth(int index) {
        PDPage page = document.getPage(index);
        // A page turned by 90 or 270 degrees swaps its crop-box sides: a 612 by 792 box at
        // rotation 90 reports a width of 792. The int cast drops any fraction.
        return (int) (page.getRotation() % 180 == 0 ? page.getCropBox().getWidth() : page.getCropBox().getHeight());
    }

    @Implementation
    protected int getPageHeight(int index) {
        PDPage page = document.getPage(index);
        // Mirrors getPageWidth, with the sides taken the other way round.
        return (int) (page.getRotation() % 180 == 0 ? page.getCropBox().getHeight() : page.getCropBox().getWidth());
    }

    @Implementation
    protected void retainPage(int index) {
    }

    @Implementation
    protected void releasePage(int index) {
    }

    /**
     * Draws the page over the bitmap's pixels: through the transform (page points to pixels) where given, else
     * scaled to the clip or to the whole bitmap, as the platform does.
     */
    @Implementation
    protected void renderPage(int index, Bitmap bitmap, Rect clip, Matrix transform, RenderParams params, boolean scaleForPrinting) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The bitmap's current pixels are read first, so the page is drawn over them rather than
        // in place of them.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // PDFBox clears the page area with the background colour first: draw on a clear layer, then over the bitmap
        BufferedImage layer = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = layer.createGraphics();
        // A fully transparent background, so PDFBox's clear leaves the layer empty wherever the
        // page paints nothing.
        graphics.setBackground(new Color(0, 0, 0, 0));
        Rect area = clip != null ? clip : new Rect(0, 0, width, height);
        // Drawing is limited to the clip, or to the whole bitmap when no clip is given.
        graphics.clipRect(area.left, area.top, area.width(), area.height());
        if (transform != null) {
            float[] values = new float[9];
            transform.getValues(values);
            // Android keeps the matrix row by row, while AffineTransform takes scale x, skew y,
            // skew x, scale y and then the two translations, so the values are reordered to match.
            graphics.transform(new AffineTransform(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y], values[Matrix.MSKEW_X],
                    values[Matrix.MSCALE_Y], values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]));
        } else {
            graphics.translate(area.left, area.top);
            // Without a transform the page fills the area: a 612 by 792 page drawn into a 306 by
            // 396 clip is scaled by 0.5 each way.
            graphics.scale(area.width() / (double) getPageWidth(index), area.height() / (double) getPageHeight(index));
        }
        try {
            new PDFRenderer(document).renderPageToGraphics(index, graphics);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            graphics.dispose();
        }
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        // Rebuilds the original pixels as an ARGB image. drawImage then blends the layer over them
        // with source-over, so transparent parts keep the bitmap's earlier content.
        image.setRGB(0, 0, width, height, pixels, 0, width);
        Graphics2D over = image.createGraphics();
        over.drawImage(layer, 0, 0, null);
        over.dispose();
        image.getRGB(0, 0, width, height, pixels, 0, width);
        // Writes the blended pixels back into the same bitmap the renderer was given.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    @Implementation
    protected void ensurePdfDestroyed() {
        try {
            if (document != null) document.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Cleared so that a second call skips close.
        document = null;
    }
}
