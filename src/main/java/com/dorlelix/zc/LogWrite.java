package com.dorlelix.zc;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogWrite {

    //年-月-日 小时:分钟:秒  格式
    private static SimpleDateFormat myLogSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


    //年-月-日  格式
    private static SimpleDateFormat logFileSdf = new SimpleDateFormat("yyyy-MM-dd");
    private static String MYLOGFILEName = "Log.txt";

    /**     * 将文字信息写入到log日志文件     */
    public void writeLogtoFile(String text) {
        // One Date feeds both formats, so an entry's timestamp always matches the day of the file
        // it lands in.
        Date nowtime = new Date();
        String log = myLogSdf.format(nowtime);
        String logFileDate = logFileSdf.format(nowtime);
        log += "    " + text;
        String logDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "zc/log";//log日志存放的目录
        File file = new File(logDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        File logFile = new File(file.toString(), logFileDate + MYLOGFILEName);
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (Exception e) {
            }
        }
        // Append mode keeps the day's earlier entries; write errors are only printed and never
        // reach the caller. Both writers close even after an error; closing flushes the line.
        try (FileWriter fileWriter = new FileWriter(logFile, true);
             BufferedWriter bufWriter = new BufferedWriter(fileWriter)) {
            bufWriter.write(log);
            bufWriter.newLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
