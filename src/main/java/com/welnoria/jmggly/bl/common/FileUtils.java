/*
 * Static helpers for listing, reading, writing, copying, moving and deleting files by path.
 * canReadPath, isReadableFile and writeFile first ask StoragePermissionHelper for
 * MANAGE_EXTERNAL_STORAGE and give up quietly without it, while the other helpers go straight to
 * java.io.File. Most failures come back as false, 0, "" or a printed stack trace rather than an
 * exception; only listFiles and copyFileContents declare IOException. deleteFilesInDir and
 * deleteDir call each other to empty and remove a tree, copyFile wraps copyFileContents, and
 * copyRawResource hands its stream to saveStreamToFile.
 */
package com.welnoria.jmggly.bl.common;

import android.Manifest;
import android.content.Context;

import com.welnoria.jmggly.permission.StoragePermissionHelper;

import lib.core.util.LogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

    /**
     * Log tag used only when writeFile catches an exception.
     */
    private static final String TAG = "\u7383\u8ec1\u5feb\u73d9\u5567\u945c\u7246\u7562";

    // 读取文件列表
    public static List<File> listFiles(String path)
            throws FileNotFoundException, IOException {
        // Walks the tree depth-first and returns one flat list of regular files; directories are
        // never added. A missing path gives an empty list, and so does a path naming a regular
        // file, since only directories are expanded.
        List<File> fileList = new ArrayList<File>();
        try {
            File file = new File(path);
            if (!file.exists()) {
                return fileList;
            }
            if (file.isDirectory()) {
                String[] fileName = file.list();
                for (int i = 0; i < fileName.length; i++) {
                    File filetmp = new File(path + File.separator + fileName[i]);
                    if (!filetmp.isDirectory()) {
                        fileList.add(filetmp);
                    } else if (filetmp.isDirectory()) {
                        // A subdirectory's files are appended at the point where that entry is met
                        // in the listing.
                        fileList.addAll(listFiles(path + File.separator + fileName[i]));
                    }
                }
            }
        } catch (FileNotFoundException e) {
            System.out.println("readfile()   Exception:" + e.getMessage());
        }
        return fileList;
    }

    /**
     * Returns true whenever the path existed before the call, whatever delete reports; false only
     * for a missing path.
     */
    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }
        file.delete();
        return true;
    }

    /**
     * 判断文件是否存在
     */
    public static boolean canReadPath(String filePath) {
        // 1.路径为空，返回不存在
        if (filePath == null) {
            return false;
        }

        // 先保证权限
        if (!StoragePermissionHelper.isAppPermissionGranted(
                Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            return false;
        }

        // 2.路径不为空，
        // 根据路径创建文件对象
        File file = new File(filePath);
        // 2.2判断文件不存在，返回
        if (!file.exists()) {
            return false;
        }

        // 2.3判断是文件返回true
        if (file.isFile()) {
            return true;
        }

        // An existing directory reaches this point and is reported as not readable.
        return false;
    }

    /**
     * 拷贝文件
     * 
     * @param src
     * @param dst
     */
    public static void copyFile(String src, String dst) {
        File fSrc = new File(src);
        File fDst = new File(dst);
        try {
            // The IOException is printed and swallowed, so the caller gets no sign of a failed
            // copy.
            FileUtils.copyFileContents(fSrc, fDst);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取文件大小
     */
    public static long getFileSize(Context context, String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            // A missing file reports 0, the same as an empty one.
            return 0;
        }
        long size = file.length();
        return size;

    }

    /**
     * 写入文件
     * 
     * @param strFilePath 文件路径
     * @param strContent 需要写入的内容
     * @param appendable true:表示如源文件有内容则不会清空，只追加写入新的内容在文件后面   false: 清空原有文件所有内容，只写入新内容
     */
    public static void writeFile(String strFilePath, String strContent,boolean appendable) {
        try{
            if (!StoragePermissionHelper.isAppPermissionGranted(
                    Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                // Without the permission the write is skipped and nothing is logged.
                return;
            }

            // appendable=true adds to the end, false truncates first; a missing file is created,
            // but its parent directory must already exist or FileOutputStream throws.
            try (FileOutputStream fos = new FileOutputStream(strFilePath,appendable)) {

                // getBytes() with no argument encodes with the platform default charset.
                byte[] bytes = strContent.getBytes();

                fos.write(bytes);
            }
        }catch(Exception e){
            LogUtils.Logger.error(TAG, e.getMessage());
        }
    }

    /**
     * 删除文件夹下所有文件 不删除文件夹
     */
    public static boolean deleteFilesInDir(String path) {

        // The flag turns true only when a subdirectory is handled, so a directory holding only
        // files returns false even after they are deleted.
        boolean flag = false;
        File dirFile = new File(path);
        if (!dirFile.exists()) {
            return false;
        }
        if (!dirFile.isDirectory()) {
            return false;
        }
        String[] tempList = dirFile.list();
        // File.list() gives null when the directory cannot be read.
        if (null == tempList)
            return flag;
        File temp = null;
        for (int i = 0; i < tempList.length; i++) {
            // Avoids a doubled separator: "/a/" with "x" gives "/a/x", and "/a" with "x" gives the
            // same.
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                // Each file is renamed to its path plus "temp" and that new name is deleted;
                // neither result is checked.
                File to = new File(temp.getPath() + "temp");
                temp.renameTo(to);
                to.delete();
            }
            if (temp.isDirectory()) {
                // deleteDir runs deleteFilesInDir again on the same path, so the subtree is
                // emptied twice and the second pass finds nothing.
                deleteFilesInDir(path + "/" + tempList[i]);// 先删除文件夹里面的文件
                deleteDir(path + "/" + tempList[i]);// 再删除空文件夹
                flag = true;
            }
        }
        return flag;
    }

    // 删除文件夹
    public static void deleteDir(String path) {
        // File.delete only removes an empty directory, so the contents go first.
        try {
            deleteFilesInDir(path);
            File file = new File(path);
            File to = new File(file.getPath() + "temp");
            file.renameTo(to);
            to.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 把raw资源保存到目标目录下的指定文件
     */
    public static void copyRawResource(Context context, int resId,
            String fileName, String destFolder) {
        InputStream isRaw;
        // destFolder and fileName are joined with no separator, so destFolder must end with one,
        // as the StoragePaths directory getters do.
        isRaw = context.getResources().openRawResource(resId);
        File saveFolder = new File(destFolder);
        if (!saveFolder.exists()) {
            saveFolder.mkdirs();
        }
        saveStreamToFile(destFolder + fileName, isRaw);
    }

    public static boolean fileExists(String path) {
        if (path == null) {
            return false;
        }
        // Unlike canReadPath there is no permission check, and directories count as existing.
        if (new File(path).exists()) {
            return true;
        }
        return false;
    }

    /**
     * Same checks as canReadPath, but on a File and with exists and isFile tested together.
     */
    public static boolean isReadableFile(File file) {
        // 1.源文件为空，返回不可读
        if (file == null) {
            return false;
        }

        // 2.没有存储权限时返回不可读
        if (!StoragePermissionHelper.isAppPermissionGranted(
                Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            return false;
        }

        // 3.源文件存在，并且是文件返回true
        if (file.exists() && file.isFile()) {
            return true;
        }

        return false;
    }

    /**
     * 移动文件
     * 
     * @param src
     * @param dst
     */
    public static void moveFile(String src, String dst) {
        // 1.先获取源文件
        File srcFile = new File(src);
        // 2.源文件存在并且是文件，才执行移动操作
        if (!srcFile.exists() || !srcFile.isFile()) {
            return;
        }

        // 3.获取目标文件
        File dstFile = new File(dst);

        // 4.目标文件存在并且是文件，需要先执行删除
        if (dstFile.exists() && dstFile.isFile()) {
            // Only an existing regular file at dst is cleared; a directory there is left as is,
            // and the renameTo result is not checked.
            dstFile.delete();
        }

        // 5.源文件的重命名为目标文件,实际效果是：把源文件移动到目标文件
        srcFile.renameTo(dstFile);
    }

    public static String getParentPath(String path) {
        if (path == null) {
            return null;
        }
        // Keeps the trailing slash: "/a/b/c.txt" gives "/a/b/". A slash only at index 0, as in
        // "/x", or no slash at all returns the path unchanged.
        int mark = path.lastIndexOf('/');
        if (mark > 0) {
            path = path.substring(0, mark + 1);
        }
        return path;
    }

    // 读取文本文件
    public static String readTextFile(String filePath) {

        String linestr = "";
        File file = new File(filePath);
        if (!file.exists()) {
            return "";
        }
        // A missing file and any read error both yield "".
        try (InputStream in = new FileInputStream(file)) {
            // No charset is given, so the platform default decodes the bytes.
            InputStreamReader inputStreamReader = new InputStreamReader(in);
            @SuppressWarnings("resource")
            BufferedReader bufferedReader = new BufferedReader(
                    inputStreamReader);
            StringBuffer sb = new StringBuffer();
            while ((linestr = bufferedReader.readLine()) != null) {
                // readLine drops line breaks and none are added back, so "a\nb" comes back as
                // "ab".
                sb.append(linestr);
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }

    }

    public static void saveStreamToFile(String path, InputStream inStream) {
        File targetFile = new File(path);
        FileOutputStream outStream;
        try {
            // An existing target is left untouched and nothing is read from inStream; inStream is
            // closed either way.
            if (!targetFile.exists()) {
                outStream = new FileOutputStream(targetFile);
                // Copies in 5120-byte chunks until read returns -1.
                byte[] buffer = new byte[1024 * 5];
                int temp = 0;
                while ((temp = inStream.read(buffer)) != -1) {
                    outStream.write(buffer, 0, temp);
                }
                outStream.flush();
                outStream.close();
            }
            inStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public static void copyFileContents(File source, File target)
            throws java.io.IOException {
        // The target is deleted and recreated empty before the source is opened, so a missing
        // source throws FileNotFoundException after the target is already empty; createNewFile
        // throws if the parent directory is missing.
        if (target.exists()) {
            target.delete();
        }
        target.createNewFile();
        try (FileInputStream fi = new FileInputStream(source);
             BufferedInputStream bi = new BufferedInputStream(fi);
             FileOutputStream fo = new FileOutputStream(target);
             BufferedOutputStream bo = new BufferedOutputStream(fo)) {
            byte[] buffer = new byte[1024 * 5];
            int len = -1;
            while ((len = bi.read(buffer)) != -1) {
                bo.write(buffer, 0, len);
            }
            bo.flush();
        }
    }
}
