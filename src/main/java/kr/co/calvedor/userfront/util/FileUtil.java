/*
 * Small file helpers. One reads a whole file into memory and returns it as single-line Base64
 * text, and one takes the name after the last slash of a path. Others test for a path or prepare a
 * file location, creating the directory tree on demand. Read errors are printed and returned as an
 * empty string rather than thrown.
 */
package kr.co.calvedor.userfront.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

import kr.co.calvedor.framework.util.StringUtil;

public class FileUtil {

    public static String fileToBase64String(File file) {
        String result = "";

        // A null file gives the empty string, the same result a read error gives.
        if (file == null) return result;

        FileInputStream inputStream = null;
        ByteArrayOutputStream byteOutStream = null;

        try {
            inputStream = new FileInputStream(file);
            byteOutStream = new ByteArrayOutputStream();

            int len = 0;
            byte[] buf = new byte[1024];

            while((len = inputStream.read(buf)) != -1) {
                byteOutStream.write(buf, 0, len);
            }

            byte[] fileArray = byteOutStream.toByteArray();
            // NO_WRAP keeps the whole output on one line, with no line breaks inserted.
            result = Base64.encodeToString(fileArray, Base64.NO_WRAP);

        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
                if (byteOutStream != null)
                    byteOutStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public static String fileToBase64String(String filePath) {
        File file = new File(filePath);
        return fileToBase64String(file);
    }

    public static String getFileName(String filePath) {
        String result = "";

        if (!StringUtil.isEmptyOrWhiteSpace(filePath) && filePath.contains("/")) {
            // Example: "/data/img/a.jpg" gives "a.jpg". A path ending in "/" gives the empty
            // string, as does a path with no slash at all.
            result = filePath.substring(filePath.lastIndexOf("/")+1,filePath.length());
        }

        return result;
    }

    /**
     * 파일 체크
     */
    public static boolean fileCheck(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * 파일 생성
     */
    public static File createFile(String filePath, String fileName) {
        checkDirectory(filePath);

        // Only the directory is made here. The returned File is just a path, and nothing exists on
        // disk until something writes to it.
        return new File(filePath + File.separator + fileName);
    }

    /**
     * mkdirs creates the missing parent directories as well.
     */
    private static void checkDirectory(String filePath) {
        boolean result = fileCheck(filePath);

        if (!result) {
            File dir = new File(filePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
    }
}
