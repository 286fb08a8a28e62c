/*
 * Builds the app's storage folder paths and performs basic copy, rename, delete and probe
 * operations on files. getMainPath picks the root: on API 29 (Q) and below it is a folder under
 * shared external storage, and above that it is the app-specific external files dir. The office,
 * scan, temp and crash getters append a subfolder and run mkdirs on first use, so callers can
 * append a file name straight onto the returned string. The share, scan-history and ID-copy
 * folders are built from getExternalFilesDir directly rather than from getMainPath. Byte copies
 * stream through a 1 KB buffer, with saveFile and saveFileByUri delegating to saveFileByPath. No
 * state is kept, so every call recomputes its path.
 */
package fileUtils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import com.zaltalor.mobileprint.base.ProductFlavorsCommonFunction;

import com.blankj.utilcode.util.Utils;
import com.example.model_common.LogUtil;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import ixteMex.params.CommonVariables;

import sharepresenter.ShareCommon;

import utils.CommonApp;

public class FileUtil {
    /**
     * 判断文件是否存在
     *
     * @param path 文件路径
     */
    public static boolean checkFileExist( final String path ) {
        // A null or empty path reports false without touching the file system.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists();
    }

    /**
     * 获取主文件路径
     */
    public static String getMainPath() {//Android 11 适配
        // The suffix appended here comes from ProductFlavorsCommonFunction.fileUtilMainPath, while
        // the branch for newer API levels returns the bare external files dir with no suffix.
        if (Build.VERSION.SDK_INT<=Build.VERSION_CODES.Q){
            return Environment.getExternalStorageDirectory().getPath() + ProductFlavorsCommonFunction.fileUtilMainPath;
        }else {
            return Utils.getApp().getExternalFilesDir(null).getPath();
        }
    }

    /**
     * Office 文件路径
     */
    public static String getOfficePath() {
        // The log records whether mkdirs succeeded, but the path is returned either way, always
        // ending in "/office/".
        File mFile = new File(getMainPath() + "/office/");
        if (!mFile.exists()) {
            boolean mSuccess = mFile.mkdirs();
            Log.w("ceshi", "Office路径创建：" + mSuccess);
        }
        return getMainPath() + "/office/";
    }

    /**
     * 扫描图片路径
     */
    public static String getScanPath() {
        // The result ends with a separator, for example <main>/temp/scan/. Because scan sits
        // inside temp and File.delete fails on a non-empty directory, clearTempPath leaves scan in
        // place while it still holds files.
        File mFile = new File(getMainPath() + File.separator + "temp" + File.separator + "scan" + File.separator);
        if (!mFile.exists()) {
            boolean mSuccess = mFile.mkdirs();
            Log.w("ceshi", "Scan路径创建：" + mSuccess);
        }
        return getMainPath() + File.separator + "temp" + File.separator + "scan" + File.separator;
    }

    /**
     * 分享生成的文件路径
     */
    public static File getSharePath() {
        // Unlike the other getters, this one returns the File itself and takes the app external
        // dir whatever the API level.
        String mPath = Utils.getApp().getExternalFilesDir(null).getPath() + "/shareHistory/";
        File mFile = new File(mPath);
        if (!mFile.exists()) {
            boolean mSuccess = mFile.mkdirs();
            Log.w("ceshi", "Share路径创建：" + mSuccess);
        }
        return mFile;
    }

    /**
     * 临时文件路径
     */
    public static String getTempPath() {
        File mFile = new File(FileUtil.getMainPath() + File.separator + "temp" + File.separator);
        if (!mFile.exists()) {
            boolean mSuccess = mFile.mkdirs();
            Log.w("ceshi", "temp路径创建：" + mSuccess);
        }
        return FileUtil.getMainPath() + File.separator + "temp" + File.separator;
    }
    //清理临时文件
    public static void clearTempPath(){
        // getTempPath has already tried mkdirs, so this branch runs again only when that creation
        // failed or a plain file occupies the path.
        File tempPath = new File(getTempPath());
        if (!tempPath.exists()||!tempPath.isDirectory()){
            tempPath.mkdirs();
        }else {
            // Only the direct children are removed. A subfolder that still has contents fails to
            // delete and stays.
            File[]files = tempPath.listFiles();
            for (File file:files){
                file.delete();
            }
        }
    }


    /**
     * 获取应用内部资源文件目录
     *
     * @return 资源文件目录
     */
    public static File getResourcesPath() {
        // This only names the "do" folder under internal storage; it is not created here, so
        // writers must create it first.
        return new File(Utils.getApp().getFilesDir().getAbsolutePath() + File.separator + "do");
    }


    /**
     * 判断文件是否存在
     *
     * @param strFile
     */
    public static boolean isExists(String strFile) {
        // Unlike checkFileExist, a null path makes the File constructor throw
        // NullPointerException, which is caught here and turned into false.
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * 保存文件
     */
    public static void saveFile(FileInputStream mInputSream, String saveName) {
        // getTempPath ends with a separator, so saveName is appended directly; slashes in saveName
        // become subfolders that saveFileByPath creates.
        saveFileByPath(mInputSream, getTempPath() + saveName);
    }

    /**
     * 复制文件
     */
    public static void saveFileByPath(FileInputStream mInputSream, String savePath) {
        // The parent folder is taken from the text up to the last "/", so "/a/b/c.pdf" makes
        // "/a/b/" before the file is opened.
        Log.w("ceshi", "保存路径：" + savePath);

        //新建文件路径
        File mDir = new File(savePath.substring(0, savePath.lastIndexOf("/") + 1));
        //当所需文件的目录结构不存在时创建它的所有父路径
        if (!mDir.exists()) {
            boolean mSuccess = mDir.mkdirs();
            Log.w("ceshi", "临时文件路径创建：" + mSuccess);
        }

        File mFile = new File(savePath);
        LogUtil.v("saveFileByPath=" + savePath);
        try {
            // Opening the stream truncates any existing file at savePath.
            FileOutputStream fos = new FileOutputStream(mFile);
            byte[] buf = new byte[1024];
            int len = 0;
            // read returns -1 at the end of the stream; only len bytes are written so the last
            // partial chunk adds no stale buffer bytes.
            while ((len = mInputSream.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            // The caller's stream is closed here, so the caller must not read from it afterward.
            mInputSream.close();
            fos.close();
        } catch (Exception e) {
            // Failures are only logged, so the caller gets no signal that the copy is missing or
            // partial.
            LogUtil.v("saveFileByPathException=" + e.toString());
        }
    }

    /**
     * Same steps as the FileInputStream overload. Java binds FileInputStream arguments to that
     * overload at compile time, so this one serves other InputStream types.
     */
    public static void saveFileByPath(InputStream mInputSream, String savePath) {
        Log.w("ceshi", "保存路径：" + savePath);

        //新建文件路径
        File mDir = new File(savePath.substring(0, savePath.lastIndexOf("/") + 1));
        //当所需文件的目录结构不存在时创建它的所有父路径
        if (!mDir.exists()) {
            boolean mSuccess = mDir.mkdirs();
            Log.w("ceshi", "临时文件路径创建：" + mSuccess);
        }

        File mFile = new File(savePath);

        LogUtil.v("saveFileByPath=" + savePath);
        try {
            FileOutputStream fos = new FileOutputStream(mFile);
            byte[] buf = new byte[1024];
            int len = 0;
            while ((len = mInputSream.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            mInputSream.close();
            fos.close();
        } catch (Exception e) {
            LogUtil.v("saveFileByPathException=" + e.toString());
        }
    }

    /**
     * 保存Bitmap为图片
     */
    public static void saveBitmap(Bitmap b, String strFileName) {
        try {
            File myCaptureFile = new File(strFileName);

            // createNewFile needs the parent folder to exist, since it is not created here;
            // otherwise the IOException lands in the catch below.
            if (!myCaptureFile.exists()) {
                myCaptureFile.createNewFile();
            }
            FileOutputStream out;
            out = new FileOutputStream(strFileName);
            // The image is always written as JPEG at quality 100, whatever extension strFileName
            // carries.
            b.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 清空文件或文件夹
     *
     * @param path
     */
    public static boolean clearPath(String path) {
        File file = new File(path);
        // For a directory, only its direct children are deleted and true is returned even if some
        // deletions fail; the directory itself stays. For a file, the result of delete is
        // returned, which is false when the file is missing.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File child : files) {
                child.delete();
            }

            return true;
        } else {
            return file.delete();
        }
    }

    public static String reName(String oldPath, String name) {
        File oldFile = new File(oldPath);
        if (oldFile.exists()) {
            // The old extension is kept. For example, "/d/a.pdf" with name "b" becomes "/d/b.pdf".
            String newFilePath = oldFile.getParent() + "/" + name + (oldPath.lastIndexOf(".") != -1 ? oldPath.substring(oldPath.lastIndexOf(".")) : "");
            if (oldFile.renameTo(new File(newFilePath))) {
                return newFilePath;
            }
        }

        // A missing file or a failed rename returns oldPath unchanged, so callers detect failure
        // by comparing the result with oldPath.
        return oldPath;
    }


    public static String createPhotoFile(Activity activity, String fileName) throws IOException {
        // The default name "JPG_yyyyMMdd_HHmmss_" has no extension, and a non-empty fileName
        // replaces it entirely.
        String timeStamp = "JPG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";
        if (!TextUtils.isEmpty(fileName)) {
            timeStamp = fileName;
        }
        // The file goes to the public Pictures/Screenshots folder rather than to app-specific
        // storage.
        String directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/Screenshots/";
        File path = new File(directory);
        if (!path.exists()) {
            path.mkdirs();
        }
        File file = new File(directory + timeStamp);
        // An existing file of that name is reused as is, not emptied.
        if (!file.exists()) {
            file.createNewFile();
        }
        return file.getAbsolutePath();
    }

    public static String getScanImageDir(Activity activity) {
        // This only builds the path to the scanHistory folder that createImageFile fills; the
        // folder is not created here.
        String directory = activity.getExternalFilesDir("").getAbsolutePath();
        directory += "/scanHistory/";

        return directory;
    }

    /**
     * Same naming and creation as createPhotoFile, but inside the app-specific scanHistory folder.
     */
    public static String createImageFile(Activity activity, String fileName) throws IOException {
        String timeStamp = "JPG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";
        if (!TextUtils.isEmpty(fileName)) {
            timeStamp = fileName;
        }
        String directory = activity.getExternalFilesDir("").getAbsolutePath();
        directory += "/scanHistory/";
        File path = new File(directory);
        if (!path.exists()) {
            path.mkdirs();
        }
        File file = new File(directory + timeStamp);
        if (!file.exists()) {
            file.createNewFile();
        }
        return file.getAbsolutePath();
    }

    /**
     * fileName is used verbatim. saveFileByUri calls this and then overwrites the file's contents.
     */
    public static String createShareFile(Activity activity, String fileName) throws IOException {
        String directory = activity.getExternalFilesDir("").getAbsolutePath();
        directory += "/shareHistory/";
        File path = new File(directory);
        if (!path.exists()) {
            path.mkdirs();
        }
        File file = new File(directory + fileName);
        if (!file.exists()) {
            file.createNewFile();
        }
        return file.getAbsolutePath();
    }

    public static String createShareIDFile(Activity activity, String IDImagePath) throws IOException {
        String directory = activity.getExternalFilesDir("").getAbsolutePath();
        directory += "/tempShareIDPath/";
        File path = new File(directory);
        if (!path.exists()) {
            path.mkdirs();
        }

        // Given a path, the file is copied into tempShareIDPath under its own name and "" is
        // returned. Otherwise a new "ID_<yyyyMMdd_HHmmss>.pdf" path is returned without creating
        // the file.
        if (!TextUtils.isEmpty(IDImagePath)) {
            File oldFile = new File(IDImagePath);
            copyFile(IDImagePath, directory + oldFile.getName());
            return "";
        } else {
            String timeStamp = "ID_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".pdf";
            return directory + timeStamp;
        }
    }

    public static String saveFileByUri(Activity activity, String filePath, Uri fileUri) {
        LogUtil.v("==========" + filePath);
        // Keeps the last path segment, so "/x/y/report.pdf" saves as "report.pdf" in shareHistory.
        String[] fileNameTemp = filePath.split("/");
        String fileName = filePath;
        if (fileNameTemp.length > 0) {
            fileName = fileNameTemp[fileNameTemp.length - 1];
        }

        try {
            String savePath = createShareFile(activity, fileName);

            ParcelFileDescriptor parcelFileDescriptor =
                    activity.getContentResolver().openFileDescriptor(fileUri, "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            FileInputStream inputStream = new FileInputStream(fileDescriptor);
            // saveFileByPath closes the input stream; the descriptor is closed afterwards.
            FileUtil.saveFileByPath(inputStream, savePath);
            parcelFileDescriptor.close();

            // Copy errors are logged inside saveFileByPath and not rethrown, so savePath is
            // returned once the descriptor has opened.
            return savePath;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns "" when createShareFile or opening the URI throws.
        return "";
    }

    public static boolean isImageFile(String fileName) {
        File file = new File(fileName);
        if (file.exists()) {
            String filePath = file.getName();
            // Matching uses the lower-cased name, so ".PDF" counts too. An existing file with any
            // other extension, or none, yields true, while a missing file yields false.
            if (filePath.toLowerCase().endsWith(".txt")//txt
                    || filePath.toLowerCase().endsWith(".doc")
                    || filePath.toLowerCase().endsWith(".docx")//Word
                    || filePath.toLowerCase().endsWith(".xls")
                    || filePath.toLowerCase().endsWith(".xlsx")//Excel
                    || filePath.toLowerCase().endsWith(".ppt")
                    || filePath.toLowerCase().endsWith(".pptx")//PowerPoint
                    || filePath.toLowerCase().endsWith(".pdf")//Pdf
            ) {

                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }


    public static boolean reNameBool(String oldPath, String name) {
        File oldFile = new File(oldPath);
        if (oldFile.exists()) {
            // Builds the same new path as reName, but reports only whether the rename succeeded.
            String newFilePath = oldFile.getParent() + "/" + name + (oldPath.lastIndexOf(".") != -1 ? oldPath.substring(oldPath.lastIndexOf(".")) : "");
            Log.w("ceshi", "修改后的路径：" + newFilePath);
            if (oldFile.renameTo(new File(newFilePath))) {
                return true;
            }
        }

        return false;
    }

    public static String getSize(File file) {

        if (file.exists()) {
            // Integer division truncates, so 2047 bytes shows as "1 KB". A missing file gives "0B"
            // with no space.
            if (file.length() < 1024) {
                return file.length() + " B";
            } else {
                return file.length() / 1024 + " KB";
            }
        }
        return "0B";
    }

    public static File createImageFile(Activity activity) throws IOException {
        // createTempFile inserts a unique part between the prefix and ".jpg" and creates the empty
        // file, so repeated calls within one second do not collide.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        String imageFileName = ShareCommon.fileTypeScan + "_" + timeStamp + "_";

        File path = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",              /* suffix */
                path      /* directory */
        );
        return image;
    }

    public static boolean copyFile(String oldPath, String newPath) {
        try {

            File oldFile = new File(oldPath);
            // Existence, regular-file type and readability are checked before any stream opens,
            // and each failure is logged and returns false.
            if (!oldFile.exists()) {
                Log.e("--Method--", "copyFile:  oldFile not exist.");
                return false;
            } else if (!oldFile.isFile()) {
                Log.e("--Method--", "copyFile:  oldFile not file.");
                return false;
            } else if (!oldFile.canRead()) {
                Log.e("--Method--", "copyFile:  oldFile cannot read.");
                return false;
            }

            FileInputStream fileInputStream = new FileInputStream(oldPath);
            // newPath is created or truncated, and its parent folder must already exist.
            FileOutputStream fileOutputStream = new FileOutputStream(newPath);
            byte[] buffer = new byte[1024];
            int byteRead;
            while (-1 != (byteRead = fileInputStream.read(buffer))) {
                fileOutputStream.write(buffer, 0, byteRead);
            }
            fileInputStream.close();
            fileOutputStream.flush();
            fileOutputStream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();

            // Any I/O error during the copy yields false.
            return false;
        }
    }

    /**
     * 获取文件扩展名
     * @param filename
     */
    public static String getExtensionName(String filename) {
        // For example, "a.pdf" gives "pdf", while "a" or "a." returns the whole name unchanged;
        // null returns null.
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            if ((dot >-1) && (dot < (filename.length() - 1))) {
                return filename.substring(dot + 1);
            }
        }
        return filename;
    }

    /**
     * 获取专属存储空间
     */
    public static String getDataPath() {
        String dataPath;
        // When storage is mounted, the path is customAppPath plus "/albumCache" under the app
        // external dir; otherwise it is the internal files dir. The folder is not created here.
        if (isExistSDcard()) {
            dataPath = CommonApp.app.getExternalFilesDir("").getAbsolutePath() + CommonVariables.GlobalPath.customAppPath + "/albumCache";
        } else {
            dataPath = CommonApp.app.getFilesDir().getPath();
        }
        // Callers can append a file name because the path always ends in "/".
        if (!dataPath.endsWith(("/"))) {
            dataPath = dataPath + "/";
        }
        return dataPath;
    }

    /**
     * 判断SD卡是否存在
     */
    public static boolean isExistSDcard() {
        // Only MEDIA_MOUNTED counts, so read-only or removed storage returns false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * 获取crash文件存放路径
     */
    public static String getCrashPath() {
        // Ends with a separator, so crash file names can be appended directly.
        String mPath = getMainPath() +File.separator + "crash" + File.separator;


        File mFile = new File(mPath);
        if (!mFile.exists()) {
            boolean mSuccess = mFile.mkdirs();
            Log.w("ceshi", "crash 路径创建：" + mSuccess);
        }

        return mPath;
    }

}
