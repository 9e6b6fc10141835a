/*
 * Builds the app's file storage root from CommonUtil.getRootFilePath() plus "vellarex/files", with
 * a trailing slash only when CommonUtil reports an SD card.
 */
package com.vellarex.haigou.utils;

public class FileManager {

    /**
     * 获取存储文件的根路径
     * @return
     */
    public static String getSaveFilePath(){
        return CommonUtil.hasSDCard() ? new StringBuilder().append(CommonUtil.getRootFilePath()).append("vellarex/files/").toString() : new StringBuilder().append(CommonUtil.getRootFilePath()).append("vellarex/files").toString();
    }

}
