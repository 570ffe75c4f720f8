/*
 * Static helpers for the app's local file storage, with no state of their own beyond the base
 * folders in StoragePaths and the current user id from UserManager. They copy, move and delete
 * file trees, unpack tar and tar.gz archives after checking every entry path against the target
 * folder, and create or locate book, chapter, font, APK and temporary files. Chapter paths are
 * keyed by user id plus book id, so chapter files are only found while the same user is active.
 * Smaller helpers guess a text file's charset, read and write whole text files, and sum and format
 * sizes.
 */
package com.zalratec.hailiangxs.utils;

import android.content.Context;
import android.os.Environment;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.zalratec.hailiangxs.StoragePaths;
import com.zalratec.hailiangxs.manager.UserManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.zip.GZIPInputStream;

import org.apache.commons.compress.archivers.ArchiveInputStream;
import org.apache.commons.compress.archivers.ArchiveStreamFactory;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;

public class StorageFileUtils {

    /**
     * Guesses a text file's charset, defaulting to GBK. A byte-order mark picks UTF-16LE (FF FE),
     * UTF-16BE (FE FF) or UTF-8 (EF BB BF). Otherwise bytes are scanned for the first multi-byte
     * UTF-8 pattern: for example E4 B8 AD gives UTF-8, while C4 E3 (a two-byte lead whose next
     * byte is not 80–BF) stops the scan and keeps GBK. Pure ASCII also stays GBK. Read errors are
     * printed and the guess so far is returned.
     */
    public static String detectCharset(String filePath) {
        String charset = "GBK"; // 默认
        byte[] first3Bytes = new byte[3];
        BufferedInputStream bis = null;
        try {
            boolean checked = false;
            bis = new BufferedInputStream(new FileInputStream(filePath));
            bis.mark(0);
            int read = bis.read(first3Bytes, 0, 3);
            // A read of -1 means the file is empty. A file of one or two bytes still goes on, with
            // the unread slots of first3Bytes left at zero.
            if (read == -1) {
                try {
                    if (bis != null) bis.close();
                } catch (IOException e) { e.printStackTrace(); }
                return charset; // 空文件按默认编码处理
            } else if (first3Bytes[0] == (byte) 0xFF && first3Bytes[1] == (byte) 0xFE) {
                charset = "UTF-16LE"; // 文件编码为 Unicode
                checked = true;
            } else if (first3Bytes[0] == (byte) 0xFE && first3Bytes[1] == (byte) 0xFF) {
                charset = "UTF-16BE"; // 文件编码为 Unicode big endian
                checked = true;
            } else if (first3Bytes[0] == (byte) 0xEF && first3Bytes[1] == (byte) 0xBB && first3Bytes[2] == (byte) 0xBF) {
                charset = "UTF-8"; // 文件编码为 UTF-8
                checked = true;
            }
            // The stream is never reset, so when there is no BOM the byte scan starts at the
            // fourth byte, after the three already read.
            bis.mark(0);
            if (!checked) {
                // Any byte from F0 up, or a continuation byte (80–BF) with no lead byte, ends the
                // scan and keeps GBK. Plain ASCII bytes match no branch, so the loop reads on.
                while ((read = bis.read()) != -1) {
                    if (read >= 0xF0)
                        break;
                    if (0x80 <= read && read <= 0xBF) // 单独出现BF以下的，也算是GBK
                        break;
                    // A two-byte lead followed by a continuation byte is also valid GBK, so the
                    // scan moves on without deciding. Any other second byte ends it as GBK.
                    if (0xC0 <= read && read <= 0xDF) {
                        read = bis.read();
                        if (0x80 <= read && read <= 0xBF) // 双字节 (0xC0 - 0xDF) (0x80 - 0xBF),也可能在GB编码内
                            continue;
                        else
                            break;
                    } else if (0xE0 <= read && read <= 0xEF) {// 也有可能出错，但是几率较小
                        // Only a full three-byte sequence (E0–EF, then two bytes in 80–BF) settles
                        // the answer as UTF-8, and the scan stops at the first one found.
                        read = bis.read();
                        if (0x80 <= read && read <= 0xBF) {
                            read = bis.read();
                            if (0x80 <= read && read <= 0xBF) {
                                charset = "UTF-8";
                                break;
                            } else
                                break;
                        } else
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return charset;
    }

    /**
     * 将字符串写入文件（耗时操作）
     * @param path 文件路径
     * @param str 需要写入的内容
     * @param append 是否追加内容
     */
    public static void writeStringToFile(String path, String str, boolean append) {

        // The string is encoded with the platform default charset. With append false the file is
        // truncated first. Errors are printed and swallowed, so the caller gets no sign that the
        // write failed.
        LogUtils.i("save:"+path);

        try {
            FileOutputStream fos = new FileOutputStream(path, append);

            fos.write(str.getBytes());
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only checks the per-user chapter path. Unlike getChapterFile, it never creates the file.
     */
    public static boolean isChapterFileExists(int bookId, int chapterId) {
        String path = getChapterFilePath(bookId, chapterId);
        return new File(path).exists();
    }

    //===============================================================
    //                                 目录（新）
    //===============================================================

    /**
     * 递归复制文件或文件夹
     * src 源文件夹
     * dest 目标地址文件夹
     */
    public static boolean copyRecursively(String src, String dest) {
        // This returns false when the source does not exist or when any file or nested copy fails.
        final File src_ = new File(src);
        // Names are appended straight onto dest, so dest must end with a separator. For example,
        // src "/a/" holding x.txt and sub/ with dest "/b/" copies to "/b/x.txt" and recurses into
        // "/b/sub/". Without the trailing slash it would write "/bx.txt".
        if (!src_.exists()) return false;
        if (src_.isDirectory()) {
            final File[] files = src_.listFiles();
            final File dir = new File(dest);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            boolean ok = true;
            // The loop keeps going after a failed entry, so the other entries are still copied and
            // only ok records the failure.
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    if (!copyRecursively(files[i].getPath() + "/", dest + files[i].getName() + "/")) {
                        ok = false;
                    }
                } else {
                    if (!copyFile(files[i].getPath(), dest + files[i].getName())) {
                        ok = false;
                    }
                }
            }
            return ok;
        } else {
            // A single file is copied into dest as a directory, keeping its own name; the copy
            // result is returned.
            return copyFileIntoDirectory(src, dest);
        }
    }

    /**
     * Copies one file in 1 KB chunks and overwrites toFile if it exists. Both streams are closed
     * by try-with-resources, and any exception returns false.
     */
    private static boolean copyFile(String file, String toFile) {
        try (
                InputStream fosFrom = new FileInputStream(file);
                OutputStream fosTo = new FileOutputStream(toFile)
        ) {
            byte bt[] = new byte[1024];
            int c;
            while ((c = fosFrom.read(bt)) > 0) {
                fosTo.write(bt, 0, c);
            }
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * 复制文件到文件夹
     * srcFile 源文件字符串
     * destDir 目标文件夹字符串
     */

    public static boolean copyFileIntoDirectory(String srcFile, String destDir) {
        // mkdir creates only the last path level, so this succeeds only when the parent of destDir
        // already exists.
        File dest = new File(destDir);
        if (!dest.exists()) {
            dest.mkdir();
        }
        // The target keeps the source's name. For example, destDir "/b" and srcFile "/a/x.txt"
        // give "/b/x.txt".
        destDir = destDir + "/" + new File(srcFile).getName();
        try {
            InputStream fosFrom = new FileInputStream(srcFile);
            OutputStream fosTo = new FileOutputStream(destDir);
            byte bt[] = new byte[1024];
            int c;
            while ((c = fosFrom.read(bt)) > 0) {
                fosTo.write(bt, 0, c);
            }
            fosFrom.close();
            fosTo.close();
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    public static boolean moveFile(String src, String dest) {
        // The source is deleted only when copyRecursively returns true, that is when every copy
        // succeeded.
        boolean res = copyRecursively(src, dest);
        // deleteRecursively ignores delete results, so the method returns true even if part of the
        // source could not be removed.
        if (res) {
            deleteRecursively(new File(src));
            return true;
        } else {
            return false;
        }
    }

    //===============================================================
    //                              解压
    //===============================================================

    private static File resolveEntryFile(String desPath, String entryName) throws IOException {
        // Both paths are canonicalized, which resolves "..", before they are compared. With base
        // "/data/out", an entry "../etc/x" resolves to "/data/etc/x" and is rejected. The trailing
        // separator in prefix keeps a sibling such as "/data/out2" from passing as inside
        // "/data/out".
        String basePath = new File(desPath).getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        File target = new File(desPath + File.separator + entryName);
        String targetPath = target.getCanonicalPath();
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Entry is outside of the target dir: " + entryName);
        }
        return target;
    }

    /**
     * Streams the file through gunzip and then the tar reader, one entry at a time. Each entry
     * path is checked with resolveEntryFile before anything is written. A rejected path or any I/O
     * error ends the whole extraction with false, and files already written are left in place.
     */
    public static boolean extractTarGz(String srcPath, String desPath) {

        try (
                FileInputStream fileInputStream = new FileInputStream(new File(srcPath));
                GZIPInputStream gzipIn = new GZIPInputStream(new BufferedInputStream(fileInputStream));
                ArchiveInputStream archiveInputStream = new ArchiveStreamFactory().createArchiveInputStream(ArchiveStreamFactory.TAR, gzipIn);
        ) {
            TarArchiveEntry tarArchiveEntry = null;
            while ((tarArchiveEntry = (TarArchiveEntry) archiveInputStream.getNextEntry()) != null) {
                if (tarArchiveEntry.isDirectory()) {
                    String name = tarArchiveEntry.getName();
                    String dirName = tarArchiveEntry.getName();
                    // The returned File is not used; the call is there only so an escaping
                    // directory entry throws before makeDirectories runs.
                    resolveEntryFile(desPath, dirName);
                    makeDirectories(desPath, dirName);
                } else {
                    File tarFile = resolveEntryFile(desPath, tarArchiveEntry.getName());
                    // Creates the entry's parent folders, since tar archives need not list
                    // directory entries before the files inside them.
                    makeDirectories(tarFile.getParent() + File.separator, null);
                    try (
                            OutputStream outputStream = new FileOutputStream(tarFile, false);
                    ) {
                        byte[] bt = new byte[2048];
                        int count;
                        // read returns -1 at the end of the current entry, so each file gets only
                        // its own bytes.
                        while ((count = archiveInputStream.read(bt)) != -1) {
                            outputStream.write(bt, 0, count);
                        }
                    }
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Works like extractTarGz, except that each file's content is first buffered fully in memory
     * and then written in one call. A failure while writing one file is printed and skipped, and
     * the loop goes on to the next entry. Path-check and archive errors outside that block still
     * end the extraction with false.
     */
    public static boolean extractTarGzSafe(String srcPath, String desPath) {

        try (
                FileInputStream fileInputStream = new FileInputStream(new File(srcPath));
                GZIPInputStream gzipIn = new GZIPInputStream(new BufferedInputStream(fileInputStream));
                ArchiveInputStream archiveInputStream = new ArchiveStreamFactory().createArchiveInputStream(ArchiveStreamFactory.TAR, gzipIn);
        ) {
            TarArchiveEntry tarArchiveEntry = null;
            while ((tarArchiveEntry = (TarArchiveEntry) archiveInputStream.getNextEntry()) != null) {
                if (tarArchiveEntry.isDirectory()) {
                    String name = tarArchiveEntry.getName();
                    String dirName = tarArchiveEntry.getName();
                    resolveEntryFile(desPath, dirName);
                    makeDirectories(desPath, dirName);
                } else {
                    File tarFile = resolveEntryFile(desPath, tarArchiveEntry.getName());
                    makeDirectories(tarFile.getParent() + File.separator, null);
                    // The output file is opened and truncated before its data is read, so a failed
                    // entry can leave an empty or partial file behind.
                    try (
                            OutputStream outputStream = new FileOutputStream(tarFile, false);
                    ) {
                        try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream()) {
                            byte[] bt = new byte[2048];
                            int count;
                            while ((count = archiveInputStream.read(bt)) != -1) {
                                byteArrayOutputStream.write(bt, 0, count);
                            }
                            // 将数据写入到指定文件
                            outputStream.write(byteArrayOutputStream.toByteArray());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same flow as extractTarGzSafe, but for an uncompressed tar, so the file stream is read by
     * the tar reader directly with no gzip layer.
     */
    public static boolean extractTar(String srcPath, String desPath) {

        try (
                FileInputStream fileInputStream = new FileInputStream(new File(srcPath));
                ArchiveInputStream archiveInputStream = new ArchiveStreamFactory().createArchiveInputStream(ArchiveStreamFactory.TAR, fileInputStream);
        ) {
            TarArchiveEntry tarArchiveEntry = null;
            while ((tarArchiveEntry = (TarArchiveEntry) archiveInputStream.getNextEntry()) != null) {
                if (tarArchiveEntry.isDirectory()) {
                    String name = tarArchiveEntry.getName();
                    String dirName = tarArchiveEntry.getName();
                    resolveEntryFile(desPath, dirName);
                    makeDirectories(desPath, dirName);
                } else {
                    File tarFile = resolveEntryFile(desPath, tarArchiveEntry.getName());
                    makeDirectories(tarFile.getParent() + File.separator, null);
                    try (OutputStream outputStream = new FileOutputStream(tarFile, false);
                         ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream()) {
                        byte[] bt = new byte[2048];
                        int count;
                        while ((count = archiveInputStream.read(bt)) != -1) {
                            byteArrayOutputStream.write(bt, 0, count);
                        }
                        // 将数据写入到指定文件
                        outputStream.write(byteArrayOutputStream.toByteArray());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }

    }


    //===============================================================
    //                                读写 / 创建 / 存在判断
    //===============================================================

    // 覆盖
    public static File createUpgradeApkFile() {
        // The name is fixed, so each call deletes the previous upgrade file and returns a fresh
        // empty file at the same path.
        String path = StoragePaths.DATA_DIR + "/upgrade.apk";
        File apk = new File(path);
        if (apk.exists()) {
            apk.delete();
        }
        StorageFileUtils.createNewFileWithParents(apk);
        return apk;
    }

    // 获取 apk 下载保存用的文件
    public static File getApkDownloadFile(String url) {
        // The local name is the last segment of the URL, as given by FileUtils.getFileName.
        String apiName = FileUtils.getFileName(url);
        apiName = FileUtils.getFileName(url);
        String path = StoragePaths.APK_DIR + apiName;
        File localApk = new File(path);
        if (localApk.exists()) {
            // An existing file larger than 5 MB (5 × 1024 × 1024 = 5,242,880 bytes) is taken as
            // already downloaded and returned as is. A smaller one is deleted and recreated empty
            // for a new download.
            if (localApk.length() > 5 * 1024 * 1024) {
                LogUtils.e("==========>>>> apk 已存在 = " + path);
                return localApk;
            } else {
                localApk.delete();
            }
        }
        LogUtils.e("==========>>>> apk 创建下载 = " + path);
        StorageFileUtils.createNewFileWithParents(localApk);
        return localApk;
    }

    // 获得书籍文件夹
    public static File getOrCreateBookDirectory(int bookId) {
        // The book folder is BOOK_DIR plus the book id with no user id, unlike the per-user
        // chapter paths below.
        File dir = getBookDir(bookId);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    // 创建文件夹
    public static void makeDirectories(String str1, String str2) {

        // str2 is used only when it is not blank. For example, ("/out", "a/b/") gives "/out/a/b/",
        // and ("/out", null) gives "/out". mkdirs also creates missing parents, and its result is
        // ignored.
        File dir = new File(str1);

        if (str2 != null && !str2.trim().equals("")) {
            dir = new File(str1 + File.separator + str2);
        }

        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
    }

    /**
     * 根据文件路径创建文件
     *
     * @param file 文件
     */
    public static String createNewFileWithParents(File file) {
        // Returns the absolute path only when the parent already existed. When parents had to be
        // created first, it returns "" even if creation worked. Exceptions are printed and also
        // give "". The callers in this class ignore the return value.
        try {
            if (file.getParentFile().exists()) {
                LogUtils.i("----- 创建文件" + file.getAbsolutePath());
                file.createNewFile();
                return file.getAbsolutePath();
            } else {
                file.getParentFile().mkdirs();
                file.createNewFile();
                LogUtils.i("----- 创建文件" + file.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // 创建字体缓存临时文件
    public static File createFontTempFile() {
        // The name uses the current millisecond, so two calls in the same millisecond share one
        // path, and the second simply returns the existing file.
        String path = StoragePaths.FONT_DIR + File.separator + "font_" + System.currentTimeMillis();
        File tempFontFile = new File(path);
        if (!tempFontFile.exists()) {
            StorageFileUtils.createNewFileWithParents(tempFontFile);
        }
        return tempFontFile;
    }

    /**
     * 判断外部存储是否已挂载
     *
     * @return true: 已挂载；false：未挂载
     */
    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 返回cache目录路径
     */
    public static synchronized String getCachePath(Context context) {
        // Uses the external cache folder when storage is mounted and Android returns a folder, and
        // the internal cache folder otherwise. The method is synchronized on the class, as is
        // getFilesPath.
        File path = null;
        if (isExternalStorageMounted()) {  //判断外部存储是否可用
            path = context.getExternalCacheDir();  //获取外部缓存目录
        }
        if (path == null) {
            path = context.getCacheDir();
        }
        return path.getPath();
    }

    /**
     * 返回files目录路径
     */
    public static synchronized String getFilesPath(Context context) {
        // Same fallback as getCachePath, using the app's external files folder and then the
        // internal files folder.
        File path = null;
        if (isExternalStorageMounted()) {
            path = context.getExternalFilesDir(null);
        }
        if (path == null) {
            path = context.getFilesDir();
        }
        return path.getPath();
    }

    /*
     *  创建新的临时文件对象
     */
    public static File createTempFile() {
        // The name is DATA_DIR/tmp__ followed by the current millisecond, with the same
        // same-millisecond reuse as createFontTempFile.
        String path = StoragePaths.DATA_DIR + "/tmp__" + System.currentTimeMillis();
        File newTempFile = new File(path);
        if (!newTempFile.exists()) {
            StorageFileUtils.createNewFileWithParents(newTempFile);
        }
        return newTempFile;
    }

    public static File createIdTimestampFile(int id) {
        // For example, id 7 at millisecond 1000 gives DATA_DIR/7_1000.
        String path = StoragePaths.DATA_DIR + "/" + id + "_" + System.currentTimeMillis();
        File newTempFile = new File(path);
        if (!newTempFile.exists()) {
            StorageFileUtils.createNewFileWithParents(newTempFile);
        }
        return newTempFile;
    }

    // 递归删除所有文件
    public static void deleteRecursively(File fileOrDirectory) {
        // Children are removed first because File.delete fails on a non-empty folder. All delete
        // results are ignored.
        if (fileOrDirectory.isDirectory()) {
            File[] files = fileOrDirectory.listFiles();
            for (File child : files) {
                deleteRecursively(child);
            }
        } else {
            fileOrDirectory.delete();
        }
        // Removes the folder itself once its children are gone. For a plain file this is a second,
        // harmless delete call.
        fileOrDirectory.delete();
    }

    // 删除文件树
    public static boolean deleteFileTree(File dir) throws IOException {
        // The result is that of deleting dir itself. A child that could not be removed shows up
        // only because the final delete of the non-empty folder then fails. Null or a missing path
        // returns false, and caught exceptions also return false.
        try {
            if (dir != null && dir.isFile()) {
                return dir.delete();
            } else if (dir != null && dir.isDirectory()) {
                File[] files = dir.listFiles();
                if (files == null || files.length == 0) {
                    return dir.delete();
                }
                for (int i = 0; i < files.length; i++) {
                    boolean error = deleteFileTree(files[i]);
                }
                return dir.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    // 读取文件
    public static String readFileToString(String path) {
        // Returns null if the file is missing or reading fails. Each line is re-joined with '\n',
        // so CRLF endings become LF and the result always ends with a newline, even when the file
        // did not. Text is decoded with the default charset.
        File localFile = new File(path);
        if (!localFile.exists()) {
            return null;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(path)));
            StringBuilder text = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
            return text.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    //===============================================================
    //                                辅助
    //===============================================================

    public static String formatFileSize(long length) {
        // Picks the largest unit below the length and shows one decimal place. For example, 500
        // gives "500.0B", 1536 gives "1.5KB" and 1073741824 gives "1.0G".
        DecimalFormat df = new DecimalFormat("0.0");
        String memory = "";
        long KB = 1024;
        long MB = KB * KB;
        long GB = KB * KB * KB;

        if (length < KB) {// 小于 1KB
            memory = df.format((double) length) + "B";
        } else if (length < MB) {// 小于 1MB
            memory = df.format((double) length / KB) + "KB";
        } else if (length < GB) {// 小于 1G
            memory = df.format((double) length / MB) + "MB";
        } else {
            memory = df.format(((double) length / GB)) + "G";
        }
        return memory;
    }

    /**
     * Sums file lengths recursively. A missing path, a plain file, an unreadable folder or an
     * empty folder gives 0. An exception partway through is printed and the partial sum is
     * returned.
     */
    public static long getFolderSize(String fullPath) throws Exception {

        File fulldir = new File(fullPath);

        long size = 0;
        try {
            File flist[] = fulldir.listFiles();
            if (flist == null || flist.length == 0) return 0;
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    size = size + getFolderSize(flist[i].getAbsolutePath());
                } else {
                    size = size + flist[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return size;
    }

    //===============================================================

    public static File getBaseDir() {
        return new File(StoragePaths.BOOK_DIR);
    }

    public static File getBookDir(int bookId) {
        return new File(StoragePaths.BOOK_DIR + bookId);
    }

    public static String getChapterListPath(int bookId) {
        // For example, uid 42 and book 7 give BOOK_DIR + "42-7/list.txt", so each user keeps a
        // separate chapter list per book.
        return StoragePaths.BOOK_DIR + UserManager.INSTANCE.getUid() + "-" + bookId + File.separator + "list.txt";
    }

    public static String getChapterFilePath(int bookId, int chapterId) {
        // Shares the uid-bookId folder with the chapter list. For example, chapter 3 of book 7 for
        // uid 42 gives BOOK_DIR + "42-7/3.txt".
        return StoragePaths.BOOK_DIR + UserManager.INSTANCE.getUid() + "-" + bookId + File.separator + chapterId + ".txt";
    }

    public static File getChapterListFile(int bookId) {
        // Creates an empty list file, along with its folders, the first time it is asked for.
        File chapterList = new File(getChapterListPath(bookId));
        if (!chapterList.exists()) {
            createNewFileWithParents(chapterList);
        }
        return chapterList;
    }

    public static File getChapterFile(int bookId, int chapterId) {
        File chapterFile = null;
        // Exceptions are swallowed, so a File is returned even when creation failed. The result is
        // null only if building the path itself throws.
        try {
            chapterFile = new File(getChapterFilePath(bookId, chapterId));
            if (!chapterFile.exists()) {
                StorageFileUtils.createNewFileWithParents(chapterFile);
            }
        } catch (Exception e) {
        }
        return chapterFile;
    }

    public static String getFontPath(String path) {
        // For example, "kai" gives FONT_DIR + "/kai.ttf". Nothing is created or checked here.
        return StoragePaths.FONT_DIR + File.separator + path + ".ttf";
    }

    public static File getFontFile(String path) {
        return new File(getFontPath(path));
    }

}
