/*
 * Keeps copies of an encrypted record and its md5 code as files in up to three external-storage
 * directories, and reads and updates a userId stored inside those records. init runs once, when
 * the singleton is first created. It fixes the candidate file lists, using only the directories
 * that exist at that moment. isReady reports whether every record and md5 file was already present
 * then. writeContent creates missing files and leaves existing ones alone. readUserId,
 * readConsistentUserId and updateUserId treat each record as underscore-separated fields. The
 * getActive methods choose between the record files and the plain-text info files based on that
 * startup check.
 */
package com.ixnotix.lucktry.helper;

import android.os.Environment;
import android.text.TextUtils;

import com.ixnotix.lucktry.util.Md5Signer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 管理手机里加密数据文件的类
 */
public class StorageFileManager {

    private static final String TAG = "testLucktry";

    /**
     * Computed when the class loads, so all paths stay fixed even if storage changes later.
     */
    private static String storageRoot = Environment.getExternalStorageDirectory().getPath();
    private static String tencentDir = storageRoot+"/tencent/";
    private static String alipayDir = storageRoot+"/alipay/";

    /**
     * Only the directories that exist when init runs contribute files to the lists below.
     */
    private static String[] storageDirs = { storageRoot, tencentDir, alipayDir };

    /**
     * 手机信息文件(phoneInfomation.txt)
     */
    private static List<File> phoneInfoFiles = new ArrayList<>();
    /**
     * 存放加密信息和userId的lucktry文件
     */
    private static List<File> lucktryFiles = new ArrayList<>();

    /**
     * md5信息文件(md5info.txt)
     */
    private static List<File> md5InfoFiles = new ArrayList<>();
    /**
     * 所有文件
     */
    private static List<File> allFiles = new ArrayList<>();
    /**
     * md5文件
     */
    private static List<File> md5Files = new ArrayList<>();

    /**
     * md5文件和lucktry文件
     */
    private static List<File> primaryFiles = new ArrayList<>();

    /**
     * md5信息文件和手机信息文件
     */
    private static List<File> secondaryFiles = new ArrayList<>();

    private static StorageFileManager instance = null;
    private static boolean allPresent;

    private StorageFileManager() {
        init();
    }

    /**
     * Record and md5 file names are "/tdl" plus the md5 hex of a fixed string, so they are the
     * same on every device. If hashing throws, those paths end in "null" instead. Files are added
     * per directory, in the order of storageDirs.
     */
    private static void init() {

        //重命名后的文件
        String luckTryFileName = null;
        String md5FileName = null;

        try {
            luckTryFileName = "/tdl" + Md5Signer.getInstance().md5Hex("lucktry");
            md5FileName = "/tdl" + Md5Signer.getInstance().md5Hex("md5");
        } catch (Exception e) {
            e.printStackTrace();
        }

        for (String dir : storageDirs) {
            //目录存在则记录此目录下的文件
            if ((new File(dir)).exists()) {
                md5InfoFiles.add(new File(dir + "/md5info.txt"));
                phoneInfoFiles.add(new File(dir + "/phoneInfomation.txt"));
                lucktryFiles.add(new File(dir + luckTryFileName));
                md5Files.add(new File(dir + md5FileName));
            }
        }

        primaryFiles.addAll(md5Files);
        primaryFiles.addAll(lucktryFiles);

        secondaryFiles.addAll(md5InfoFiles);
        secondaryFiles.addAll(phoneInfoFiles);

        allFiles.addAll(primaryFiles);
        allFiles.addAll(secondaryFiles);

        // Computed once and never refreshed, so isReady and both getActive methods keep the
        // startup answer even after writeContent. If no directory existed, primaryFiles is empty
        // and the value is true.
        allPresent = allExist(primaryFiles);
    }

    private static boolean allExist(List<File> files) {
        for (File file : files) {
            if (!file.exists()) return false;
        }
        return true;
    }

    public static StorageFileManager getInstance() {
        if (instance == null) {
            synchronized (StorageFileManager.class) {
                if (instance == null) {
                    instance = new StorageFileManager();
                }
            }
        }
        return instance;
    }

    /**
     * 将加密数据写入文件
     */
    public void writeContent(String encryptContent, String md5Code) {
        // Each record file receives encryptContent and each md5 file receives md5Code; files
        // already on disk are not rewritten.
        for (File file : primaryFiles) {
            if(lucktryFiles.contains(file)) {
                writeIfAbsent(file, encryptContent);
            } else if(md5Files.contains(file)) {
                writeIfAbsent(file, md5Code);
            }
        }
    }

    /**
     * 文件不存在则将信息写入
     */
    private static void writeIfAbsent(File file, String content) {
        // If the write fails, the partial file is deleted so a later call can retry, and the error
        // is only printed.
        try {
            if (file.exists()) {
                Logger.d(TAG, "机型的文件已存在在目录下");
            } else {
                Logger.d(TAG, "写入文件" + file.getName());
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    fos.write(content.getBytes());
                    fos.close();
                } catch (IOException e) {
                    try {
                        fos.close();
                    } catch (IOException ignored) {
                    }
                    file.delete();
                    throw e;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean isReady() {
        return allPresent;
    }

    /**
     * 判断文件是否齐全:md5文件或lucktry文件缺失时,其余文件须全部存在
     */
     public boolean checkAllExist() {
         // Returns false only when some record or md5 file is missing and some info file is also
         // missing. For example, a missing record file with every md5info.txt and
         // phoneInfomation.txt present still gives true. When every primary file exists, the
         // secondary files are never checked.
         for (File one : primaryFiles) {
             if (one.exists()) continue;

             for (File other : secondaryFiles) {
                 if (other.exists()) continue;

                 return false;
             }
         }

         return true;
     }

    public void deleteAll() {
        for (File file : allFiles) {
            if (file.exists()) {
                boolean deleted = file.delete();
                Logger.d(TAG , file.getName() + "删除: " + deleted);
            }
        }
    }

    /**
     * 从本地lucktry文件中读对应的userId
     */
    public String readUserId() {
        // Takes the ninth field (index 8) as a long, or the tenth when the ninth is not numeric,
        // and returns null at once if neither parses. Later files overwrite earlier results, so
        // the last parsable file wins. For example, "a_b_c_d_e_f_g_h_123" gives "123". A missing
        // file reads as "", which splits into one field and is skipped.
        String userId = null;

        for (File file : lucktryFiles) {
            //读文件中所有内容
            String fileInfo = readFileText(file);
            String[] arr = fileInfo.split("_");
            if (arr.length > 8) {
                try {
                    long val = Long.parseLong(arr[8]);
                    userId = String.valueOf(val);
                } catch (NumberFormatException e) {
                    if (arr.length <= 9) {
                        return null;
                    }
                    try {
                        long val = Long.parseLong(arr[9]);
                        userId = String.valueOf(val);
                    } catch (NumberFormatException e2) {
                        return null;
                    }
                }
            }
        }
        return userId;
    }

    /**
     * 读取文件所有字符
     *
     * @return 读取文件字符串
     */
    public String readFileText(File file) {
        // Lines are joined without newline characters; a missing or unreadable file yields "".
        StringBuilder mResponse = new StringBuilder();
        try {
            if (file.exists()) {
                InputStreamReader inputStreamReader = new InputStreamReader(
                        new FileInputStream(file), "UTF-8");
                BufferedReader bf = new BufferedReader(inputStreamReader);
                String line;
                while ((line = bf.readLine()) != null) {
                    mResponse.append(line);
                }
                inputStreamReader.close();
                bf.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return mResponse.toString();
    }

    /**
     * 获取手机上记录的userId,userid有效当所有值相同且存在
     */
    public String readConsistentUserId() {
        //是否所有值一致,一致则为有效值
        String userId = null;
        // Returns index 8 as text without a numeric check, and returns null as soon as two files
        // disagree. Files with 8 or fewer fields are skipped, so a single file with a value
        // decides the result.
        for (File file : lucktryFiles) {
            String fileInfo = readFileText(file);
            String[] arr = fileInfo.split("_");
            if (arr.length <= 8) {
                continue;
            }

            if (!TextUtils.isEmpty(userId) && !TextUtils.equals(userId, arr[8])) {
                userId = null;
                return userId;
            }

            userId = arr[8];
        }
        return userId;
    }

    /**
     * 更新文件中userId的值
     *
     * @param userId 新的userId
     * @param token 新的token
     */
    public void updateUserId(String userId, String token) {
        // token is used only by the append path; files with more than 8 fields have their last
        // field replaced instead.
        for (File file : lucktryFiles) {
            String fileInfo = readFileText(file);
            String[] arr = fileInfo.split("_");
            Logger.d(TAG, "EncryptFileUtils(175) arr:"+Arrays.toString(arr));
            //字段数大于8说明文件有userId
            if (arr.length > 8) {
                //文件有userId,在原位置重写userId
                rewriteUserId(file, userId);
            } else {
                //文件无userId,在原文件后追加userId
                appendUserId(file, userId, token);
            }
        }
    }

    /**
     * 当文件有userId时,重写userId
     */
    private void rewriteUserId(File file, String userId) {

        String fileInfo = readFileText(file);
        Logger.d(TAG, "EncryptFileUtils(186) changeUserIdFromFile fileInfo:"+fileInfo);
        // Replaces everything after the last underscore, using the character index as the byte
        // offset; this lines up when the text before it is single-byte. For example, "..._tok_42"
        // with userId "7" becomes "..._tok_7".
        int index1 = fileInfo.lastIndexOf("_");
        try {
            RandomAccessFile accessFile = new RandomAccessFile(file, "rw");
            try {
                accessFile.seek(index1 + 1);
                // Without the truncation, a shorter id would leave old digits behind; for example,
                // "12345" overwritten by "7" would read "72345".
                accessFile.write(userId.getBytes());
                // 截掉旧userId多出的部分
                accessFile.setLength(accessFile.getFilePointer());
            } finally {
                accessFile.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        Logger.d(TAG, "EncryptFileUtils(199) 文件有userId,重新置换:"+userId);
    }

    /**
     * 当此文件无userId时,追加token和userId
     */
    private static void appendUserId(File file, String userId, String token) {
        // Appends "_token_userId". An 8-field record therefore gains the token at index 8 and the
        // userId at index 9, the position readUserId falls back to. A missing file is created, and
        // its content then starts with "_".
        try {
            FileWriter fileWriter = new FileWriter(file, true);
            BufferedWriter bw = new BufferedWriter(fileWriter);
            try {
                bw.append("_");
                bw.append(token);
                bw.append("_");
                bw.append(userId);
                bw.flush();
            } finally {
                bw.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        Logger.d(TAG, "EncryptFileUtils(199) 文件没有userId,在后面添加:"+userId);
    }

    public List<File> getActiveInfoFiles() {
        // Returns the internal list itself, so any change a caller makes to it affects this
        // manager.
        return allPresent ? lucktryFiles : phoneInfoFiles;
    }

    public List<File> getActiveMd5Files() {
        return allPresent ? md5Files : md5InfoFiles;
    }
}
