/*
 * Static helpers for app storage: choosing a base folder, creating and deleting folders, saving
 * and reading text files, renaming files and starting an APK install. getSdCardPath resolves the
 * base folder once; hasSDCard fills the shared SDPATH as a side effect, and later calls reuse that
 * cached value. localSave checks the target folder with checkStorable and creates it before
 * writing. loadLocalFile always reads from FILE_DATA_PATH, so it only finds files that localSave
 * wrote into that folder. Every method is static and keeps no state except SDPATH and apkAddr.
 */
package com.vellarex.haigou.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FileUtil
{
    /**
     * Stays empty until hasSDCard sees mounted storage. After that, getSdCardPath returns it
     * without checking again.
     */
    private static String SDPATH = "";
    private static final String FILE_PATH = "/data" + Environment.getDataDirectory() + "/com.vellarex.haigou/vellarex/";
    public static final String FILE_DATA_PATH = "/data" + Environment.getDataDirectory() + "/com.vellarex.haigou/vellarex/tempfile/";
    /**
     * Set when the class loads, so the first use of FileUtil already runs the storage check. For
     * example, with storage mounted this becomes the external folder plus "/vellarex/apk/".
     * Otherwise it becomes FILE_PATH plus "apk/".
     */
    public static String apkAddr = getSdCardPath() + "apk/";

    /**
     * 判断文件夹是否存在,不存在就创建
     *
     * @param strFolder
     * @return
     */
    public static boolean isFolderExists(String strFolder)
    {
        // Returns true whenever something exists at the path, even a plain file. Returns false
        // only when the path is missing and mkdirs could not create it.
        File file = new File(strFolder);
        if (!file.exists())
        {
            if (file.mkdirs())
            {
                return true;
            } else
            {
                return false;
            }
        }
        return true;

    }

    /**
     * 检查路径是否可存储，不存在则创建该文件夹
     *
     * @param aSavePath
     * @return
     */
    public static boolean checkStorable(File aSavePath)
    {
        boolean res = true;
        // Only paths whose text contains "sdcard" need mounted external storage. Other paths go
        // straight to the exists/mkdirs step.
        if (aSavePath.toString().contains("sdcard"))
        {
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED))
            {
                res = false;
                return res;
            }
        }
        if (!aSavePath.exists())
        {
            res = aSavePath.mkdirs();
        }
        return res;
    }

    /**
     * 把Json数据保存到文件
     *
     * @param JsonData
     * @param filePath
     * @param saveFileName
     */
    public static void localSave(String JsonData, String filePath, String saveFileName) throws Exception
    {
        File savePath = new File(filePath);
        // The folder is created here, before the write, so isFolderExists below normally returns
        // true.
        if (!checkStorable(savePath))
        {
            throw new Exception("the save path not available!");
        }
        if (isFolderExists(filePath))
        {
            File file = new File(filePath, saveFileName);
            // FileOutputStream without append truncates an existing file, so each save replaces
            // the whole content. The writer uses the platform default charset.
            FileOutputStream fos = new FileOutputStream(file);
            OutputStreamWriter osw = new OutputStreamWriter(fos);
            osw.write(JsonData);
            osw.close();
        }
    }

    /**
     * 读取localSave保存在FILE_DATA_PATH下的文件
     *
     * @return 文件内容, 读不到时为null
     */
    public static String loadLocalFile(Context context, String fileName)
    {
        try
        {
            // A missing file throws FileNotFoundException, which is an IOException, so a file that
            // was never saved gives null rather than an exception.
            InputStreamReader isr = new InputStreamReader(new FileInputStream(new File(FILE_DATA_PATH, fileName)));
            StringBuilder sb = new StringBuilder();
            char[] buffer = new char[1024];
            int count;
            // Reads up to 1024 chars per pass and appends only the count actually read, so a short
            // final block adds no stale buffer data.
            while ((count = isr.read(buffer)) != -1)
            {
                sb.append(buffer, 0, count);
            }
            isr.close();
            return sb.toString();
        } catch (IOException e)
        {
            return null;
        }
    }

    /**
     * 删除文件夹及其中的文件
     */
    public static void deleteDir(String path)
    {
        File dir = new File(path);
        // listFiles returns null when the path is not a readable directory. In that case only the
        // final dir.delete() runs, which also removes a single plain file.
        File[] files = dir.listFiles();
        if (files != null)
        {
            for (File file : files)
            {
                if (file.isDirectory())
                {
                    // Depth-first: a subfolder is emptied before it is deleted, because
                    // File.delete cannot remove a folder that still has content. The boolean
                    // results of the deletes are ignored.
                    deleteDir(file.getPath());
                } else
                {
                    file.delete();
                }
            }
        }
        dir.delete();
    }

    /**
     * 判断SD卡是否存在
     *
     * @return
     */
    public static boolean hasSDCard()
    {
        boolean hasCard = false;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
            // Overwrites the shared cache that getSdCardPath returns from then on.
            SDPATH = Environment.getExternalStorageDirectory() + "/vellarex/";
            hasCard = true;
        } else
        {
            hasCard = false;
        }

        return hasCard;
    }

    /***
     * 如果hasSDCard 则 从SDCard 读取数据，反之，从FILE_PATH获取
     *
     * @return
     */
    public static String getSdCardPath()
    {
        // The fast path skips the mount check entirely once SDPATH has been filled.
        if (SDPATH.trim() != null && !"".equals(SDPATH.trim()))
        {
            return SDPATH;
        } else
        {
            if (hasSDCard())
            {
                return SDPATH;
            } else
            {
                return FILE_PATH;
            }
        }
    }

    public static String getSdcardAddress(String address)
    {

        File file = new File(address);
        // Returns the given address whatever mkdirs reports, so callers get no signal if the
        // folder could not be made.
        if (!file.isDirectory())
        {
            file.mkdirs();
        }
        return address;
    }

    /**
     * 更新apk的方法
     *
     * @param mContext   带有context的对象
     * @param apdAddress 需要更新的apk的本地地址
     */
    public static void installApk(Context mContext, String apdAddress)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apdAddress)), "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }

    /**
     * 文件重命名
     *
     * @param path    文件目录
     * @param oldname 原来的文件名
     * @param newname 新文件名
     */
    public static void renameFile(String path, String oldname, String newname)
    {
        if (!oldname.equals(newname))
        {//新的文件名和以前文件名不同时,才有必要进行重命名   
            // Joins with "/" regardless of whether path already ends in a slash.
            File oldfile = new File(path + "/" + oldname);
            File newfile = new File(path + "/" + newname);
            if (oldfile.exists())
            {//若该目录下已有与新文件名相同的文件，则删除该文件，不进行重命名   
                if (newfile.exists())
                {
                    newfile.delete();
                } else
                {
                    // renameTo's boolean result is ignored, so a failed rename is silent.
                    oldfile.renameTo(newfile);
                }
            }
        }
    }
}
