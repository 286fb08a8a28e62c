package com.zaltalor.mobileprint.modules.homePage.document.presenter;

import android.os.Environment;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.zaltalor.mobileprint.modules.homePage.document.model.FileBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The documents on the phone's storage (PDF, Word, PowerPoint, Excel and text files), found in
 * the background; the local document list shows them.
 */
public class SearchFileModel {

    public static final List<String> documentExtensions = Arrays.asList("pdf", "doc", "docx", "ppt", "pptx", "xls", "xlsx", "txt");
    private static final SearchFileModel instance = new SearchFileModel();

    private final MutableLiveData<List<FileBean>> files = new MutableLiveData<>(new ArrayList<>());
    private final AtomicBoolean searching = new AtomicBoolean();

    public static SearchFileModel getInstance() {
        return instance;
    }

    /**
     * Looks for the documents again; a call while a search runs is ignored.
     */
    public void startSearchFile() {
        if (!searching.compareAndSet(false, true)) return;
        new Thread(() -> {
            List<FileBean> found = new ArrayList<>();
            for (File file : findFiles(documentExtensions)) {
                found.add(new FileBean(file.getName(), file.getPath(),
                        TimeUtils.millis2String(file.lastModified(), "yyyy-MM-dd HH:mm"),
                        ConvertUtils.byte2FitMemorySize(file.length())));
            }
            files.postValue(found);
            searching.set(false);
        }, "search-file").start();
    }

    /**
     * The documents of the last search, newest first.
     */
    public LiveData<List<FileBean>> getFiles() {
        return files;
    }

    /**
     * The files on the phone's storage with one of these (lower-case) extensions, newest first.
     * Hidden folders and the apps' own folder (Android) are left out.
     */
    public static List<File> findFiles(List<String> extensions) {
        File root = Environment.getExternalStorageDirectory();
        List<File> found = new ArrayList<>();
        walk(root, new File(root, "Android"), extensions, found);
        found.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return found;
    }

    private static void walk(File dir, File skip, List<String> extensions, List<File> found) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            String name = child.getName();
            if (name.startsWith(".") || child.equals(skip)) continue;
            if (child.isDirectory()) {
                walk(child, skip, extensions, found);
            } else if (extensions.contains(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT))) {
                found.add(child);
            }
        }
    }
}
