/*
 * startRendering holds jobLock while it writes previews on the caller's thread, and the print
 * worker takes the same lock, so preview and print jobs never overlap. Each job gets a fresh
 * cancel flag that stopRendering sets and that startHighJob captures before it starts the worker.
 * With hasHeight, a page number already queued in pageQueue is printed right after its preview.
 * isAvailable turns true again when a preview job fails or stops, or once the queue is drained.
 * PNGs go under render/preview or render/print in workDirPath, or in the temp folder when none is
 * set.
 */
package com.qualcomm.directoffice;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.encryption.InvalidPasswordException;
import com.tom_roush.pdfbox.rendering.ImageType;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stand-in for the document renderer (DirectOffice, not obtainable). It turns the pages of
 * inputPaths into PNG files in the work folder: PDFs through PDFBox-Android, images through
 * BitmapFactory; other formats (office documents) end in Error.unsupportedFormat. startRendering
 * writes a preview of every page (pages are numbered from 1 across all inputs), then a worker
 * renders the pages queued in pageQueue at print resolution.
 */
public class Render {

    public enum ColorMode {color}

    public enum Error {pdfSecurity, pdfPwdError, fileError, unsupportedFormat}

    public interface Delegate {
        void renderDidStartJob(Render render);

        void renderDidFinishPageForPreview(Render render, int pageIndex, String filePath, AtomicBoolean shouldCancel);

        void renderDidFailedPageForPreview(Render render, int pageIndex, Error error);

        void renderDidFinishPageForPrint(Render render, int pageIndex, String filePath, AtomicBoolean shouldCancel);

        void renderDidFailedPageForPrint(Render render, int pageIndex, Error error);

        void renderDidEndJob(Render render);

        void renderDidEndPrintJob(Render render);
    }

    private static final float PREVIEW_DPI = 72, PRINT_DPI = 200;
    /** Longest side of an A4 page in points; images are scaled as if they filled it. */
    private static final float PAGE_POINTS = 842;
    private static final List<String> HEIF_BRANDS = Arrays.asList("heic", "heix", "hevc", "hevx", "heim", "heis", "hevm", "hevs", "mif1", "msf1");
    private static final Render instance = new Render();

    /** True while no job runs. */
    public final AtomicBoolean isAvailable = new AtomicBoolean(true);
    private final BlockingQueue<Integer> pageQueue = new LinkedBlockingQueue<>();
    private final Object jobLock = new Object();
    /** Page n of the job is pages.get(n - 1): {input file, page index in it}. */
    private final List<Object[]> pages = new ArrayList<>();
    private volatile AtomicBoolean cancel = new AtomicBoolean();
    private volatile Delegate delegate;
    private volatile String pdfPwd;
    private volatile String[] inputPaths;
    private volatile String workDirPath;
    private volatile boolean hasHeight;

    public static Render getInstance() {
        return instance;
    }

    public BlockingQueue<Integer> getPageQueue() {
        return pageQueue;
    }

    public Delegate getDelegate() {
        return delegate;
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public String getPdfPwd() {
        return pdfPwd;
    }

    public void setPdfPwd(String pdfPwd) {
        this.pdfPwd = pdfPwd;
    }

    public String[] getInputPaths() {
        return inputPaths;
    }

    public void setInputPaths(String[] inputPaths) {
        this.inputPaths = inputPaths;
    }

    public void setWorkDirPath(String workDirPath) {
        this.workDirPath = workDirPath;
    }

    /** true: each page is also rendered for print right after its preview. */
    public void setHasHeight(boolean hasHeight) {
        this.hasHeight = hasHeight;
    }

    public void stopRendering() {
        cancel.set(true);
    }

    /** Whether the file is a HEIF/HEIC image (an ISO media file with a HEIF brand). */
    public static boolean isHeif(String path) {
        byte[] head = new byte[12];
        try (InputStream in = new FileInputStream(path)) {
            if (in.read(head) < head.length) return false;
        } catch (IOException e) {
            return false;
        }
        return new String(head, 4, 4, StandardCharsets.US_ASCII).equals("ftyp")
                && HEIF_BRANDS.contains(new String(head, 8, 4, StandardCharsets.US_ASCII));
    }

    /** Renders the previews of all inputs on the calling thread, then starts the print pages. */
    public void startRendering(ColorMode mode) {
        boolean done = false;
        synchronized (jobLock) {
            AtomicBoolean stop = new AtomicBoolean();
            cancel = stop;
            isAvailable.set(false);
            pages.clear();
            pageQueue.clear();
            try {
                Delegate d = delegate;
                if (d != null) d.renderDidStartJob(this);
                for (String path : inputPaths == null ? new String[0] : inputPaths) {
                    try (Source source = new Source(new File(path))) {
                        for (int i = 0; i < source.pageCount(); i++) {
                            if (stop.get()) return;
                            pages.add(new Object[]{source.file, i});
                            int n = pages.size();
                            File png = write(source.render(i, PREVIEW_DPI), "preview", n);
                            if ((d = delegate) != null) d.renderDidFinishPageForPreview(this, n, png.getPath(), stop);
                            if (hasHeight && pageQueue.remove(n)) printPage(source, n, stop);
                        }
                    }
                }
                done = true;
            } catch (RenderError e) {
                Delegate d = delegate;
                if (d != null) d.renderDidFailedPageForPreview(this, pages.size() + 1, e.error);
                return;
            } finally {
                if (!done) isAvailable.set(true);
            }
            Delegate d = delegate;
            if (d != null) d.renderDidEndJob(this);
        }
        startHighJob();
    }

    /** Renders the pages in pageQueue at print resolution on a worker thread. */
    public void startHighJob() {
        if (pageQueue.isEmpty()) {
            isAvailable.set(true);
            return;
        }
        AtomicBoolean stop = cancel;
        new Thread(() -> {
            boolean failed = false;
            synchronized (jobLock) {
                isAvailable.set(false);
                Source source = null;
                Integer n;
                while (!stop.get() && (n = pageQueue.poll()) != null) {
                    if (n < 1 || n > pages.size()) continue;
                    Object[] page = pages.get(n - 1);
                    try {
                        if (source == null || !source.file.equals(page[0])) {
                            if (source != null) source.close();
                            source = new Source((File) page[0]);
                        }
                        printPage(source, n, stop);
                    } catch (RenderError e) {
                        failed = true;
                        Delegate d = delegate;
                        if (d != null) d.renderDidFailedPageForPrint(this, n, e.error);
                    }
                }
                if (source != null) source.close();
                isAvailable.set(true);
            }
            Delegate d = delegate;
            if (!failed && !stop.get() && d != null) d.renderDidEndPrintJob(this);
        }, "render-print").start();
    }

    private void printPage(Source source, int n, AtomicBoolean stop) throws RenderError {
        File png = write(source.render((Integer) pages.get(n - 1)[1], PRINT_DPI), "print", n);
        Delegate d = delegate;
        if (d != null) d.renderDidFinishPageForPrint(this, n, png.getPath(), stop);
    }

    private File write(Bitmap bitmap, String folder, int n) throws RenderError {
        File dir = new File(workDirPath != null ? workDirPath : System.getProperty("java.io.tmpdir"), "render/" + folder);
        File png = new File(dir, "page." + n + ".png");
        // written aside and then moved in place, so a page rendered again never shows half written
        File part = new File(dir, "page." + n + ".png." + Thread.currentThread().getId());
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(part)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            Files.move(part.toPath(), png.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            throw new RenderError(Error.fileError);
        } finally {
            bitmap.recycle();
        }
        return png;
    }

    private static class RenderError extends Exception {
        final Error error;

        RenderError(Error error) {
            this.error = error;
        }
    }

    /** One input file: a PDF (opened with pdfPwd) or an image. */
    private class Source implements AutoCloseable {
        final File file;
        private PDDocument pdf;
        private PDFRenderer renderer;

        Source(File file) throws RenderError {
            this.file = file;
            byte[] head = new byte[5];
            try (InputStream in = new FileInputStream(file)) {
                if (in.read(head) == head.length && new String(head, StandardCharsets.US_ASCII).equals("%PDF-")) {
                    pdf = PDDocument.load(file, pdfPwd == null ? "" : pdfPwd);
                    renderer = new PDFRenderer(pdf);
                    return;
                }
            } catch (InvalidPasswordException e) {
                throw new RenderError(TextUtils.isEmpty(pdfPwd) ? Error.pdfSecurity : Error.pdfPwdError);
            } catch (IOException e) {
                throw new RenderError(Error.fileError);
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), bounds);
            if (bounds.outWidth <= 0) throw new RenderError(Error.unsupportedFormat);
        }

        int pageCount() {
            return pdf != null ? pdf.getNumberOfPages() : 1;
        }

        Bitmap render(int index, float dpi) throws RenderError {
            try {
                if (pdf != null) return renderer.renderImage(index, dpi / 72, ImageType.RGB);
            } catch (IOException e) {
                throw new RenderError(Error.fileError);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            int longest = Math.max(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            while (longest / (options.inSampleSize * 2) >= PAGE_POINTS * dpi / 72) options.inSampleSize *= 2;
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
            if (bitmap == null) throw new RenderError(Error.fileError);
            return bitmap;
        }

        @Override
        public void close() {
            try {
                if (pdf != null) pdf.close();
            } catch (IOException ignored) {
                // nothing is left to release
            }
        }
    }
}
