/*
 * Static helpers that share no state: one copies a bundled asset into the app's private files
 * directory, one builds a path under the external storage root, and one turns a hex string into
 * bytes.
 */
package net.cynefen.olym;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utils {


    /**
     * 生成测试文件
     *
     * @throws IOException
     */
    public static void genTestFile(Context context, String sFileName) throws IOException {
        // 创建生成文件的文件夹
        File mFile = context.getFilesDir();
        // 创建生成文件
        File newFile = new File(mFile + "/" + sFileName);
        if (newFile.exists()) {
            newFile.delete();
        }
        InputStream in = null;
        // 将assets目录的文件读出来写入刚才的新文件中
        AssetManager am = context.getAssets();
        try {
            in = am.open(sFileName);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        FileOutputStream fs = new FileOutputStream(newFile.getAbsolutePath());
        byte[] b = new byte[1024];
        int j = 0;
        // The asset is copied in 1024-byte chunks. Each chunk is written with the count that read
        // returned, and -1 ends the loop.
        while ((j = in.read(b)) != -1) {
            fs.write(b, 0, j);
        }
        fs.flush();
        fs.close();
        in.close();

    }


    public static String  getFilePath(String sFileName){

        File dir=Environment.getExternalStorageDirectory();
        File mFile=new File(dir,sFileName);

        return mFile.getAbsolutePath();

    }

    public static byte[] hexToByte(String hex){
        int m = 0, n = 0;
        int byteLen = hex.length() / 2; // 每两个字符描述一个字节
        byte[] ret = new byte[byteLen];
        for (int i = 0; i < byteLen; i++) {
            m = i * 2 + 1;
            n = m + 1;
            // Two characters make one byte, so an odd trailing character is ignored. For "0aff",
            // "0x0a" gives 10 and "0xff" gives 255, which the byte cast stores as -1. A non-hex
            // pair makes Integer.decode throw NumberFormatException.
            int intVal = Integer.decode("0x" + hex.substring(i * 2, m) + hex.substring(m, n));
            ret[i] = (byte) intVal;
        }
        return ret;
    }
}
