/*
 * Stores a single boolean marker in the app's private files directory. readFlag reports true until
 * writeFlag has created the file, and writeFlag only ever stores false, so the pair behaves as a
 * one-time switch.
 */
package com.aldero.traffic;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;

public final class FlagStore {
    public static String fileName = "System_icon.bin";

    public static boolean readFlag(Context context) {
        // Built by hand from getFilesDir so it points at the same file that openFileOutput in
        // writeFlag creates.
        String filePath = context.getFilesDir().toString() + "/" + fileName;       
        try {
        	if(CommonUtil.fileExists(filePath)){
        		File file = new File(filePath);
                FileInputStream is = new FileInputStream(file);
                DataInputStream dis = new DataInputStream(is);
                boolean flag = dis.readBoolean();
                dis.close();
                is.close();
                return flag;
        	}            
        } catch (Exception ex) {
        	ex.printStackTrace();
        }
        // Reached when the file is absent or reading fails, so both cases default to true.
        return true;
    }

    public static void writeFlag(Context context) {
        try {
            OutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            DataOutputStream dos = new DataOutputStream(fos);
            // The value is always false; there is no way to write true back.
            dos.writeBoolean(false);
            dos.flush();
            dos.close();
            fos.close();
        } catch (Exception ex) {
        	ex.printStackTrace();
        }
    }
}
