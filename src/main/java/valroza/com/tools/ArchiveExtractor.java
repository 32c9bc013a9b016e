/*
 * Extracts zip and rar archives into a destination directory, choosing the format by the archive's
 * file extension. extractArchive sends .rar names to the junrar path and .zip names to
 * java.util.zip, falling back to the rar path when the zip reader raises ZipException. Both paths
 * reject any entry whose path has a ".." segment before writing it. Entry names are joined to the
 * destination by string concatenation, so the destination path is expected to end with a
 * separator.
 */
package valroza.com.tools;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import com.github.junrar.Archive;
import com.github.junrar.exception.RarException;
import com.github.junrar.rarfile.FileHeader;

/**
 * ArchiveExtractor
 * 解压工具类
 *
 */
public class ArchiveExtractor {
	
	/**
	 * 解压zip包
	 * @param srcFile
	 * @param destDirPath
	 * @return
	 * @throws IOException
	 */
	 private static int extractZip(File srcFile, String destDirPath) throws IOException {  
	        // Entries are visited in the archive's order, and each file is copied through one
	        // shared 1024-byte buffer.
	        ZipFile zipFile = new ZipFile(srcFile);  

	        Enumeration<?> entries = zipFile.entries();

	        byte buffer[] = new byte[1024]; 

	        while (entries.hasMoreElements()) {  

	            ZipEntry zipEntry = (ZipEntry) entries.nextElement();  
	            // A rejected name throws IOException and ends the whole extraction, leaving files
	            // already written in place; extractArchive then returns false without trying rar.
	            checkEntryName(zipEntry.getName());

	            if (zipEntry.isDirectory()) {  
	                String dirPath = destDirPath + zipEntry.getName();
	                // The name's characters are taken as ISO-8859-1 bytes and read back as GB2312;
	                // mkdir creates only the last level of the path.
	                dirPath = new String(dirPath.getBytes("8859_1"), "GB2312"); 
	                File dir = new File(dirPath);  
	                dir.mkdir();  
	            } else {  
	            	BufferedOutputStream bos;
	                // resolveEntryFile creates the file's parent directories, so a file entry does
	                // not depend on a directory entry coming before it.
	                bos =  new BufferedOutputStream(new FileOutputStream(resolveEntryFile(destDirPath, zipEntry.getName())));  

	                BufferedInputStream bis = new BufferedInputStream(zipFile.getInputStream(zipEntry));  

	                int readCount = 0;  

	                while ((readCount = bis.read(buffer, 0, 1024)) != -1) {  
	                    bos.write(buffer, 0, readCount);  
	                }  

	                bis.close();  

	                
	                bos.close();  
	            }  
	        }  
	        // Returns 0 on completion; failures are reported only as exceptions.
	        zipFile.close();  
	        return 0;
	}
	 
	 /**
	  * 解压压缩包
	  * @param srcArchiveName
	  * @param destDirPath
	  * @return
	  */
	 public static boolean extractArchive(String srcArchiveName, String destDirPath){
		// The extension is the text after the last dot, matched in any case, so "a.ZIP" gives
		// "ZIP"; with no dot lastIndexOf gives -1 and the whole name is used, which matches
		// neither format. A null name also gives false.
		String postFix = null; 
		if(srcArchiveName != null){
			postFix = srcArchiveName.substring(srcArchiveName.lastIndexOf(".")+1);
		}
		boolean isOk = false;
		if(postFix != null){
			if(postFix.equalsIgnoreCase("rar")){
				isOk = extractRarSafely(srcArchiveName,destDirPath);
			}else if(postFix.equalsIgnoreCase("zip")){
                try {
					extractZip( new File(srcArchiveName),  destDirPath);
					isOk = true;
				} catch (ZipException e) {
					e.printStackTrace();
					isOk = extractRarSafely(srcArchiveName,destDirPath);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return isOk;
		
	 }

	 /**
	  * 解压rar包
	  * @param srcRarPath
	  * @param dstDirectoryPath
	  * @throws RarException
	  * @throws IOException
	  */
	 public static void extractRar(String srcRarPath, String dstDirectoryPath)  
	            throws RarException, IOException {  
	        // Directory headers are skipped; the parent directories of each file are created from
	        // the file's own path.
	        Archive archive = null;  
	        FileOutputStream fos = null;
	        try {  
	            archive =  new Archive(new File(srcRarPath));  
	            FileHeader item = archive.nextFileHeader();  
	            while (item != null) {
	            	// 跳过目录,只解压文件
	                if (!item.isDirectory()) {  
	                    String entryFileName = item.getFileNameString().trim();  
	                    checkEntryName(entryFileName);
	                    String tempDirPath = null;  
	                    String tempFileFullName = null;  
	                    // Separators are changed to the platform's, so on '/' systems the
	                    // destination "/sdcard/out/" plus "sub\a.txt" gives
	                    // "/sdcard/out/sub/a.txt", and "/sdcard/out/sub" is created with mkdirs.
	                    if (File.separator.equals("/")) {  
	                        tempFileFullName = dstDirectoryPath  
	                                + entryFileName.replaceAll("\\\\", "/");  
	                        tempDirPath = tempFileFullName.substring(0,  
	                                tempFileFullName.lastIndexOf("/"));  
	  
	                    } else {  
	                        tempFileFullName = dstDirectoryPath  
	                                + entryFileName.replaceAll("/", "\\\\");  
	                        tempDirPath = tempFileFullName.substring(0,  
	                                tempFileFullName.lastIndexOf("\\"));  
	                    }  
	  
	                    File destFileFullName = new File(tempFileFullName);  
	                    File destTempDir = new File(tempDirPath);  
	                    if (!destTempDir.exists() || !destTempDir.isDirectory()) {  
	                        destTempDir.mkdirs();  
	                    }  
	                    // 写指定文件到 目录  
	                     fos = new FileOutputStream(destFileFullName);  
	                    // Each output stream is closed after its entry is written; the last one
	                    // stays referenced and is closed again in finally, which does no harm for
	                    // a FileOutputStream.
	                    archive.extractFile(item, fos);  
	                    fos.close();  
	                }  
	                item = archive.nextFileHeader();  
	                
	            }  
	            // 正常结束时在此关闭, finally 中不再重复关闭
	            archive.close();
	            // Nulling archive after it is closed stops the finally block from closing it a
	            // second time.
	            archive = null;
	        } catch (OutOfMemoryError e) {  
	            e.printStackTrace();  
	        }finally{
	        	// 最终关闭文件输出流  
	             if (fos != null) {  
	                 try {  
	                     fos.close();  
	                 } catch (Exception e) {  
	                     e.printStackTrace();
	                 }  
	             }  
	  
	             // 最终关闭压缩包对象  
	             if (archive != null) {  
	                 try {  
	                     archive.close();  
	                 } catch (Exception e) {  
	                     e.printStackTrace();
	                 }  
	             }  
	        }
	    }  
	  
	 /**
	  * 安全解压rar包
	  * @param srcArchiveName
	  * @param dstDirectoryPath
	  * @return
	  */
	    private static boolean extractRarSafely(String srcArchiveName, String dstDirectoryPath) {  
			   // Any exception from extractRar is dropped and only turns the result to false.
			   boolean flag = false;  
		        try {  
		            extractRar(srcArchiveName, dstDirectoryPath);  
		            flag = true;  
		        } catch (Exception e) {  
		        }  
		        return flag;  
	    }  

	    /**
	     * Splits on both / and \ and trims each part, so "a/../b" and "a/ .. /b" throw, while
	     * "a/..b/c" passes.
	     */
	    private static void checkEntryName(String entryName) throws IOException {
	        for (String part : entryName.split("[/\\\\]")) {
	            if (part.trim().equals("..")) {
	                throw new IOException("Invalid entry name: " + entryName);
	            }
	        }
	    }

	    /**
	     * Splits only on "/": for "img/icons/x.png" under "/sdcard/out", every segment but the
	     * last is re-decoded and joined, "/sdcard/out/img/icons" is created, and the file name is
	     * appended. A name with no "/" is joined as it is, without re-decoding.
	     */
	    private static File resolveEntryFile(String parentDir, String fileUrl) { 
	        String[] dirs = fileUrl.split("/"); 
	        File file = new File(parentDir); 
	        if(dirs.length > 1){ //判断是否有多级目录 
	            for(int i = 0; i < dirs.length-1; i++){ // 前n-1个是目录 
	            	String dir = dirs[i]; 
	            	try {
	            		dir = new String(dir.getBytes("8859_1"), "GB2312");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} 
	                file = new File(file, dir); 
	            } 
	            if(!file.exists()){
	                file.mkdirs(); 
	            } // 最后一个是文件 
	            
	            String fileName = dirs[dirs.length-1];
	            try {
	            	fileName = new String(fileName.getBytes("8859_1"), "GB2312");
	            } catch (UnsupportedEncodingException e) {
	            	e.printStackTrace();
	            }
	            file = new File(file, fileName); 
	        }else{ 
	        	file = new File(parentDir, fileUrl); 
	        } 
	        return file; 
	    } 



}
